/*
 * Input mode the scene shows; Interactive passes it to updateStatues.
 */
package cn.w38s.mahjong.ui.interactive;

public enum InteractiveState {
	SelectChuPai, SelectOption, SelectChiCase, SelectGangCase, SelectCheckout, Nothing,
}
