/*
 * Animates a magnifying lens sliding across a bitmap. Each draw shows the buffer prepared on the
 * previous frame. It then refills that buffer from the original bitmap, remaps the pixels inside
 * the lens circle and moves the lens centre by its speed.
 */
package cn.w38s.mahjong.ui.displayable.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class LensDisplayable extends BitmapDisplayable {

	int radii = 100;
	private int[] newPixelsBuffer;
	int posCenterX;
	int posCenterY;
	private int speedX;
	private int speedY;

	public LensDisplayable(Bitmap bitmap) {
		super(bitmap);
		newPixelsBuffer = new int[width * height];
		bitmap.getPixels(newPixelsBuffer, 0, width, 0, 0, width, height);
		posCenterX = width / 2;
		posCenterY = height / 2;
		speedX = 1;
		speedY = 0;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(newPixelsBuffer, 0, width, 0, 0, width, height, bitmap
				.hasAlpha(), null);
		updatePixels(newPixelsBuffer);
		posCenterX += speedX;
		posCenterY += speedY;
		// The direction flips only once the lens is wholly outside the image; speedY starts at 0,
		// so the motion is horizontal.
		if (posCenterX - radii >= width || posCenterX + radii <= 0) {
			speedX = -speedX;
		}
		if (posCenterY - radii >= height || posCenterY + radii <= 0) {
			speedY = -speedY;
		}
	}

	private void updatePixels(int[] newPixelsBuffer) {
		bitmap.getPixels(newPixelsBuffer, 0, width, 0, 0, width, height);
		int[] bufferCopy = new int[newPixelsBuffer.length];
		System.arraycopy(newPixelsBuffer, 0, bufferCopy, 0,
				newPixelsBuffer.length);
		int magFactor = 40;
		// s is the distance at which the factor magFactor / z reaches 1, because z = sqrt(radii² −
		// d²) equals 40 when d² = radii² − 1600; with radii 100, s ≈ 91.7, so the distortion meets
		// the untouched area without a seam.
		float s = (float) Math.sqrt(radii * radii - 1600);
		for (int x = Math.max(0, posCenterX - radii); x < Math
				.min(width, posCenterX + radii); x++) {
			for (int y = Math.max(0, posCenterY - radii); y < Math.min(height,
					posCenterY + radii); y++) {
				int temp = (x - posCenterX) * (x - posCenterX)
						+ (y - posCenterY) * (y - posCenterY);
				int a, b;
				if (temp >= s * s) {
					a = x;
					b = y;
				} else {
					float z = (float) Math.sqrt(radii * radii - temp);
					// At the centre z is 100, so a pixel samples at 0.4 of its offset, which
					// magnifies about 2.5 times.
					a = (int) (posCenterX + (x - posCenterX) * magFactor / z + 0.5);
					b = (int) (posCenterY + (y - posCenterY) * magFactor / z + 0.5);
				}
				int indexA = x + width * y;
				int indexB = a + width * b;
				if (indexB >= 0 && indexB < newPixelsBuffer.length) {
					newPixelsBuffer[indexA] = bufferCopy[indexB];
				}
			}
		}
	}

}
