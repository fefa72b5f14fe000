/*
 * Strategy: checkout computes a CheckoutResult, and applyCheckoutResult then stores it.
 */
package cn.w38s.mahjong.logic.checkout;

public abstract class CheckoutMethod {
	public abstract CheckoutResult checkout();
	public abstract void applyCheckoutResult(CheckoutResult cr);
}
