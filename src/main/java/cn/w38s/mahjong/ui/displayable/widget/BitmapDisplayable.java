/*
 * Draws one bitmap and sizes itself to that bitmap's width and height; setBitmap swaps the image
 * and takes on the new size.
 */
package cn.w38s.mahjong.ui.displayable.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;

public class BitmapDisplayable extends AbstractDisplayable {
	protected volatile Bitmap bitmap;

	public BitmapDisplayable(Point position) {
		// With this constructor bitmap stays null and the size is 0x0 until setBitmap is called.
		super(position, 0, 0);
	}

	public BitmapDisplayable(Bitmap bitmap) {
		super(bitmap.getWidth(), bitmap.getHeight());
		this.bitmap = bitmap;
	}

	public BitmapDisplayable(Bitmap bitmap, Point position) {
		super(position, bitmap.getWidth(), bitmap.getHeight());
		this.bitmap = bitmap;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Drawn at 0,0 of the canvas that the base class passes to onDraw.
		canvas.drawBitmap(bitmap, 0, 0, null);
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		// resize
		this.width = bitmap.getWidth();
		this.height = bitmap.getHeight();
	}
}
