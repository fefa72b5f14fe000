/*
 * A two-state button with normal and pressed bitmaps, plus fixed screen coordinates for placing
 * the buttons in the top row.
 */
package cn.w38s.mahjong.ui.displayable.menu;

import android.graphics.Bitmap;
import android.graphics.Point;

import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;

public class MainMenuButton extends ButtonDisplayable {
	// 顶部按钮的固定坐标
	public static final int helpButtonPositionX = 965;
	public static final int rankButtonPositionX = 900;
	/**
	 * The three top-row buttons are 65 px apart on x (835, 900, 965) and share the y of
	 * mainTierButtonPositionY.
	 */
	public static final int pcButtonPositionX = 835;
	public static final int mainTierButtonPositionY = 10;
	
	public MainMenuButton (Bitmap tileNormal, Bitmap tilePressed, Point position) {
		super(tileNormal, tilePressed, position);
	}
}
