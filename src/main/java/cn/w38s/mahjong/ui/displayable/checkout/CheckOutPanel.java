/*
 * Full-screen base panel for end-of-round results; subclasses create its review and camera
 * buttons. review() fades the panel out and then hides it. While reviewing, hover events pass
 * through and the next touch release fades the panel back in. Outside review, a touch release that
 * no child consumes is reported to the OnClickListener, and repeat clicks are dropped for 3000 ms
 * after the first one.
 */
package cn.w38s.mahjong.ui.displayable.checkout;

import android.graphics.Canvas;
import android.view.MotionEvent;

import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.Displayable;
import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.ui.displayable.animation.AlphaAnimation;
import cn.w38s.mahjong.ui.displayable.animation.Animation;
import cn.w38s.mahjong.ui.displayable.animation.DisplayableGroup;
import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;

public abstract class CheckOutPanel extends DisplayableGroup<Displayable> {

    protected ButtonDisplayable reviewButton;
    protected ButtonDisplayable cameraButton;

    protected boolean reviewing;

    private long lastPressTime;

    protected OnClickListener onClickListener;

    public CheckOutPanel() {
        // Passing simple=true gives the panel a plain ArrayList of children.
        super(ScreenDefine.WIDTH, ScreenDefine.HEIGHT, true);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // 回顾的时候, 不能鼠标移走事件
        if (reviewing) return false;
        // The children's result is ignored; outside review, every hover event is consumed.
        super.onHoverEvent(event);
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean isPressRelease = event.getAction() == MotionEvent.ACTION_UP;
        // Only a release ends review; other actions while reviewing still reach the children
        // through the else branch.
        if (reviewing && isPressRelease) {
            fadeIn();
            reviewing = false;
        } else {
            if (!super.onTouchEvent(event) && isPressRelease && onClickListener != null) {
                // 点击了
                final long now = System.currentTimeMillis();
                // lastPressTime is set only on the first click and never updated afterwards, so
                // clicks are dropped until 3000 ms after that first click, and all clicks pass
                // after that. For example, clicks at 0, 1000 and 3500 ms call onClick on the first
                // and third.
                if (lastPressTime == 0) {
                    lastPressTime = now;
                } else if (now - lastPressTime < 3000) {
                    // 3000毫秒内点击了多次~
                    return false;
                }
                onClickListener.onClick();
            }
        }
        return true;
    }

    public void review() {
        reviewing = true;
        // Passing false hides the panel instead of marking it removable, so fadeIn can bring it
        // back.
        fadeOut(false);
    }

    public void fadeIn() {
        Animation fadeIn = new AlphaAnimation(700, 0f, 1f);
        startAnimation(fadeIn);
    }

    public void fadeOut(final boolean remove) {
        final AlphaAnimation fadeOut = new AlphaAnimation(700, 1f, 0f);
        final Animation.AnimationListener listener = new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(AbstractDisplayable displayable) {
                // Marking the panel removable lets a containing DisplayableGroup drop it on its
                // next draw.
                if (remove) {
                    setRemovable(true);
                } else {
                    setVisible(false);
                }
            }
        };
        fadeOut.setListener(listener);
        startAnimation(fadeOut);
    }

    // --------------------------------- getter/setter ---------------------------------

    public boolean isReviewing() {
        return reviewing;
    }

    public ButtonDisplayable getReviewButton() {
        return reviewButton;
    }

    public ButtonDisplayable getCameraButton() {
        return cameraButton;
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    // --------------------------------- inner classes ---------------------------------

    public static interface OnClickListener {
        void onClick();
    }

}
