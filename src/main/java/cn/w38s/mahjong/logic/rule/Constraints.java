/*
 * Holds only static constants: a string key and named integers used elsewhere. It has no
 * behaviour.
 */
package cn.w38s.mahjong.logic.rule;

public class Constraints {
	public static final String GAME_LOAD_FRIST = "frist_load";

	public static final int KE_ZI = 3;
	public static final int GANG = 4;
	public final static int ONE = 1;
	public final static int TWO = 2;
	public final static int THREE = 3;
	public final static int FOUR = 4;
	public final static int FIVE = 5;
	public final static int SIX = 6;
	public final static int SEVEN = 7;
	public final static int NINE = 9;
	public final static int TEN = 10;
	public final static int TWENTY = 20;

	public final static int MAHJONG_BASIC_INTEGRAL = 6;

}
