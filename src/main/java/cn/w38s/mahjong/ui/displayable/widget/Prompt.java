/*
 * Shows a centred message box that fades in and out, with a fixed width of 600 and a height worked
 * out from its text lines and CoreDraw items. Construction sizes the box, sets the region and
 * background and builds the fade animation. The first draw starts the animation, and later draws
 * paint the background and the content. A tap inside the box cancels the animation, keeps the box
 * visible and notifies the listener at most once every three seconds.
 */
package cn.w38s.mahjong.ui.displayable.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.ui.displayable.animation.AlphaAnimation;
import cn.w38s.mahjong.ui.displayable.animation.Animation;
import cn.w38s.mahjong.ui.displayable.animation.AnimationGroup;
import cn.w38s.mahjong.utils.CoreDraw;
import cn.w38s.mahjong.utils.TextDrawer;

public class Prompt extends AbstractDisplayable {

	protected CoreDraw[] coreDraw;

	protected Paint paint;

	protected Rect region;

	protected String[] text;

	private Animation animation;

	private boolean animationStarted;

	private long lastPressTime;

	private Drawable background;
	
	public static final int BOTTOM_HEIGHT = 50;
	
	public static final int TOP_HEIHT = 30;
	
	public static final int ROUND_WIDTH = 50;

	public static final int PROMPT_WIDTH = 600;
	
	public OnClickListener onClickListener;

	public Prompt(String[] text, CoreDraw[] coreDraw, long stayTime) {
		this.text = text;
		this.coreDraw = coreDraw;
		width = PROMPT_WIDTH;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTextSize(23);
		// The height must be known before the region and position are set, because both use it.
		computePromptHeight();
		region = new Rect(0, 0, width, height);
		// position is offset rather than set, so the centring adds to its starting value.
		position.offset((ScreenDefine.WIDTH - width) / 2, (ScreenDefine.HEIGHT - height) / 2);

		prepareBackground();
		prepareAnimation(stayTime);
	}

	public void prepareBackground() {
		background = MjResources.get().getDrawable(R.drawable.toast_bg);
		background.setBounds(region);
		// The text region ends 8 pixels inside the background on every side; each further call
		// shrinks it by another 8.
		region.inset(8, 8);
	}

	private void prepareAnimation(long stayTime) {
		AnimationGroup group = new AnimationGroup();
		group.addAnimation(new AlphaAnimation(400, 0.0f, 1.0f));
		// Both fades last 400 ms; stayTime is passed with the fade-out, and the end listener marks
		// the prompt removable.
		group.addAnimation(new AlphaAnimation(400, 1.0f, 0.0f), stayTime);
		group.setListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationEnd(AbstractDisplayable displayable) {
				setRemovable(true);
			}
		});
		animation = group;
	}

	protected void onDraw(Canvas canvas) {
		// The first frame only starts the animation and draws nothing.
		if (!animationStarted) {
			startAnimation(animation);
			animationStarted = true;
		} else {
			background.draw(canvas);
			onDrawContext(canvas);
		}
	}

	protected void computePromptHeight() {
		TextDrawer textDrawer = new TextDrawer();
		height = textDrawer.computePromptHeight(text, coreDraw, width);
	}

	protected void onDrawContext(Canvas canvas) {
		TextDrawer textDrawer = new TextDrawer();
		textDrawer.drawMultiLineText(canvas, paint, text, coreDraw, region);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (visible) {
			int action = event.getAction();
			if (action == MotionEvent.ACTION_UP) {
				int x = (int) event.getX();
				int y = (int) event.getY();
				boolean isClicked = x >= position.x
						&& x <= position.x + width
						&& y >= position.y
						&& y <= position.y + height;
				if (isClicked) {
					cancelAnimation();
					setVisible(true);
					onClick();
					return true;
				}
			}
		}
		return false;
	}

	protected void onClick() {
		long current = System.currentTimeMillis();
		long maskTime = 3000;
		// lastPressTime starts at 0, so the first click always passes; any click within 3000 ms of
		// the last accepted one is ignored.
		if (current - lastPressTime >= maskTime) {
			lastPressTime = current;
			if (onClickListener != null) {
				onClickListener.onClick();
			}
		}
	}
	
	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}
	
	public interface OnClickListener {

		void onClick();

	}

	public void setWidth(int width) {
		// Changing the width here does not recompute the height, region or position.
		this.width = width;
	}

}
