/*
 * Two 48-fan checks for the GB rule set, both built on tile counts. isYiSeSiTongShun looks for
 * suited tiles held four times each, as four identical chows produce. isYiSeSiJieGao looks for
 * four consecutive suited triplets. Both take the candidate tiles out of a working copy of the
 * hand, and GBRule.checkHuPai decides whether what remains still forms a win; RuleHelper supplies
 * the consecutive-id searches.
 */
package cn.w38s.mahjong.logic.rule.distinguish;

import cn.w38s.mahjong.logic.rule.GBRule;
import cn.w38s.mahjong.logic.rule.RuleHelper;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.HandList;

import java.util.ArrayList;
import java.util.List;

public class GB48Fan {
    /**
     * 判定是否 为“一色四同顺”：
     * 判定标准：一种花色四副序数相同的顺子
     */
    public static boolean isYiSeSiTongShun(CardsInfo cardsInfo, Dir dir) {
        boolean result;

        HandList cpg = cardsInfo.getChiPengGang(dir);
        // Any kong meld rules the pattern out.
        if (cpg.checkExist(HandList.HandCategory.Gang)) {
            result = false;
        } else {
            CardArray allCards = cardsInfo.getShouPai(dir).getCopy();

            List<Hand> allHand = cpg.getAllHand();
            // Only chow melds are merged in, so melded pungs add nothing to the four-copy counts.
            for (Hand hand : allHand) {
                if (hand.getType() == Hand.HandType.Chi) {
                    allCards.add(hand);
                }
            }

            List<Integer> gangCardIds = new ArrayList<>();
            for (Card card : allCards.cardSet()) {
                // Four identical chows such as 4 x W345 give W3, W4 and W5 exactly four times
                // each, so suited tiles with a count of 4 are the candidates.
                if (card.isXuShu() && allCards.countOf(card) == 4) {
                    gangCardIds.add(card.getId());
                }
            }

            if (gangCardIds.size() < 3) {
                result = false;
            } else {
                if (RuleHelper.existIncreasingSequence(gangCardIds, 3)) {
                    // Four copies of each of the first three collected ids are removed, and
                    // checkHuPai then judges the remaining tiles.
                    for (int i = 0; i < 3; i++) {
                        Card card = Card.find(gangCardIds.get(i));
                        CardArray hand = new CardArray(new Card[]{card, card, card, card});
                        allCards.remove(hand);
                    }
                    result = GBRule.checkHuPai(allCards);
                } else {
                    result = false;
                }
            }
        }

        return result;
    }

    /**
     * 判定是否 为“一色四节高”：
     * 判定标准：
     * 1，一种花色四副依次递增一位数的刻子。
     * 2，其余牌能组成和牌。
     */
    public static boolean isYiSeSiJieGao(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;

        HandList cpg = cardsInfo.getChiPengGang(dir);
        // Any chow meld rules the pattern out.
        if (cpg.checkExist(HandList.HandCategory.Chi)) {
            return result;
        } else {
            CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
            allCards.add(cpg.asCardArray());

            List<Integer> keZiCardIds = new ArrayList<>();
            for (Card card : allCards.cardSet()) {
                if (card.isXuShu() && allCards.countOf(card) >= 3) {
                    keZiCardIds.add(card.getId());
                }
            }

            if (keZiCardIds.size() >= 4) {
                // Integer.MAX_VALUE means there is no run of four consecutive ids; otherwise min
                // is the start of the run used for removal.
                int min = RuleHelper.findIncreasingSequence(keZiCardIds, 4);
                if (min != Integer.MAX_VALUE) {
                    for (int i = min; i < min + 4; i++) {
                        Card card = Card.find(i);
                        // A melded pung or kong is removed whole, so a kong's fourth tile goes
                        // too; a concealed triplet removes three copies.
                        Hand hand = cpg.containsCard(card);
                        if (hand != null) {
                            allCards.remove(hand);
                        } else {
                            CardArray cardArray = new CardArray();
                            cardArray.add(card);
                            cardArray.add(card);
                            cardArray.add(card);
                            allCards.remove(cardArray);
                        }
                    }
                    // An empty remainder returns false without calling checkHuPai.
                    if (allCards.size() == 0) {
                        return result;
                    } else {
                        result = GBRule.checkHuPai(allCards);
                    }
                }
            }
        }

        return result;
    }
}
