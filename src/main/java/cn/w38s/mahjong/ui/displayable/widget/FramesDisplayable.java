/*
 * Plays a sequence of bitmap frames once over during ms at a fixed position and holds the last
 * frame afterwards. It becomes removable once removal is allowed and the time has run out.
 */
package cn.w38s.mahjong.ui.displayable.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import cn.w38s.mahjong.ui.displayable.Displayable;

public class FramesDisplayable extends Displayable {
	private int during;
	private long startTime;

	private Bitmap[] frameArray;

	public FramesDisplayable(Bitmap[] frameArray, Point position, int during) {
		super(position);
		this.frameArray = frameArray;
		this.during = during;
	}

	public void start() {
		// Sets the clock for draw and isLiving; until it is called startTime is 0, so draw shows
		// the last frame.
		startTime = System.currentTimeMillis();
	}

	public boolean isLiving() {
		long t = System.currentTimeMillis();
		return t - startTime <= during;
	}

	@Override
	public void draw(Canvas canvas) {
		long t = System.currentTimeMillis();
		long intervalTime = t - startTime;
		float quota = (float) intervalTime / during;
		int length = frameArray.length;
		// For example, with 10 frames, during 500 and 230 ms elapsed, quota is 0.46 and the index
		// is 4.
		int index = (int) (length * quota);

		if (index >= length) {
			// Past the end, the last frame is held.
			index = length - 1;
		}

		Bitmap bitmap = frameArray[index];

		canvas.drawBitmap(bitmap, position.x, position.y, null);
	}

	@Override
	public boolean removable() {
		// Needs both the inherited removable flag and the time to have run out.
		return removable && !isLiving();
	}
}
