/*
 * Contract through which a Player asks for a move: the first method reacts to a target card using
 * the offered options, the second picks the player's own discard.
 */
package cn.w38s.mahjong.logic.player;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.MenuOption;
import cn.w38s.mahjong.model.MjEvent;

public interface DecisionMaker {

	public MjEvent makeDecision(Card target, CardsInfo cardsInfo,
			MenuOption validOptions, Dir myDir);

	public MjEvent makeDecision(CardsInfo cardsInfo, Dir myDir);
}
