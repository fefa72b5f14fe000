/*
 * Scales the displayable linearly from the start factors to the end factors on each axis as the
 * animation advances.
 */
package cn.w38s.mahjong.ui.displayable.animation;

/**
 * Scales between two factors on each axis, about the displayable's centre.
 */
public class ScaleAnimation extends Animation {
	
	private float mFromX;
	private float mToX;
	private float mFromY;
	private float mToY;
	
	public ScaleAnimation(long duration, float fromX, float toX, float fromY, float toY) {
		super(duration);
		
		mFromX = fromX;
		mToX = toX;
		mFromY = fromY;
		mToY = toY;
		
		scaleEnabled = true;
		scaleX = fromX;
		scaleY = fromY;
	}
	
	@Override
	protected void onUpdate(float interpolatedTime) {
		// This is a straight line between the factors: from 1 to 2 gives 1.5 at a time of 0.5.
		scaleX = mFromX + (mToX - mFromX) * interpolatedTime;
		scaleY = mFromY + (mToY - mFromY) * interpolatedTime;
	}
	
}
