/*
 * Shows a window visibleHeight pixels tall onto a taller bitmap, scrolled by dragging. scrollY is
 * the bitmap's draw offset and is clamped to the range −(contentHeight − visibleHeight) to 0.
 */
package cn.w38s.mahjong.ui.displayable.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;

public class ScrollDisplayable extends AbstractDisplayable {

	private float scrollY;
	private Bitmap content;
	private int lastMotionY;
	private int visibleHeight;
	private boolean scrollable = true;
	private int contentHeight;

	public ScrollDisplayable(Bitmap content, int visibleHeight) {
		super(content.getWidth(), visibleHeight);
		this.content = content;
		this.visibleHeight = visibleHeight;
		contentHeight = content.getHeight();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(content, 0, scrollY, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (visible && scrollable) {
			int action = event.getAction();
			int x = (int) event.getX();
			int y = (int) event.getY();
			boolean down = x >= position.x && x <= position.x + width && y >= position.y
					&& y <= position.y + height;
			if (down) {
				if (action == MotionEvent.ACTION_DOWN) {
					// lastMotionY is set on ACTION_DOWN and updated on each move, so each move's
					// deltaY is measured from the previous touch point.
					lastMotionY = y;
				} else if (action == MotionEvent.ACTION_MOVE) {
					int deltaY = lastMotionY - y;
					lastMotionY = y;
					// A finger moving down gives a negative deltaY and pushes the content down,
					// clamped at 0 so the top edge stays at the window top.
					if (deltaY < 0) {
						scrollY += -deltaY;
						if (scrollY > 0) {
							scrollY = 0;
						}
					} else if (deltaY > 0) {
						scrollY -= deltaY;
						// Moving up is clamped so the bottom stays in view: with content 1000 high
						// and a window of 400, scrollY stops at −600.
						if (-scrollY + visibleHeight > contentHeight) {
							scrollY = -(contentHeight - visibleHeight);
						}
					}
				}
			}
			// Any touch inside the bounds is consumed, whatever its action.
			return down;
		} else {
			return false;
		}
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

}
