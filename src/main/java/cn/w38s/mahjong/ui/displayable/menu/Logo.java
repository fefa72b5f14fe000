/*
 * Wraps a bitmap as a drawable logo, placed either at a given point or centered horizontally at a
 * given height.
 */
package cn.w38s.mahjong.ui.displayable.menu;

import android.graphics.Bitmap;
import android.graphics.Point;

import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;

public class Logo extends BitmapDisplayable {
	public Logo (Bitmap bitmap, Point position) {
		super(bitmap, position);
	}
	
	// 水平居中
	public Logo (Bitmap bitmap, int positionY) {
		// x is (WIDTH - bitmap width) / 2, so a bitmap exactly as wide as the screen sits at x =
		// 0.
		super(bitmap, new Point((ScreenDefine.WIDTH - bitmap.getWidth()) / 2, positionY));
	}
}
