/*
 * Runs several child animations on one shared clock, each optionally delayed by an offset. It
 * copies each active child's values into its own fields, so a displayable can treat the group as
 * one Animation. The group's duration grows to the latest child end as children are added, and
 * each child is started on the first update after its offset has passed.
 */
package cn.w38s.mahjong.ui.displayable.animation;

import cn.w38s.mahjong.utils.SleepUtils;

import java.util.ArrayList;
import java.util.List;

public class AnimationGroup extends Animation {

	List<Animation> children;
	
	List<Long> childrenOffsetTime;
	
	public AnimationGroup() {
		// Starting from zero duration lets addAnimation raise it with Math.max.
		super(NOT_STARTED);
		
		children = new ArrayList<Animation>(6);
		childrenOffsetTime = new ArrayList<Long>(6);
		
		// 关掉总的插值器，子动画自己维护自己的插值器
		interpolator = null;
	}
	
	public void addAnimation(Animation animation) {
		addAnimation(animation, 0);
	}
	
	public void addAnimation(Animation animation, long offsetTime) {
		// The offset is scaled by the same speed factor that child durations already carry. The
		// group's duration then becomes the largest child duration plus offset; for example, 300
		// ms at offset 0 and 200 ms at offset 250 give 450 ms at speed 1.
		offsetTime *= SleepUtils.getSpeed();
		
		children.add(animation);
		childrenOffsetTime.add(offsetTime);
		
		// The group enables every effect that any child enables.
		alphaEnabled |= animation.alphaEnabled;
		translateEnabled |= animation.translateEnabled;
		scaleEnabled |= animation.scaleEnabled;
		rotateEnabled |= animation.rotateEnabled;
		
		duration = Math.max(duration, animation.duration + offsetTime);
	}
	
	@Override
	public void update(long currentTime) {
		if (currentTime - startTime > duration) {
			if (loopEnabled) {
				startTime = currentTime;
				
				// Resetting children to NOT_STARTED makes each one start again after its offset in
				// the new cycle.
				for (Animation child: children)
					child.startTime = NOT_STARTED;
			} else {
				if (!completed) {
					completed = true;
				}				
			}
		} else {
			for (int i = 0; i < children.size(); i++) {
				Animation child = children.get(i);
				long offsetTime = childrenOffsetTime.get(i);
				// Children whose offset has not elapsed yet are skipped on this update.
				if (offsetTime != 0 && currentTime - startTime < offsetTime)
					continue;
						
				if (child.startTime == NOT_STARTED) {					
					child.start();
				}
				
				// A completed child is removed from both lists in step, and i is stepped back so
				// the following child is not skipped. In a looping group the child is kept.
				if (child.isCompleted()) {
					if (!loopEnabled) {
						children.remove(i);
						childrenOffsetTime.remove(i);
						i--;
					}
				} else {
					child.update(currentTime);
					
					// When several active children enable the same effect, the later child in the
					// list wins for that update.
					if (child.isTranslateEnabled()) {
						translateX = child.getTranslateX();
						translateY = child.getTranslateY();
					}
					
					if (child.isScaleEnabled()) {
						scaleX = child.getScaleX();
						scaleY = child.getScaleY();
					}
					
					if (child.isRotateEnabled()) {
						rotateDegrees = child.getRotateDegrees();
					}
					
					if (child.isAlphaEnabled()) {
						alpha = child.getAlpha();
					}
				}
			}
		}
	}

	@Override
	public void enableLoop(boolean loopEnabled) {
		super.enableLoop(loopEnabled);
		
		for (Animation child: children) 
			child.enableLoop(loopEnabled);
	}
	
}
