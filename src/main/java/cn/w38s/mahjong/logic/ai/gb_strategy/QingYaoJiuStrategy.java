/*
 * Pursues a hand of terminals. isSuit accepts when hand and melds hold at least ten yao-jiu cards
 * and few terminals are already out elsewhere. Chows are always refused, and pengs and gangs are
 * limited to yao-jiu cards. Discards strip non-yao-jiu cards first.
 */
package cn.w38s.mahjong.logic.ai.gb_strategy;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.HandList;

import java.util.Iterator;
import java.util.Set;

public class QingYaoJiuStrategy extends NormalStrategy {
	
	/* 数量策略 */
	private final static int OPTIMUM = 10;
	
	private static final int KNOWN_YAO_JIU_NUM = 5;
	
	@Override
	public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
		CardArray cardArray = cardsInfo.getShouPai(dir).getCopy();
		CardArray cpgCardArray = cardsInfo.getChiPengGang(dir).asCardArray();
		cardArray.add(cpgCardArray);
		CardArray yaojiuPai = cardArray.getYaoJiu();
		/* 验证已有牌中么九不少于10张 */
		if (yaojiuPai.size() >= OPTIMUM) {
			// Only the six number-suit terminals are counted against the limit.
			Card[] yaojiu = new Card[] { Card.B1, Card.B9, Card.W1, Card.W9, Card.T1, Card.T9 };
			int knownYaoJiuNum = 0;
			for (Card card : yaojiu) {
				// The count accumulates across the six cards, so e.g. two known B1 plus three
				// known B9 reach five and reject the hand; the player's own melds are excluded.
				knownYaoJiuNum += cardsInfo.countKnownExceptSelfCPG(card, dir);
				if (knownYaoJiuNum >= KNOWN_YAO_JIU_NUM) {
					/* 别处已出现的么九牌太多 */
					return false;
				}
			}
			return true;
		}
		return false;
	}

	@Override
	protected CardArray restraintChuPaiRange(CardArray shouPai, HandList cpgHandList) {
		CardArray caAfterShunZi = new CardArray();

		// Only the yao-jiu cards in hand count here; meld cards are left out.
		CardArray yaojiuPai = shouPai.getYaoJiu();
		if (shouPai.size() == yaojiuPai.size()) {
			// 手中全是么九牌，除将或刻子外都可弃
			yaojiuPai.getCards().removeAll(yaojiuPai.getJiangOrKeZi());
			caAfterShunZi.add(yaojiuPai);
		} else {
			// 手中非全是么九牌，打掉非么九牌
			caAfterShunZi.add(shouPai.getCopy());
			caAfterShunZi.remove(yaojiuPai);
		}

		return caAfterShunZi;
	}

	@Override
	protected CardArray chi(Card willChiCard, CardsInfo cardsInfo, Dir dir) {
		return BU_CHI;
	}

	@Override
	protected boolean peng(Card candidateCard, CardsInfo cardsInfo, Dir userDir) {
		if (candidateCard.isYaoJiuPai()) {
			return super.peng(candidateCard, cardsInfo, userDir);
		} else {
			return false;
		}
	}

	@Override
	protected Card gang(Set<Card> candidateCards, CardsInfo cardsInfo, Dir userDir) {
		Iterator<Card> iterator = candidateCards.iterator();
		while (iterator.hasNext()) {
			Card card = iterator.next();
			// Returns the first yao-jiu candidate in the set's iteration order directly, without
			// consulting the parent's gang logic.
			if (card.isYaoJiuPai()) {
				return card;
			}
		}
		return BU_GANG;
	}
}
