/*
 * Base for drawable items with a size, a visibility flag and at most one current Animation. draw
 * moves the canvas to the item's position and lets the subclass paint in local coordinates through
 * onDraw, applying the animation's translate, rotate, scale and alpha first when one is set.
 * startAnimation passes a Runnable to the App's submit; it steps the animation about every 20 ms
 * until it completes or is cancelled, then reports completion to the listener.
 */
package cn.w38s.mahjong.ui.displayable.animation;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.animation.AnimationUtils;

import cn.w38s.mahjong.App;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.ui.displayable.Displayable;
import cn.w38s.mahjong.utils.SleepUtils;

public abstract class AbstractDisplayable extends Displayable {
	
	protected int width;
	
	protected int height;
	
	protected boolean visible;
	
	private Animation animation;
		
	private boolean animationComplete;
	
	public AbstractDisplayable(Point position, int width, int height) {
		super(position);
		
		this.width = width;
		this.height = height;
		
		visible = true;
	}
	
	public AbstractDisplayable(int width, int height) {
		this(new Point(), width, height);
	}
	
	public AbstractDisplayable() {
		this(0, 0);
	}

	@Override
	public void draw(Canvas canvas) {
		if (!visible) {
			return;
		}
		
		// Once the loop has reported completion, the animation is dropped here and the item draws
		// plainly from then on.
		if (animationComplete) {
			animation = null;
		}

		// The plain path clips drawing to width by height. The animated path adds no clip of its
		// own apart from the alpha layer's bounds.
		if (animation == null) {
			canvas.save(Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG);
			canvas.translate(position.x, position.y);
			canvas.clipRect(0, 0, width, height);
			
			onDraw(canvas);
			
			canvas.restore();
		} else {
			int restoreCount = canvas.save();

			canvas.translate(position.x, position.y);

			boolean translateEnabled = animation.isTranslateEnabled();
			if (translateEnabled) {
				float translateX = animation.getTranslateX();
				float translateY = animation.getTranslateY();
				canvas.translate(translateX, translateY);
			}
			
			boolean rotateEnabled = animation.isRotateEnabled();
			if (rotateEnabled) {
				float rotateDegrees = animation.getRotateDegrees();
				// Rotation and scaling pivot on the item's centre in local coordinates, after the
				// animation's translation is applied.
				canvas.rotate(rotateDegrees, width / 2.0f, height / 2.0f);
			}
			
			boolean scaleEnabled = animation.isScaleEnabled();
			if (scaleEnabled) {
				float scaleX = animation.getScaleX();
				float scaleY = animation.getScaleY();
				canvas.scale(scaleX, scaleY, width / 2.0f, height / 2.0f);
			}
			
			boolean alphaEnabled = animation.isAlphaEnabled();
			if (alphaEnabled) {
				int alpha = animation.getAlpha();
				
				// Everything drawn afterwards goes into an offscreen layer the size of the item,
				// which is composited at the animation's alpha when restoreToCount pops it.
				canvas.saveLayerAlpha(0, 0, width, height, alpha, Canvas.HAS_ALPHA_LAYER_SAVE_FLAG | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			}
			
			onDraw(canvas);
			// A single restoreToCount undoes the matrix changes and the optional alpha layer
			// together.
			canvas.restoreToCount(restoreCount);
		}
	}
	
	public boolean isVisible() {
		return visible;
	}
	
	public void setVisible(boolean visibility) {
		this.visible = visibility;
	}
	
	public void startAnimation(Animation animation) {
		startAnimation(animation, 0);
	}
		
	/**
	 * Only sets the current animation's flag. The running loop sees it, stops, and skips the
	 * listener.
	 */
	public void cancelAnimation() {
		if (animation != null) {
			animation.cancel();
		}
	}
	
	/**
	 * A null animation or a negative offset is ignored. The new animation replaces the current one
	 * immediately, before the offset wait, while visible is set only once it actually starts.
	 */
	public void startAnimation(final Animation animation, final long offsetTime) {
		if (animation == null || offsetTime < 0) {
			return;
		}
		
		this.animation = animation;
		animationComplete = false;
		
		App app = GameContext.get().getApp();
		app.submit(new Runnable() {
			@Override
			public void run() {
				if (offsetTime > 0) {					
					SleepUtils.sleep(offsetTime);
				}
				
				// A cancel during the offset wait keeps the animation from ever starting.
				if (animation.isUserCanceled()) {
					return;
				}
				
				animation.start();
				visible = true;
				
				try {
					while (!animation.isCompleted() && !animation.isUserCanceled()) {
						animation.update(AnimationUtils.currentAnimationTimeMillis());
						SleepUtils.sleep(20);
					}
				} finally {
					// Because this sits in finally, completion is reported even if update throws,
					// but never after a cancel. If a newer startAnimation has replaced this
					// animation, only this animation's listener is called and the newer one stays
					// in place. Otherwise onAnimationComplete marks completion so the next draw
					// drops it.
					if (!animation.isUserCanceled()) {
						if (animation == AbstractDisplayable.this.animation) {
							onAnimationComplete();
						} else {
							Animation.AnimationListener listener = animation.getListener();
							if (listener != null)
								listener.onAnimationEnd(AbstractDisplayable.this);
						}
					}
				}
			}
		});
	}

	private void onAnimationComplete() {
		animationComplete = true;
		
		Animation temp = animation;
		if (temp == null)
			return;
		
		Animation.AnimationListener listener = temp.getListener();
		if (listener != null)
			listener.onAnimationEnd(this);
	}
	
	public Animation getAnimation() {
		return animation;
	}
	
	protected abstract void onDraw(Canvas canvas);

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
	
}
