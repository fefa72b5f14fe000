/*
 * While flow is on, sweeps a brightened vertical band across a bitmap from left to right over
 * duration ms, and can loop. The band position follows an interpolator, which decelerates by
 * default. setBitmap and onDraw are synchronized, so the bitmap, size and pixel buffer are
 * replaced together, never part-way through a draw.
 */
package cn.w38s.mahjong.ui.displayable.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class FlowLightingDisplayable extends BitmapDisplayable {
	private int lightingY, halfWidth = 30;
	private boolean enableFlow;
	private int[] newPixelsBuffer;
	private long startTime, duration;
	private boolean looping;

	{
		lightingY = -halfWidth;
	}

	public FlowLightingDisplayable(Bitmap bitmap, Point position, long duration) {
		super(bitmap, position);
		this.duration = duration;
		newPixelsBuffer = new int[width * height];
		// Starts with a plain copy of the source pixels.
		bitmap.getPixels(newPixelsBuffer, 0, width, 0, 0, width, height);
	}

	public FlowLightingDisplayable(Bitmap bitmap) {
		this(bitmap, new Point(), 2000);
	}

	public FlowLightingDisplayable(Bitmap bitmap, long duration) {
		this(bitmap, new Point(), duration);
	}

	private Interpolator interpolator = new DecelerateInterpolator();

	public Interpolator getInterpolator() {
		return interpolator;
	}

	public void setInterpolator(Interpolator interpolator) {
		this.interpolator = interpolator;
	}

	public void startFlow() {
		// Calling it again while running does not restart the timing.
		if (!enableFlow) {
			enableFlow = true;
			startTime = System.currentTimeMillis();
		}
	}

	public void stopFlow() {
		if (enableFlow) {
			enableFlow = false;
		}
	}

	@Override
	public synchronized void setBitmap(Bitmap bitmap) {
		super.setBitmap(bitmap);
		// 刷新像素
		newPixelsBuffer = new int[width * height];
		bitmap.getPixels(newPixelsBuffer, 0, width, 0, 0, width, height);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		if (enableFlow) {
			// The buffer from the previous frame is drawn before it is recomputed, so the shown
			// band lags one frame.
			canvas.drawBitmap(newPixelsBuffer, 0, width, 0, 0, width, height, bitmap.hasAlpha(), null);
			updatePixels(newPixelsBuffer);

			long currentTime = System.currentTimeMillis();
			if (currentTime - startTime > duration) {
				// Once duration has passed, looping restarts the clock; otherwise flow stops. In
				// both cases lightingY keeps its last value for this frame.
				if (looping) {
					startTime = System.currentTimeMillis();
				} else {
					enableFlow = false;
				}
			} else {
				float interpolatorTime = (float) (currentTime - startTime) / (duration);
				interpolatorTime = interpolator.getInterpolation(interpolatorTime);

				// For example, with width 200 and halfWidth 30 the span is 260. Interpolated 0.5
				// gives -30 + 130 = 100, the middle of the image; 0 gives -30 (off to the left)
				// and 1 gives 230 (off to the right).
				lightingY = -halfWidth + (int) ((width + halfWidth * 2) * (interpolatorTime));
			}
		} else {
			// With flow off, the plain bitmap is drawn.
			super.onDraw(canvas);
		}
	}

	public boolean isLooping() {
		return looping;
	}

	public void setLooping(boolean looping) {
		this.looping = looping;
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public boolean isEnableFlow() {
		return enableFlow;
	}

	private void updatePixels(int[] newPixelsBuffer) {
		// 刷新像素
		bitmap.getPixels(newPixelsBuffer, 0, width, 0, 0, width, height);

		for (int i = Math.max(0, lightingY - halfWidth); i < Math.min(width, lightingY + halfWidth); i++) {
			for (int j = 0; j < height; j++) {
				int index = i + width * j;
				int originalPix = newPixelsBuffer[index];
				int alpha = Color.alpha(originalPix);

				if (alpha != 0) {
					int adjustbrightness = (halfWidth - Math.abs(i - lightingY)) * 0xff / halfWidth;
					int red = Math.min(Color.red(originalPix) + adjustbrightness, 0xff);
					int green = Math.min(Color.green(originalPix) + adjustbrightness, 0xff);
					int blue = Math.min(Color.blue(originalPix) + adjustbrightness, 0xff);

					newPixelsBuffer[index] = Color.argb(alpha, red, green, blue);
				}
			}
		}
	}
}
