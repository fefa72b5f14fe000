/*
 * Holds the 1024 by 768 reference screen size and two height reductions.
 */
package cn.w38s.mahjong.ui;

public abstract class ScreenDefine {

	public static final int WIDTH = 1024;
	public static final int HEIGHT = 768;
	public static int STAND_HEIGHT_REDUCE = 29;
	public static final int FALL_DOWN_HEIGHT_REDUCE = 13;

}
