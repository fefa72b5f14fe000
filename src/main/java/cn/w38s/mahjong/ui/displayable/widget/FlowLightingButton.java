/*
 * Button that can sweep a vertical band of brightened pixels across its normal icon. The band
 * moves left to right again and again while striking is on, and once right to left after a click.
 * The click is delayed: onClick starts the sweep and submits a task to the app. That task waits on
 * this object's monitor until onDraw ends the sweep and notifies, then runs the base click
 * handling. newPixelsBuffer holds icon pixels that are copied again and brightened each frame.
 */
package cn.w38s.mahjong.ui.displayable.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;

import cn.w38s.mahjong.App;
import cn.w38s.mahjong.model.GameContext;

public class FlowLightingButton extends ButtonDisplayable {
	private int lightingY, halfWidth = 30;
	private volatile boolean showClickAnimation;
	private int[] newPixelsBuffer;
	private boolean striking;

	{
		// The band starts fully to the left of the icon.
		lightingY = -halfWidth;
	}

	public FlowLightingButton(Bitmap tileNormal, Bitmap tilePressed, Point position) {
		super(tileNormal, tilePressed, position);
		// One ARGB int per pixel, with a row stride equal to width.
		newPixelsBuffer = new int[width * height];
		bitmap.getPixels(newPixelsBuffer, 0, width, 0, 0, width, height);
	}

	public FlowLightingButton(Bitmap tileNormal, Bitmap tilePressed) {
		this(tileNormal, tilePressed, new Point());
	}

	/**
	 * 不断闪烁按钮
	 * 
	 * @param striking
	 *            要不要闪
	 */
	public void enableStriking(boolean striking) {
		this.striking = striking;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// While pressed, the pressed icon is shown with no effect.
		if (isFocusing()) {
			canvas.drawBitmap(iconPressed, 0, 0, null);
			return;
		}

		if (showClickAnimation) {
			// The buffer from the previous update is drawn before it is recomputed, so the shown
			// band lags one frame.
			canvas.drawBitmap(newPixelsBuffer, 0, width, 0, 0, width, height, bitmap.hasAlpha(), null);
			if (!isFocusing()) {
				updatePixels(newPixelsBuffer);
			}

			// Moves 30 px left per frame. For example, with width 200 the band starts at 230 and
			// ends after 9 frames, since 230 − 30·9 + 30 ≤ 0.
			lightingY -= 30;

			if (lightingY + halfWidth <= 0) {
				synchronized (this) {
					showClickAnimation = false;
					// Wakes the submitted task that is waiting to run the click.
					notify();
				}
				// 关闭发光
				if (striking) {
					// A finished click sweep also turns striking off.
					striking = false;
				}
				showClickAnimation = false;
			}
		} else if (striking) {
			canvas.drawBitmap(newPixelsBuffer, 0, width, 0, 0, width, height, bitmap.hasAlpha(), null);

			updatePixels(newPixelsBuffer);

			// Moves 1 px right per frame and wraps to -halfWidth once past width + halfWidth.
			lightingY++;
			if (lightingY > width + halfWidth) {
				lightingY = -halfWidth;
			}
		} else {
			canvas.drawBitmap(iconNormal, 0, 0, null);
		}
	}

	@Override
	public void setIcon(Bitmap tileNormal, Bitmap tilePressed) {
		// 刷新像素
		super.setIcon(tileNormal, tilePressed);
		newPixelsBuffer = new int[width * height];
		bitmap.getPixels(newPixelsBuffer, 0, width, 0, 0, width, height);
	}

	@Override
	protected void onClick() {
		if (showClickAnimation) {
			// Clicks that arrive during a running sweep are ignored.
			return;
		}

		lightingY = width + halfWidth;
		showClickAnimation = true;

		App app = GameContext.get().getApp();
		app.submit(new Runnable() {

			@Override
			public void run() {
				// wait until the click animation has finished
				try {
					synchronized (FlowLightingButton.this) {
						while (showClickAnimation) {
							FlowLightingButton.this.wait();
						}
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				// The base onClick applies maskTime and calls the listener, on the thread that
				// runs the submitted task.
				FlowLightingButton.super.onClick();
			}
		});
	}

	private void updatePixels(int[] newPixelsBuffer) {
		// 刷新像素
		iconNormal.getPixels(newPixelsBuffer, 0, width, 0, 0, width, height);

		// Only columns that are both inside the band and inside the icon are touched.
		for (int i = Math.max(0, lightingY - halfWidth); i < Math.min(width, lightingY + halfWidth); i++) {
			for (int j = 0; j < height; j++) {
				int index = i + width * j;
				int originalPix = newPixelsBuffer[index];
				int alpha = Color.alpha(originalPix);

				// Fully transparent pixels are left as they are.
				if (alpha != 0) {
					// The added brightness is 255 at the band centre and falls linearly to 0 at
					// ±halfWidth. For example, 15 px from the centre gives (30−15)·255/30 = 127.
					int adjus = (halfWidth - Math.abs(i - lightingY)) * 0xff / halfWidth;
					int red = Math.min(Color.red(originalPix) + adjus, 0xff);
					int green = Math.min(Color.green(originalPix) + adjus, 0xff);
					int blue = Math.min(Color.blue(originalPix) + adjus, 0xff);

					newPixelsBuffer[index] = Color.argb(alpha, red, green, blue);
				}
			}
		}
	}
}
