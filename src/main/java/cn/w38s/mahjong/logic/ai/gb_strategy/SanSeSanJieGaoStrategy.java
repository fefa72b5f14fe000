/*
 * Works toward three pungs in the three suits with ranks stepping up by one. isSuit searches the
 * hand plus peng and gang cards for a pair at each step and records the three cards in minCard,
 * midCard and maxCard. The discard, chi, peng and gang overrides compare against those fields, so
 * isSuit must run first. At most one chow is tolerated, and target cards stay out of the discard
 * range until claimed. Claims of other cards are allowed only while no chow exists and every meld
 * is a target.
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
import java.util.Iterator;
import java.util.Set;

/** 
 * 三色三节高策略：
 * 三门花色各有一对，点数依次递增1，以这三张牌为目标。
 * 最多吃一次。
 */
public class SanSeSanJieGaoStrategy extends NormalStrategy {
	// 三门花色中依次递增的三张目标牌
	private Card minCard;
	private Card midCard;
	private Card maxCard;

	@Override
	public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
		// 吃最多一次，碰/杠的牌和手牌一起判断
		CardArray cardArray = cardsInfo.getShouPai(dir);
		HandList cpgHandList = cardsInfo.getChiPengGang(dir);
		CardArray ca = cardArray.getCopy();
		int chiCount=0;
		if (cpgHandList.size() > 0) {
			
			for (Hand han : cpgHandList.getAllHand()) {
                // Each chow is counted but its cards are not added to the search; a second chow
                // rejects the hand at once.
                if (han.getType() == Hand.HandType.Chi) {
                    chiCount++;
                    if (chiCount > 1) {
                        // 吃了一次以上
                        return false;
                    }
                } else {
                    // 碰/杠的牌加入判断
                    ca.add(han);
                }
            }
		}

		return checkExistACase(ca);
	}

	/**
	 * 判断是否存在三门花色各一对、点数依次递增1的组合
	 */
	private boolean checkExistACase(CardArray ca) {
        CardType[] cardTypes = new CardType[] { CardType.Wan, CardType.Bing,
                CardType.Tiao };
        for (CardType cardType : cardTypes) {
            CardArray specialCardTypeCa = ca.getSpecialCardType(cardType);
            if (specialCardTypeCa.size() >= 2) {
                // Ranks stop at 7 so rank i + 3 stays at most 9; e.g. pairs of Wan 3, Bing 4 and
                // Tiao 5 succeed at i = 2 with Wan as min, Bing as mid and Tiao as max.
                for (int i = 0; i < 7; i++) {
                    // 找最小的牌
                    minCard = Card.find(cardType.getTypePrefix() + (i + 1));
                    if (specialCardTypeCa.countOf(minCard) >= 2) {
                        // 找中级牌（另外两门之一的）
                        CardType[] midCardTypes = getOtherTwoCardTypes(cardType);
                        // The mid suit tries the other two suits in Wan, Bing, Tiao order, and the
                        // max suit is whichever one is left.
                        for (CardType midCardType : midCardTypes) {
                            CardArray midCa = ca
                                    .getSpecialCardType(midCardType);
                            if (midCa.size() >= 2) {
                                midCard = Card
                                        .find(midCardType.getTypePrefix()
                                                + (i + 2));
                                if (midCa.countOf(midCard) >= 2) {
                                    // 找最大的牌,剩下的最后一门
                                    CardType maxCardType = getRemainingCardTypes(cardType, midCardType);
                                    CardArray maxCa = ca
                                            .getSpecialCardType(maxCardType);
                                    if (maxCa.size() >= 2) {
                                        // 找最大的牌（剩下一门的）
                                        maxCard = Card.find(maxCardType
                                                .getTypePrefix() + (i + 3));
                                        if (maxCa.countOf(maxCard) >= 2) {
                                            return true;
                                        }
                                    }
                                }
                            }
                        }
                    }

                }
            }
        }
		return false;
	}

	/**
	 * 返回剩下的一门
	 */
	private CardType getRemainingCardTypes(CardType cardType, CardType otherCardType) {
		CardType[] cardTypes = new CardType[] { CardType.Wan, CardType.Bing,
				CardType.Tiao };
		// With two different suits passed in, exactly one of the three passes the test.
		for (CardType temp : cardTypes) {
			if (temp != cardType && temp != otherCardType) {
				return temp;
			}
		}
		return null;
	}

	/**
	 * 返回另外两种花色
	 */
	private CardType[] getOtherTwoCardTypes(CardType cardType) {
		CardType[] cardTypesResult = new CardType[2];
		CardType[] cardTypes = new CardType[] { CardType.Wan, CardType.Bing,
				CardType.Tiao };
		int index = 0;
		for (CardType temp : cardTypes) {
			if (temp != cardType) {
				// The two suits returned keep Wan, Bing, Tiao order.
				cardTypesResult[index++] = temp;
			}
		}
		return cardTypesResult;
	}

	@Override
	protected CardArray restraintChuPaiRange(CardArray shouPai, HandList cpgHandList) {
		CardArray afterShunZi = shouPai.getCopy();
		// 还没碰/杠的目标牌不能打出
		Set<Card> cardSet = shouPai.cardSet();
		for (Card card : cardSet) {
			// Cards are compared by identity; every copy of a target not yet ponged or ganged is
			// removed from the discard range, while a target already claimed may be discarded.
			if (card == minCard || card == midCard || card == maxCard) {
				if (!checkExistPengOrGang(card, cpgHandList)) {
					afterShunZi.removeAll(card);
				}
			}

		}
		return afterShunZi;
	}

	/**
	 * 是否已碰/杠了card
	 */
	private boolean checkExistPengOrGang(Card card, HandList cpgHandList) {
		boolean released = false;
		for (Hand chiPengGangHandList : cpgHandList.getAllHand()) {
			// A peng or gang is matched by its first card; chows are skipped even if they contain
			// the card.
			if (chiPengGangHandList.getType() != Hand.HandType.Chi
					&& chiPengGangHandList.get(0) == card) {
				released = true;
				break;
			}
		}
		return released;
	}

	@Override
	protected CardArray chi(Card willChiCard, CardsInfo cardsInfo, Dir dir) {
		HandList handList = cardsInfo.getChiPengGang(dir);

		if (handList.size() != 0) {
		    // With any meld present, a second chow is refused, and so is a first chow once a
		    // non-target meld exists.
		    if (handList.checkExist(HandList.HandCategory.Chi)) {
                return BU_CHI;
            }
			if(!handIsKe(handList)){
				return BU_CHI;
			}
		}

		CardArray result = super.chi(willChiCard, cardsInfo, dir);
		if (result == BU_CHI) {
			return BU_CHI;
		}
		CardArray shouPai = cardsInfo.getShouPai(dir);
		// The first two cards of the parent's result are each compared with the targets; a target
		// held exactly twice would lose its pair, e.g. a chow using one of two Bing 4 when Bing 4
		// is midCard.
		Card first = result.get(0);

		if ((first == minCard || first == midCard || first == maxCard)
				&& shouPai.countOf(first) == 2) {
			// 吃牌会拆掉目标牌的对子
			return BU_CHI;
		}
		Card second = result.get(1);
		if ((second == minCard || second == midCard || second == maxCard)
				&& shouPai.countOf(second) == 2) {
            // 吃牌会拆掉目标牌的对子
            return BU_CHI;
        }
		return result;
	}

	/**
	 * 吃碰杠的牌是否都是目标牌
	 */
	private boolean handIsKe(HandList handList) {

		for (Hand han : handList.getAllHand()) {
            if (han.get(0) != minCard && han.get(0) != midCard
                    && han.get(0) != maxCard) {
                return false;
            }
        }

		return true;
	}

	/**
	 * 目标牌照常碰；非目标牌只在没有吃、且已碰杠的都是目标牌时才碰
	 */
	@Override
	protected boolean peng(Card candidateCard, CardsInfo cardsInfo, Dir userDir) {
		if (candidateCard == minCard || candidateCard == midCard
				|| candidateCard == maxCard) {
			return super.peng(candidateCard, cardsInfo, userDir);
		}
		HandList handList = cardsInfo.getChiPengGang(userDir);

		// With no melds, handIsKe returns true, so a non-target peng goes to the parent while
		// nothing is claimed yet.
		if (handList.checkExist(HandList.HandCategory.Chi)) {
		    return false; // 已有吃牌，不碰非目标牌
        }
		if(!handIsKe(handList)){
			return false; // 已碰杠了非目标牌，不再碰
		}
		return super.peng(candidateCard, cardsInfo, userDir);
	}
	
	/**
	 * 只有一种可杠时照常杠；
	 * 多种可杠且已有吃牌时，只杠目标牌
	 */
	@Override
	protected Card gang(Set<Card> candidateCards, CardsInfo cardsInfo, Dir userDir) {
	    // A single candidate goes to the parent whether or not it is a target.
	    if (candidateCards.size() == 1) {
			Card first = candidateCards.iterator().next();
			if (first == minCard || first == midCard || first == maxCard) {
                return super.gang(candidateCards, cardsInfo, userDir);
            }
			// 非目标牌也杠
			return super.gang(candidateCards, cardsInfo, userDir);
			
		}
		// 若有吃牌则不杠非目标牌
		Set<Card> filteredGangSet = new HashSet<Card>(candidateCards);
		HandList handList = cardsInfo.getChiPengGang(userDir);
		boolean chied = handList.checkExist(HandList.HandCategory.Chi);
        Iterator<Card> iter = filteredGangSet.iterator();
        // Without a chow every candidate reaches the parent; with one only targets do, and the
        // filtered set may then be empty.
        if (chied) {
            while (iter.hasNext()) {
                Card next = iter.next();
                if (next != minCard && next != midCard && next != maxCard) {
                    iter.remove();
                }
            }
        }
		
		return super.gang(filteredGangSet, cardsInfo, userDir);
	}

}
