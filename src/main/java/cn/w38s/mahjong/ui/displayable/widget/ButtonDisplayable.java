/*
 * Image button that swaps between normal, pressed and hover bitmaps in answer to touch and hover
 * events, and fires a click listener after a completed press. A touch inside its bounds marks it
 * focusing and shows the pressed icon. Lifting while focusing runs onClick, and sliding out of the
 * bounds turns the gesture into a cancel. Static fields, shared by all buttons, track the one
 * button now hovered and block nested touch handling. onClick ignores a repeat within maskTime
 * milliseconds of the last accepted click.
 */
package cn.w38s.mahjong.ui.displayable.widget;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.MotionEvent;

import cn.w38s.mahjong.sound.SoundAgent;

public class ButtonDisplayable extends BitmapDisplayable {
	protected Bitmap iconNormal, iconPressed;
	protected OnClickListener onClickListener;
	/**
	 * 点击后屏蔽时间
	 */
	private long maskTime = 3000, lastPressTime;
	private Bitmap hoverLayer;
	private OnHoverListener onHoverListener;
	private boolean hovering;
	/**
	 * Shared across all buttons so that only one shows its hover state at a time.
	 */
	private static ButtonDisplayable lastFocused;
	/**
	 * Records whether the previous touch landed inside the bounds, so that sliding out is turned
	 * into a single cancel.
	 */
	private boolean hitTest;

	public ButtonDisplayable(Bitmap tileNormal, Bitmap tilePressed) {
		this(tileNormal, tilePressed, new Point());
	}

	public ButtonDisplayable(Bitmap tileNormal, Bitmap tilePressed, Point position) {
		super(tileNormal, position);
		iconNormal = tileNormal;
		iconPressed = tilePressed;
		// By default the hover image is the pressed icon.
		setHoverLayer(iconPressed);
	}

	private boolean disabled;

	public boolean isDisabled() {
		return disabled;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	/**
	 * 图标
	 * 
	 * @param tileNormal
	 * @param tilePressed
	 */
	public void setIcon(Bitmap tileNormal, Bitmap tilePressed) {
		// A button that is pressed right now keeps showing the new pressed icon.
		bitmap = focusing ? tilePressed : tileNormal;
		iconNormal = tileNormal;
		iconPressed = tilePressed;

		// resize
		this.width = iconNormal.getWidth();
		// The size comes from the normal icon, even if the pressed icon differs.
		this.height = iconNormal.getHeight();
	}

	public void setHoverLayer(Bitmap hoverLayer) {
		this.hoverLayer = hoverLayer;
	}

	private volatile boolean focusing;

	@Override
	public boolean onHoverEvent(MotionEvent event) {

		if (!visible || disabled) {
			return false;
		}

		boolean hit = hitTest(event);
		int act = event.getAction();
		if (!hit) {
			if (!hovering) {
				// pass
				return false;
			}
			// Leaving the bounds while hovering is handled as an exit.
			act = MotionEvent.ACTION_HOVER_EXIT;
		}

		if (act == MotionEvent.ACTION_HOVER_EXIT) {
			onLoseHover();
		} else if (!hovering) {
			// first time, so we got focus
			hovering = true;
			if (lastFocused != null) {
				lastFocused.onLoseHover();
			}
			lastFocused = this;
			onGetHover();

			// consume event
			return true;
		}

		// Exits and any hover events after the first are not consumed.
		return false;
	}

	/**
	 * 解决堆压问题。
	 */
	private static boolean oneButtonIsFocused;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!visible || disabled) {
			return false;
		}

		// 前一个还没有处理完，跳过
		if (oneButtonIsFocused) {
			return false;
		}

		// The guard is static, and the finally block clears it on every return path.
		oneButtonIsFocused = true;
		try {
			int act = event.getAction();
			boolean hit = hitTest(event);
			if (hit) {
				hitTest = true;
			} else if (hitTest) {
				hitTest = false;
				// For example, press inside and then drag out: the first outside event becomes a
				// cancel and restores the normal icon, and later outside events return false.
				act = MotionEvent.ACTION_CANCEL;
			} else {
				hitTest = false;
				return false;
			}

			if (act == MotionEvent.ACTION_UP) {
				if (focusing) {
					focusing = false;
					bitmap = iconNormal;
					onClick();
					SoundAgent.get().play("click", null);
					return true;
				}
			} else if (act == MotionEvent.ACTION_CANCEL) {
				if (focusing) {
					focusing = false;
					bitmap = iconNormal;
				}
			} else {
				// Any other action inside the bounds, such as down or move, shows the pressed
				// state.
				if (!focusing) {
					focusing = true;
					bitmap = iconPressed;
				}
			}

			return false;
		} finally {
			oneButtonIsFocused = false;
		}
	}

	protected void onClick() {
		// 首先，保护 maskTime 毫秒内不能被第二次点击
		long time = System.currentTimeMillis();
		// For example, with maskTime 3000, clicks at 1000 and 2500 ms: the second is ignored
		// because 1500 < 3000.
		if (time - lastPressTime < maskTime) {
			return;
		}

		lastPressTime = time;
		if (onClickListener != null) {
			// Hover is cleared before the listener runs.
			onLoseHover();
			onClickListener.onClick(this);
		}
	}

	public boolean isFocusing() {
		return focusing;
	}

	public void setOnClickListener(OnClickListener onClickListener) {
		this.onClickListener = onClickListener;
	}

	public OnClickListener getOnClickListener() {
		return onClickListener;
	}

	public OnHoverListener getOnHoverListener() {
		return onHoverListener;
	}

	public void setOnHoverListener(OnHoverListener onHoverListener) {
		this.onHoverListener = onHoverListener;
	}

	public void setMaskTime(long maskTime) {
		this.maskTime = maskTime;
	}

	protected void onGetHover() {
		if (onHoverListener != null) {
			onHoverListener.onGetHover(this);
		} else if (hoverLayer != null) {
			bitmap = hoverLayer;
		}
	}

	protected void onLoseHover() {
		if (hovering) {
			hovering = false;
			if (lastFocused == this) {
				lastFocused = null;
			}
			if (onHoverListener != null) {
				onHoverListener.onLoseHover(this);
			}
			bitmap = iconNormal;
		}
	}

	public interface OnClickListener {
		/**
		 * 点击
		 * 
		 * @param button
		 */
		void onClick(ButtonDisplayable button);
	}

	public interface OnHoverListener {
		/**
		 * 得到焦点
		 * 
		 * @param button
		 */
		void onGetHover(ButtonDisplayable button);

		/**
		 * 失去焦点
		 * 
		 * @param button
		 */
		void onLoseHover(ButtonDisplayable button);
	}

	private boolean hitTest(MotionEvent event) {
		// 判断点中了否
		float x = event.getX(), y = event.getY();

		// Bounds are inclusive, so a point exactly at position.x + width still counts as a hit.
		return x >= position.x && x <= position.x + width && y >= position.y && y <= position.y + height;
	}
}
