/*
 * A two-state sign board button that can be centered horizontally and records the width of its
 * normal bitmap in a static field any code can read.
 */
package cn.w38s.mahjong.ui.displayable.menu;

import android.graphics.Bitmap;
import android.graphics.Point;

import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;

public class SignBoardButton extends ButtonDisplayable {
	public static final int gbBoardPointY = 50;
	public static final int scBoardPointY = 390;
	/**
	 * Static, so it holds the normal-bitmap width of whichever SignBoardButton was built last, and
	 * stays 0 until one is built.
	 */
	private static int signBoardWidth;

	public SignBoardButton (Bitmap tileNormal, Bitmap tilePressed, Point position) {
		super(tileNormal, tilePressed, position);
		signBoardWidth = tileNormal.getWidth();
	}

	// 水平居中
	public SignBoardButton (Bitmap tileNormal, Bitmap tilePressed, int positionY) {
		super(tileNormal, tilePressed, new Point((ScreenDefine.WIDTH - tileNormal.getWidth()) / 2, positionY));
		signBoardWidth = tileNormal.getWidth();
	}

	public static int getSignBoardWidth() {
		return signBoardWidth;
	}
}
