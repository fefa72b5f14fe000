/*
 * Mutable record of one action, with its Dir, its cards and a chuPaiIndex; callers set the public
 * fields directly.
 */
package cn.w38s.mahjong.model;

import java.util.Arrays;

public class MjEvent {
	public InteractiveAction action;
	public Dir dir;
	public Card[] cards;
	public int chuPaiIndex;

	@Override
	public String toString() {
		return "MjEvent [action=" + action + ", dir=" + dir + ", cards="
				+ Arrays.toString(cards) + ", chuPaiIndex=" + chuPaiIndex + "]";
	}
}
