/*
 * Forwards finger-release events to an optional listener, at most one every 3 seconds; every other
 * action returns false.
 */
package cn.w38s.mahjong.ui.displayable;

import android.view.MotionEvent;

public abstract class TouchableDisplayable extends Displayable {

    private long lastPressTime;

    private volatile OnTouchListener onTouchListener;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // lastPressTime starts at 0, so the first release always passes; a throttled release,
            // or one with no listener, returns false.
            long current = System.currentTimeMillis();
            // ignore releases that come within 3 seconds of the last accepted one
            if (current - lastPressTime >= 3000) {
                lastPressTime = current;
                if (onTouchListener != null) {
                    return onTouchListener.onTouch(event);
                }
            }
        }
        return false;
    }

    public void setOnTouchListener(OnTouchListener onTouchListener) {
        this.onTouchListener = onTouchListener;
    }

    public interface OnTouchListener {
        boolean onTouch(MotionEvent event);
    }
}
