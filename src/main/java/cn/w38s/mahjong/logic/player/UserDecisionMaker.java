/*
 * Routes a human player's decisions to the Interactive UI layer and returns whatever event it
 * produces. The card, hand and seat arguments are ignored; only the valid options reach
 * requestChoose.
 */
package cn.w38s.mahjong.logic.player;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.MenuOption;
import cn.w38s.mahjong.model.MjEvent;
import cn.w38s.mahjong.ui.interactive.Interactive;

public class UserDecisionMaker implements DecisionMaker {

	private Interactive interactive;

	public UserDecisionMaker(Interactive interactive) {
		this.interactive = interactive;
	}

	/**
	 * Both methods are synchronized on this instance, so at most one request per instance runs at
	 * a time and a second caller waits.
	 */
	@Override
	public synchronized MjEvent makeDecision(Card target,
			CardsInfo cardsInfo, MenuOption validOptions, Dir myDir) {
		return interactive.requestChoose(validOptions);
	}

	@Override
	public synchronized MjEvent makeDecision(CardsInfo cardsInfo, Dir myDir) {
		return interactive.requestChuPai();
	}

}
