/*
 * Shows a short centred message that fades in, stays, fades out and then marks itself removable.
 * The constructor fixes the size and region, centres the position, loads the background and builds
 * the animation. The first onDraw only starts the animation; later frames draw the background and
 * then onDrawContext, which subclasses override to lay out text differently.
 */
package cn.w38s.mahjong.ui.displayable.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.ui.displayable.animation.AlphaAnimation;
import cn.w38s.mahjong.ui.displayable.animation.Animation;
import cn.w38s.mahjong.ui.displayable.animation.AnimationGroup;
import cn.w38s.mahjong.utils.TextDrawer;

public class Toast extends AbstractDisplayable {

    public static Toast create(String info) {
        return new Toast(info, TOAST_STAY);
    }

    /**
     * Stay times in milliseconds, passed along with the fade-out animation.
     */
    protected static final int TOAST_STAY = 1500;
    protected static final int TOAST_LONG_STAY = 4000;

    protected static final int TOAST_WIDTH = 600;
    protected static final int TOAST_HEIGHT = 90;

    protected String text;

    protected Paint paint;

    protected Rect region;

    private Animation animation;

    private boolean animationStarted;

    private Drawable background;

    protected Toast(String text, long stayTime, int height) {
        this.text = text;
        width = TOAST_WIDTH;
        this.height = height;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setTextSize(23);
        region = new Rect(0, 0, width, height);
        // Centring uses the screen size from ScreenDefine and is added to the current position.
        position.offset((ScreenDefine.WIDTH - width) / 2, (ScreenDefine.HEIGHT - height) / 2);
        prepareBackground();
        prepareAnimation(stayTime);
    }

    protected Toast(String text, long stayTime) {
        this(text, stayTime, TOAST_HEIGHT);
    }

    private void prepareBackground() {
        background = MjResources.get().getDrawable(R.drawable.toast_bg);
        background.setBounds(region);
        // The vertical inset uses TOAST_HEIGHT rather than this toast's height: with text size 23
        // it is (90 − 23) / 2 = 33, leaving a 24-pixel band in a 90-high toast and 114 pixels in a
        // 180-high one.
        region.inset(8, (int) ((TOAST_HEIGHT - paint.getTextSize()) / 2));
    }

    private void prepareAnimation(long stayTime) {
        AnimationGroup group = new AnimationGroup();
        group.addAnimation(new AlphaAnimation(400, 0.0f, 1.0f));
        // Each fade lasts 400 ms; stayTime is given as the second argument when adding the
        // fade-out.
        group.addAnimation(new AlphaAnimation(400, 1.0f, 0.0f), stayTime);
        group.setListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(AbstractDisplayable displayable) {
                setRemovable(true);
            }
        });
        animation = group;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!animationStarted) {
            startAnimation(animation);
            animationStarted = true;
        } else {
            background.draw(canvas);
            onDrawContext(canvas);
        }
    }

    protected void onDrawContext(Canvas canvas) {
        TextDrawer.drawTextInLine(canvas, paint, text, region, true);
    }

}
