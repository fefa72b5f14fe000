/*
 * Animation duration constants: ZHUA_PAI_DURING is 0 and the others range from 150 to 500.
 */
package cn.w38s.mahjong.model.data;

public class AnimConfig {

	public static final int ZHUA_PAI_DURING = 0;
	public static final int HUMAN_ZHUA_PAI_DURING = 250;

	public static final int MOVE_DURING = 150;

	public static final int LONG_MOVE_DURING = 500;

	public static final int TIDY_DURING = 150;

}
