/*
 * Draws a number that counts up from base to base + increase over during milliseconds, after an
 * optional start offset. Each value is rendered as a digit bitmap at position. A coin sound starts
 * once while counting is under way.
 */
package cn.w38s.mahjong.ui.displayable.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import cn.w38s.mahjong.sound.SoundAgent;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.Displayable;

public class DigitIncrease extends Displayable {
	private int base, increase, during, startOffset;
	private long startTime;
	private boolean soundPlaying;

	/**
	 * 
	 * @param position
	 *            位置
	 * @param base
	 *            基数
	 * @param increase
	 *            增量
	 * @param during
	 *            增长周期
	 */
	public DigitIncrease(Point position, int base, int increase, int during) {
		super(position);

		this.base = base;
		this.increase = increase;
		this.during = during;
		startTime = System.currentTimeMillis();
	}

	@Override
	public void draw(Canvas canvas) {
		long t = System.currentTimeMillis();
		if (t < startTime + startOffset) {
			// Nothing is drawn before the start offset has passed.
			return;
		}

		int digit;
		if (isCompleted()) {
			digit = base + increase;
		} else {
			int intervalTime = (int) (t - startTime - startOffset);
			float quota = (float) intervalTime / during;
			// For example, with base 100, increase 50, during 1000 and 400 ms elapsed, quota is
			// 0.4 and the digit is 120.
			digit = (int) (base + increase * quota);
		}

		MjResources res = MjResources.get();
		Bitmap bitmap = res.createDigitBitmap(digit);

		canvas.drawBitmap(bitmap, position.x, position.y, null);
	}

	public void setStartOffset(int startOffset) {
		this.startOffset = startOffset;
	}

	public boolean isCompleted() {
		// Besides answering, this tracks sound state. Because draw calls it every frame, the sound
		// starts on the first frame inside the counting window.
		boolean started = System.currentTimeMillis() > startTime + startOffset;
		boolean completed = System.currentTimeMillis() > startTime + startOffset + during;

		if (completed && soundPlaying) {
			// Only the flag is cleared here; the sound itself is not stopped.
			soundPlaying = false;
		} else if (started && !completed && !soundPlaying) {
			SoundAgent.get().play("coin_jump", null);
			soundPlaying = true;
		}

		return completed;
	}

	public int getBase() {
		return base;
	}

	public int getIncrease() {
		return increase;
	}

	public int getDuring() {
		return during;
	}

}
