/*
 * Computes an alpha value over time for a fade that ramps up, holds, then ramps down, timed from
 * the animation clock at construction. Callers poll getAlpha each frame and isCompleted to learn
 * when the whole span has passed. The callback is only stored for callers to fetch.
 */
package cn.w38s.mahjong.ui.displayable.action;

import android.view.animation.AnimationUtils;

public class FadeAction {
	
	private int duringFadeIn;
	
	private int keepOn;
	
	private int duringFadeOut;
	
	private long startTime;
	
	private ActionCallback callback;
	
	public FadeAction(int duringFadeIn, int keepOn, int duringFadeOut) {
		super();
		this.duringFadeIn = duringFadeIn;
		this.keepOn = keepOn;
		this.duringFadeOut = duringFadeOut;
		
		startTime = AnimationUtils.currentAnimationTimeMillis();
	}
	
	/**
	 * Alpha rises linearly over duringFadeIn, stays at 255 over keepOn, then falls linearly over
	 * duringFadeOut. For example, with 200/500/300 ms it is 127 at 100 ms and 127 again at 850 ms.
	 * Once the span has passed, alpha is 0, or 255 when there is no fade-out.
	 */
	public int getAlpha() {
		int alpha;
		float t;

		if (isCompleted()) {
			alpha = duringFadeOut == 0 ? 255 : 0;
		} else {
			int during = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
			
			if (during < duringFadeIn) {
				t = (during * 1.0f) / duringFadeIn;
				alpha = (int) (255 * t);
			} else if (during < duringFadeIn + keepOn) {
				alpha = 255;
			} else {
				t = ((during - duringFadeIn - keepOn) * 1.0f) / duringFadeOut;
				alpha = (int) (255 * (1 - t));
			}			
		}
		
		return alpha;
	}
	
	/**
	 * The end time is recomputed from the current phase lengths on every call, so the setters also
	 * move it.
	 */
	public boolean isCompleted() {
		int during = duringFadeIn + keepOn + duringFadeOut;
		return AnimationUtils.currentAnimationTimeMillis() >= startTime + during;
	}

	public void setCallback(ActionCallback callback) {
		this.callback = callback;
	}

	public ActionCallback getCallback() {
		return callback;
	}

	public int getDuringFadeIn() {
		return duringFadeIn;
	}

	public void setDuringFadeIn(int duringFadeIn) {
		this.duringFadeIn = duringFadeIn;
	}

	public int getKeepOn() {
		return keepOn;
	}

	public void setKeepOn(int keepOn) {
		this.keepOn = keepOn;
	}

	public int getDuringFadeOut() {
		return duringFadeOut;
	}

	public void setDuringFadeOut(int duringFadeOut) {
		this.duringFadeOut = duringFadeOut;
	}
	
}
