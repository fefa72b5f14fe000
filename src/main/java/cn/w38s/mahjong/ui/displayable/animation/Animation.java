/*
 * Base for time-stepped animations. An outside loop calls start and then update with the current
 * animation time; update turns elapsed time into a 0..1 fraction, passes it through the
 * interpolator and hands it to onUpdate, where subclasses write the translate, scale, rotate or
 * alpha fields. The enabled flags tell drawing code which of those fields to apply. Completion is
 * only detected inside update, so isCompleted stays false until update runs after the duration.
 */
package cn.w38s.mahjong.ui.displayable.animation;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import cn.w38s.mahjong.utils.SleepUtils;

public abstract class Animation {
	
	/**
	 * A startTime value meaning start has not been called yet. AnimationGroup relies on it to
	 * start its children lazily.
	 */
	public static final long NOT_STARTED = 0;
	
	public interface AnimationListener {
		
		void onAnimationEnd(AbstractDisplayable displayable);
	}
	
	protected long startTime;
	
	protected long duration;
	
	protected boolean completed;
	
	protected boolean userCanceled;
	
	protected Interpolator interpolator;
	
	protected boolean translateEnabled;
	
	protected boolean scaleEnabled;
	
	protected boolean alphaEnabled;
	
	protected boolean rotateEnabled;
	
	protected boolean loopEnabled;
	
	protected int alpha;

	protected float rotateDegrees;
	
	protected float translateX;

	protected float translateY;
	
	protected float scaleX;

	protected float scaleY;
	
	private AnimationListener listener;
	
	public Animation(long duration) {
		super();
		
		// The duration is scaled once, at construction, by the SleepUtils speed factor.
		this.duration = (long) (duration * SleepUtils.getSpeed());
		this.interpolator = new AccelerateDecelerateInterpolator();
		
		startTime = NOT_STARTED;
		
		// Neutral defaults: full alpha and unit scale.
		alpha = 255;
		scaleX = scaleY = 1.0f;
	}
	
	public void start() {
		startTime = AnimationUtils.currentAnimationTimeMillis();
		
		completed = false;
		userCanceled = false;
	}
	
	/**
	 * Only sets a flag. The driving loop checks it and stops calling update.
	 */
	public void cancel() {
		userCanceled = true;
	}
	
	public void update(long currentTime) {
		// Once past the duration, a looping animation restarts from now, and a non-looping one is
		// marked completed. Neither calls onUpdate on that step, so the final value is the one
		// from the last in-range update, which can fall short of an interpolated 1.0.
		if (currentTime - startTime > duration) {
			if (loopEnabled) {
				startTime = currentTime;				
			} else {
				if (!completed) {
					completed = true;
				}				
			}
		} else {
			float normalizedTime = 0.0f;
			
			// A zero duration jumps straight to the end value. The first update after start has 0
			// ms elapsed, which is not above 0, so onUpdate receives the interpolation of 1.0.
			if (duration != 0) {
				normalizedTime = (float) (currentTime - startTime) / (float) duration;
			} else {
                normalizedTime = currentTime < startTime ? 0.0f : 1.0f;
			}
			
			float interpolatedTime = interpolator.getInterpolation(normalizedTime);
			
			onUpdate(interpolatedTime);
		}
	}
	
	protected void onUpdate(float interpolatedTime) {
		
	}
	
	public long getDuration() {
		return duration;
	}

	public boolean isCompleted() {
		return completed;
	}

	public boolean isUserCanceled() {
		return userCanceled;
	}

	public boolean isTranslateEnabled() {
		return translateEnabled;
	}

	public boolean isScaleEnabled() {
		return scaleEnabled;
	}

	public boolean isAlphaEnabled() {
		return alphaEnabled;
	}
	
	public boolean isRotateEnabled() {
		return rotateEnabled;
	}

	public int getAlpha() {
		return alpha;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getTranslateX() {
		return translateX;
	}

	public float getTranslateY() {
		return translateY;
	}
	
	public float getRotateDegrees() {
		return rotateDegrees;
	}

	public AnimationListener getListener() {
		return listener;
	}

	public void setListener(AnimationListener listener) {
		this.listener = listener;
	}
	
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}
	
	public boolean isLoopEnabled() {
		return loopEnabled;
	}

	public void enableLoop(boolean loopEnabled) {
		this.loopEnabled = loopEnabled;
	}
	
}
