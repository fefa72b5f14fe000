/*
 * Drives play toward one suit's full 1-to-9 run. isSuit picks the target suit and stores it in
 * targetHuaSe, and the discard, chi, peng and gang overrides then read that field, so isSuit must
 * run before them. Discards keep one copy of every target-suit kind. Claims are refused when they
 * would leave only target-suit cards in hand.
 */
package cn.w38s.mahjong.logic.ai.gb_strategy;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.HandList;

import java.util.HashSet;
import java.util.Set;

/**
 * 清龙策略：以某一花色的1到9为目标
 */
public class QingLongStrategy extends NormalStrategy {
	
	private static final int OPTIMUM = 7;
	// 目标花色
	private CardType targetHuaSe;

	// 清龙判断：某一花色的牌种类要>=7
	@Override
	public boolean isSuit(CardsInfo cardsInfo, Dir dir) {

		// Meld cards are merged with the hand so that chows already claimed count toward the seven
		// kinds.
		CardArray cardArray = cardsInfo.getShouPai(dir).getCopy();
		CardArray cpgCardArray = cardsInfo.getChiPengGang(dir).asCardArray();
		cardArray.add(cpgCardArray);
		CardArray wanCa = cardArray.getSpecialCardType(CardType.Wan);
		// Suits are tried in Wan, Bing, Tiao order, and the first with seven or more distinct
		// kinds wins even if check1To9 then fails; e.g. seven Wan kinds and eight Bing kinds picks
		// Wan, and Bing is never tested.
		if (wanCa.cardSet().size() >= OPTIMUM) {
			targetHuaSe = CardType.Wan;
			return check1To9(CardType.Wan, cardsInfo, dir);
		}
		CardArray bingCa = cardArray.getSpecialCardType(CardType.Bing);
		if (bingCa.cardSet().size() >= OPTIMUM) {
			targetHuaSe = CardType.Bing;
			return (check1To9(CardType.Bing, cardsInfo, dir));
		}
		CardArray tiaoCa = cardArray.getSpecialCardType(CardType.Tiao);
		if (tiaoCa.cardSet().size() >= OPTIMUM) {
			targetHuaSe = CardType.Tiao;
			return (check1To9(CardType.Tiao, cardsInfo, dir));
		}
		return false;
	}

	@Override
	protected CardArray restraintChuPaiRange(CardArray shouPai, HandList cpgHandList) {
		CardArray caAfterShunZi = new CardArray();
		for (Card card : shouPai.getCards()) {
			if (card.getType() != targetHuaSe) {
				caAfterShunZi.add(card); // 非目标花色，任何牌都可以弃
			} else {
				// 目标花色只弃重复的牌，每种保留一张
				int cnt = shouPai.countOf(card);
				// The contains check lets only the first copy met add cnt - 1 cards; with three
				// copies of a target five, the first adds two and the other two add nothing, so
				// one stays in hand.
				if (cnt > 1 && !caAfterShunZi.contains(card)) {
					for (int i = 0; i < cnt - 1; i++) {
						caAfterShunZi.add(card);
					}
				}
			}
		}
		return caAfterShunZi;
	}

	@Override
	protected CardArray chi(Card willChiCard, CardsInfo cardsInfo, Dir dir) {
		CardArray willChi = super.chi(willChiCard, cardsInfo, dir);
		if (willChi == BU_CHI) {
			return BU_CHI;
		}
		CardArray shouPai = cardsInfo.getShouPai(dir).getCopy();
		// Takes out the cards the parent chose to pair with the discard, giving the hand as it
		// would stand after the chow.
		shouPai.remove(willChi);
		CardArray shouPaiAfterChuPai = shouPai;
		if (shouPaiAfterChuPai.getSpecialCardType(targetHuaSe).size() == shouPaiAfterChuPai.size()) {
			// 吃完后，全是该花色，不能吃
			return BU_CHI;
		}

		// 吃后顺子的最小牌面
		CardArray afterChiCa = willChi.getCopy();
		afterChiCa.add(willChiCard);
		afterChiCa.sort();
		int minId = (afterChiCa.get(0).getId() % 10);

		return willChi;
	}


	@Override
	protected boolean peng(Card candidateCard, CardsInfo cardsInfo, Dir userDir) {
		CardArray shouPai = cardsInfo.getShouPai(userDir);
		// With three already held the candidate would be a fourth of that kind, so the peng is
		// taken at once without the parent's checks.
		if (candidateCard.getType() == targetHuaSe && shouPai.countOf(candidateCard) == 3) {
			// 目标花色且手牌已有3张，碰
			return true;
		}
		// 碰完后剩下的手牌全是目标花色，不能碰
		CardArray shouCa = cardsInfo.getShouPai(userDir).getCopy();
		shouCa.remove(candidateCard);
		shouCa.remove(candidateCard);
		CardArray afterPengCa = shouCa;
		if (afterPengCa.getSpecialCardType(targetHuaSe).size() == afterPengCa.size()) {
			return false;
		}
		return super.peng(candidateCard, cardsInfo, userDir);
	}

	@Override
	protected Card gang(Set<Card> candidateCards, CardsInfo cardsInfo, Dir userDir) {
		// Target-suit candidates are dropped here, so the parent only weighs gangs of cards
		// outside the run's suit.
		Set<Card> filteredGangSet = filterOtherHuaSeGang(candidateCards);
		return super.gang(filteredGangSet, cardsInfo, userDir);
	}

	/**
	 * 检查该花色的1、4、7：已知数量>3的，必须已有以其为左牌的吃
	 */
	private boolean check1To9(CardType huaSe, CardsInfo cardsInfo, Dir dir) {

		// getTypePrefix plus the rank gives the id that Card.find expects for that suit's card.
		int prefix = huaSe.getTypePrefix();
		for (int i = 1; i <= 9; i++) {
			Card card = Card.find(prefix + i);

			/*
			 * 遍历1-9牌面，
			 * 1、4、7中已知数量>3的，若没有以其开头的吃，返回false
			 */
			if (cardsInfo.countKnown(card) > 3 && (i == 1 || i == 4 || i == 7)) {

				// 判断是否已吃了以该牌开头的顺子
				boolean isFindShunZi = false;
				// Only ranks 1, 4 and 7 with more than three known copies need such a chow; e.g.
				// all four of the suit's 4 known with no chow starting at 4 makes the hand
				// unsuitable.
				HandList handList = cardsInfo.getChiPengGang(dir);
				for (Hand hand : handList.getAllHand()) {
					if (hand.getType() == Hand.HandType.Chi && hand.verifyCardInShunZiLeft(card)) {
						isFindShunZi = true;
						break;
					}
				}
				if (!isFindShunZi) {
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Works on a new set so the caller's candidates stay as given; the loop reads the original and
	 * removes target-suit cards from the new one.
	 */
	private Set<Card> filterOtherHuaSeGang(Set<Card> gangCases) {
		Set<Card> filteredSet = new HashSet<Card>(gangCases);

		for (Card gangCase : gangCases) {
			if (gangCase.getType() == targetHuaSe) {
				filteredSet.remove(gangCase);
			}
		}
		return filteredSet;
	}
}
