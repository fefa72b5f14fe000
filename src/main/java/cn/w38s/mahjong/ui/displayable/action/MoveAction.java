/*
 * Interpolates a point from a start to a target over a fixed duration, timed from construction and
 * shaped by an accelerate-decelerate curve unless another interpolator is set. The start point
 * comes only from setFrom, so it must be set before getPosition is called during the move. After
 * the duration, getPosition returns the target instance itself.
 */
package cn.w38s.mahjong.ui.displayable.action;

import android.graphics.Point;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public class MoveAction {
	
	private Point from;
	
	private Point to;
	
	private long startTime;
	
	private int during;
	
	private ActionCallback callback;
	
	private Interpolator interpolator;
	
	public MoveAction(Point to, int duration) {
		super();
		this.to = to;
		during = duration;
		
		startTime = AnimationUtils.currentAnimationTimeMillis();
		
		interpolator = new AccelerateDecelerateInterpolator();
	}
	
	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	/**
	 * The elapsed fraction is passed through the interpolator, applied to each axis and truncated
	 * to int. For example, moving from (0,0) to (100,40) at half time with a linear interpolator
	 * gives (50,20).
	 */
	public Point getPosition() {
		Point position;
		
		if (isCompleted()) {
			position = to;
		} else {
			int due = (int) (AnimationUtils.currentAnimationTimeMillis() - startTime);
			float percent = (float) due / during;
			percent = interpolator.getInterpolation(percent);
			position = new Point((int) (from.x + (to.x - from.x) * percent), (int) (from.y + (to.y - from.y) * percent)); 
		}

		return position;
	}
	
	public boolean isCompleted() {
		return AnimationUtils.currentAnimationTimeMillis() >= startTime + during;
	}

	public void setCallback(ActionCallback callback) {
		this.callback = callback;
	}

	public ActionCallback getCallback() {
		return callback;
	}

	public void setFrom(Point from) {
		this.from = from;
	}

	public Point getTo() {
		return to;
	}
	
	public long getStartTime() {
		return startTime;
	}

	public int getDuring() {
		return during;
	}
	
	public Point getFrom() {
		return from;
	}
	
}
