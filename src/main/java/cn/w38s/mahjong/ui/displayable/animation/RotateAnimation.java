/*
 * On each update, sets rotateDegrees by linear interpolation between the two angles, and switches
 * on rotation in the base Animation. For example, 0 to 90 at interpolated time 0.5 gives 45.
 */
package cn.w38s.mahjong.ui.displayable.animation;

public class RotateAnimation extends Animation {

    private float mFromDegrees;
    private float mToDegrees;

    public RotateAnimation(long duration, float fromDegrees, float toDegrees) {
        super(duration);
        mFromDegrees = fromDegrees;
        mToDegrees = toDegrees;
        rotateEnabled = true;
    }

    @Override
    protected void onUpdate(float interpolatedTime) {
        rotateDegrees = mFromDegrees + (mToDegrees - mFromDegrees) * interpolatedTime;
    }
}
