/*
 * Enumerates the action kinds carried by MjEvent and used as keys in MenuOption.
 */
package cn.w38s.mahjong.model;

public enum InteractiveAction {
	Chi, Peng, Gang, Hu, Pass, ChuPai, ZhuaPai, BuPai, Back, Retry, GoOn, Break,

	NotCare;
}
