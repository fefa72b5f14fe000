/*
 * Callbacks across a round: its start with the prior result, each hu event, its end, and the
 * finished settlement.
 */
package cn.w38s.mahjong.logic.career;

import cn.w38s.mahjong.logic.checkout.CheckoutResult;
import cn.w38s.mahjong.logic.round.Round;
import cn.w38s.mahjong.model.CheckoutData;

public interface RoundObserver {
	void onRoundStart(Round prev, CheckoutResult checkoutResult);

	void onRoundOver(Round current, boolean isBigRoundOver);

	void onHuPaiEvent(Round current, CheckoutData.HuPaiEvent hpe);

	void onCheckoutOver(long elapsedTime, CheckoutResult checkoutResult);
}
