/*
 * Fades alpha linearly in interpolated time between two values in the 0..1 range, stored scaled to
 * 0..255. For example, 1.0 to 0.0 at an interpolated time of 0.25 gives 191.
 */
package cn.w38s.mahjong.ui.displayable.animation;

public class AlphaAnimation extends Animation {
	
	private float mFromAlpha;
    private float mToAlpha;
	
    public AlphaAnimation(long duration, float fromAlpha, float toAlpha) {
		super(duration);
		
		mFromAlpha = fromAlpha;
		mToAlpha = toAlpha;
		
		alphaEnabled = true;
	}
	
	@Override
	protected void onUpdate(float interpolatedTime) {
		alpha = (int) (255 * (mFromAlpha + (mToAlpha - mFromAlpha) * interpolatedTime));
	}
	
}
