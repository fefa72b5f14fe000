/*
 * Makes a bitmap ripple where it is touched. A release drops a stone into the height buffer and,
 * if no worker is running, starts one. The worker spreads the wave, rebuilds the displaced pixels
 * and sleeps 10 ms, repeating until a step changes nothing. Drawing only copies rippledPixels to
 * the canvas, so it shows whichever step the worker last finished.
 */
package cn.w38s.mahjong.ui.displayable.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.utils.SleepUtils;

/**
 * Ripple effect: buf1 and buf2 hold wave heights for the newest and previous step, sourcePixels the
 * source pixels and rippledPixels the displaced output.
 */
public class WaterWaveDisplayable extends AbstractDisplayable implements Runnable {

	private short[] buf1;

	private short[] buf2;

	private int[] sourcePixels;

	private int[] rippledPixels;

	private boolean still;

	/**
	 * running is read and changed only inside synchronized blocks, so a new worker starts only
	 * after the last one has set it false.
	 */
	private boolean running;

	/**
	 * Each step takes away height >> damp from every cell, about 1/32 with the default of 5;
	 * smaller values fade faster.
	 */
	private int damp = 5;

	public WaterWaveDisplayable(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		int size = width * height;
		buf1 = new short[size];
		buf2 = new short[size];
		sourcePixels = new int[size];
		rippledPixels = new int[size];
		bitmap.getPixels(sourcePixels, 0, width, 0, 0, width, height);
		System.arraycopy(sourcePixels, 0, rippledPixels, 0, size);
	}

	public int getDamp() {
		return damp;
	}

	public void setDamp(int damp) {
		this.damp = damp;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawBitmap(rippledPixels, 0, width, 0, 0, width, height, true, null);
	}

	public void run() {
		while (true) {
			rippleSpread();
			render();
			synchronized (this) {
				if (still) {
					running = false;
					break;
				}
			}
			SleepUtils.sleep(10l);
		}
	}

	public void dropStone(int x, int y, int stonesize, int stoneweight) {
		// The stone is applied only if its whole bounding square fits inside the image, so touches
		// near or outside the edges are ignored.
		if ((x + stonesize <= width) && (y + stonesize <= height) && (x - stonesize >= 0)
				&& (y - stonesize >= 0)) {
			for (int posx = x - stonesize; posx < (x + stonesize); posx++) {
				for (int posy = y - stonesize; posy < (y + stonesize); posy++) {
					if ((posx - x) * (posx - x) + (posy - y) * (posy - y) < stonesize * stonesize) {
						buf1[width * posy + posx] = (short) -stoneweight;
					}
				}
			}
		}
	}

	private void rippleSpread() {
		still = true;
		for (int i = width; i < width * height - width; i++) {
			// Each new height is half the sum of the four neighbours minus the cell's height from
			// two steps before, which buf2 still holds before the swap; the first and last rows
			// are skipped so that the vertical neighbours stay inside the array.
			buf2[i] = (short) ((((buf1[i - 1] + buf1[i + 1] + buf1[i - width] + buf1[width + i]) >> 1) - buf2[i]));
			buf2[i] -= buf2[i] >> damp;
			if (buf2[i] != buf1[i]) {
				still = false;
			}
		}
		short[] tmp = buf1;
		buf1 = buf2;
		buf2 = tmp;
	}

	private void render() {
		for (int i = 1; i < width - 1; i++) {
			for (int j = 1; j < height - 1; j++) {
				int index = i + width * j;
				// Displacement comes from the height difference across the cell: with a left
				// neighbour of 30 and a right one of 20, xoff is 10 and the pixel is sampled 10 to
				// the right.
				int xoff = buf1[index - 1] - buf1[index + 1];
				int yoff = buf1[index - width] - buf1[width + index];
				int x = i + xoff;
				int y = j + yoff;
				if ((x >= 0 && x < width) && (y >= 0 && y < height)) {
					rippledPixels[index] = sourcePixels[width * y + x];
				}
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			int x = (int) event.getX();
			int y = (int) event.getY();
			boolean down = x >= position.x && x <= position.x + width && y >= position.y
					&& y <= position.y + height;
			if (down) {
			}
			// A release starts a thread running run() only if none is already running.
			synchronized (this) {
				dropStone(x - position.x, y - position.y, 10, 50);
				still = false;
				if (!running) {
					running = true;
					new Thread(this).start();
				}
			}
		}
		return true;
	}

}
