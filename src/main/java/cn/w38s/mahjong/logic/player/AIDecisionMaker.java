/*
 * Lets an Ai object take a player's turns. Reactions to another player's discard go straight to
 * the Ai's makeChoice, while the player's own discard is picked by chuPai and wrapped into an
 * event.
 */
package cn.w38s.mahjong.logic.player;

import cn.w38s.mahjong.logic.ai.Ai;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.InteractiveAction;
import cn.w38s.mahjong.model.MenuOption;
import cn.w38s.mahjong.model.MjEvent;

public class AIDecisionMaker implements DecisionMaker {

	private Ai ai;

	public AIDecisionMaker(Ai ai) {
		this.ai = ai;
	}

	@Override
	public MjEvent makeDecision(Card target,
			CardsInfo cardsInfo, MenuOption validOptions, Dir myDir) {
		return ai.makeChoice(target, validOptions, cardsInfo, myDir);
	}

	@Override
	public MjEvent makeDecision(CardsInfo cardsInfo, Dir myDir) {
		// The Ai only returns the card to discard, so this method builds the event itself: the
		// acting seat, the ChuPai action and a one-element card array.
		Card card = ai.chuPai(cardsInfo, myDir);

		MjEvent event = new MjEvent();
		event.dir = myDir;
		event.action = InteractiveAction.ChuPai;
		event.cards = new Card[] { card };

		return event;
	}

}
