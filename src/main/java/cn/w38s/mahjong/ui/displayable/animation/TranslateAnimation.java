/*
 * Offsets the displayable linearly from the start deltas to the end deltas; the constructor sets
 * the start offsets so the state is valid before the first update.
 */
package cn.w38s.mahjong.ui.displayable.animation;

/**
 * Moves between two pixel offsets from the displayable's position.
 */
public class TranslateAnimation extends Animation {
	
	private float mFromXDelta;
	private float mToXDelta;
	private float mFromYDelta;
	private float mToYDelta;
	
	public TranslateAnimation(long duration, float fromXDelta, float toXDelta, float fromYDelta, float toYDelta) {
		super(duration);
		
		mFromXDelta = fromXDelta;
		mToXDelta = toXDelta;
		mFromYDelta = fromYDelta;
		mToYDelta = toYDelta;
		
		translateEnabled = true;
		translateX = fromXDelta;
		translateY = fromYDelta;
	}
	
	@Override
	protected void onUpdate(float interpolatedTime) {
		// The offset grows linearly with interpolated time: going from 0 to 100 gives 25 at 0.25
		// and the full 100 at 1.
		translateX = mFromXDelta + (mToXDelta - mFromXDelta) * interpolatedTime;
		translateY = mFromYDelta + (mToYDelta - mFromYDelta) * interpolatedTime;
	}
	
}
