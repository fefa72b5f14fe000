/*
 * Judges whether a hand can build the pattern where wan, bing and tiao each cover a different one
 * of the ranges 123, 456 and 789, and then guides play toward it. isSuit filters the melds, then
 * findBestMatch tries every way to give the three ranges to the three suits. It records the best
 * count in bestLength and the matching hand tiles in bestGroupInHand. restraintChuPaiRange
 * protects those hand tiles from discards. chi accepts a claim only if it starts on 1, 4 or 7 and
 * does not lower the count.
 */
package cn.w38s.mahjong.logic.ai.gb_strategy;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.HandList;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 花龙 */
public class HuaLongStrategy extends NormalStrategy {

    private static final int OPTIMUM_147_258_369 = 7;
    private int bestLength;
    private Set<Card> bestGroupInHand;

    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
        boolean suit = false;
        HandList cpg = cardsInfo.getChiPengGang(dir);
        // 判断吃过的牌
        HandList validChi = new HandList();
        // A peng or gang, or a chi not starting on 1, 4 or 7, counts against the pattern; the
        // second such meld ends the check with false.
        int invalidCPGNum = 0;
        for (Hand hand : cpg.getAllHand()) {
            if (hand.getType() != Hand.HandType.Chi) {
                if (++invalidCPGNum >= 2) {
                    return suit;
                }
            } else {
                // Sorts the chi in place so its first card is the lowest; the last decimal digit
                // of that card's id is then compared with 1, 4 or 7.
                hand.sort();
                int minCardId = hand.get(0).getId() % 10;
                if (minCardId == 1 || minCardId == 4 || minCardId == 7) {
                    // 保留这个吃，之后要用
                    validChi.addHand(hand);
                } else {
                    if (++invalidCPGNum >= 2) {
                        return suit;
                    }
                }
            }
        }
        CardArray inHand = cardsInfo.getShouPai(dir);
        // 找手牌中最多能匹配的牌数
        bestLength = findBestMatch(validChi.getAllHand(), inHand);
        // Seven of the nine needed tiles, counted over valid chis and distinct hand tiles, marks
        // the hand suitable.
        suit = bestLength >= OPTIMUM_147_258_369;
        return suit;
    }

    @Override
    protected CardArray restraintChuPaiRange(CardArray inHand, HandList chiPengGang) {
        // 手牌中已经找到的 123、456、789 不出
        CardArray inHandCopy = inHand.getCopy();
        // bestGroupInHand holds the matched hand tiles of the winning arrangement only.
        if (bestGroupInHand != null) {
            // bestGroupInHand comes from the most recent findBestMatch call, which chi may also
            // have run; cards supplied by a chi meld are not in it.
            inHandCopy.removeExactly(bestGroupInHand);
        }
        return inHandCopy;
    }

    @Override
    protected CardArray chi(Card target, CardsInfo cardsInfo, Dir dir) {
        HandList cpg = cardsInfo.getChiPengGang(dir);
        // super.chi proposes the hand cards to combine with the target; below, the claim is kept
        // only if it fits the pattern.
        CardArray otherCards = super.chi(target, cardsInfo, dir);
        if (otherCards == BU_CHI) {
            otherCards = BU_CHI;
        } else {
            // 判断是否能吃
            CardArray otherCardsCopy = otherCards.getCopy();
            otherCardsCopy.add(target);
            otherCardsCopy.sort();
            // 最小的牌是不是 1、4、7
            int minCardId = otherCardsCopy.get(0).getId() % 10;
            // The new chi must start on 1, 4 or 7, e.g. target 5 with 4 and 6 from hand starts on
            // 4 and passes.
            if (minCardId == 1 || minCardId == 4 || minCardId == 7) {
                // 判断吃了之后匹配数会不会变少
                CardArray inHandCopy = cardsInfo.getShouPai(dir).getCopy();
                inHandCopy.remove(otherCards);
                List<Hand> validChi = getValidChi(cpg);
                validChi.add(new Hand(otherCardsCopy, Hand.HandType.Chi));
                // Re-runs the match as if the chi were made, with its hand cards removed, and this
                // overwrites bestGroupInHand. The claim goes ahead only if the result is at least
                // the bestLength stored by isSuit.
                int bestLength = findBestMatch(validChi, inHandCopy);
                if (bestLength >= this.bestLength) {
                    return otherCards;
                }
            }
            otherCards = BU_CHI;
        }
        return otherCards;
    }

    /**
     * Collects the chis that start on 1, 4 or 7, sorting each in place when needed; these are the
     * same Hand objects held in the melds.
     */
    private List<Hand> getValidChi(HandList cpg) {
        List<Hand> validChi = new ArrayList<>(4);
        for (Hand hand : cpg.getAllHand()) {
            if (hand.getType() == Hand.HandType.Chi) {
                if (!hand.isSorted()) {
                    hand.sort();
                }
                int minCardId = hand.get(0).getId() % 10;
                if (minCardId == 1 || minCardId == 4 || minCardId == 7) {
                    validChi.add(hand);
                }
            }
        }
        return validChi;
    }

    @Override
    protected boolean peng(Card target, CardsInfo cardsInfo, Dir dir) {
        // Peng is considered only while the player has no melds at all; in isSuit any pung counts
        // against the pattern. gang below uses the same rule.
        return cardsInfo.getChiPengGang(dir).size() == 0 && super.peng(target, cardsInfo, dir);
    }

    @Override
    protected Card gang(Set<Card> gangSet, CardsInfo cardsInfo, Dir dir) {
        return cardsInfo.getChiPengGang(dir).size() == 0 ?
                super.gang(gangSet, cardsInfo, dir) : BU_GANG;
    }

    /**
     * 以手牌和有效的吃牌为基础，找三种花色分别组成 123、456、789 的最多牌数
     *
     * @param validChiHandList 有效的吃牌Hand
     * @param inHand           手牌
     * @return 匹配到的牌数
     */
    private int findBestMatch(List<Hand> validChiHandList, CardArray inHand) {
        Set<Card> wanGroup;
        Set<Card> bingGroup;
        Set<Card> tiaoGroup;
        Set<Card> bestGroup = new HashSet<>();
        Set<Card> bestInHand = new HashSet<>();
        // 排列组合
        for (FindType firstFindType : FindType.values()) {
            // bestGroupInHand is reset before each suit search so that it collects only that
            // search's hand tiles, which are then captured in a local.
            bestGroupInHand = new HashSet<>();
            wanGroup = find147Or258Or369(inHand, CardType.Wan, firstFindType, validChiHandList);
            Set<Card> wanInHand = bestGroupInHand;
            for (FindType secondFindType : firstFindType.excludeSelf()) {
                bestGroupInHand = new HashSet<>();
                bingGroup = find147Or258Or369(inHand, CardType.Bing, secondFindType, validChiHandList);
                Set<Card> bingInHand = bestGroupInHand;

                FindType findTypeFromTiao = FindType.excludeOtherTwo(firstFindType, secondFindType);
                bestGroupInHand = new HashSet<>();
                tiaoGroup = find147Or258Or369(inHand, CardType.Tiao, findTypeFromTiao, validChiHandList);
                Set<Card> tiaoInHand = bestGroupInHand;

                // 加起来
                int matchedNum = wanGroup.size() + bingGroup.size() + tiaoGroup.size();
                // Only a strictly larger total replaces the best, so among equal totals the first
                // assignment tried is kept.
                if (bestGroup.size() < matchedNum) {
                    bestGroup.clear();
                    bestGroup.addAll(wanGroup);
                    bestGroup.addAll(bingGroup);
                    bestGroup.addAll(tiaoGroup);
                    bestInHand.clear();
                    bestInHand.addAll(wanInHand);
                    bestInHand.addAll(bingInHand);
                    bestInHand.addAll(tiaoInHand);
                }
            }
        }
        // Publishes the hand tiles of the best assignment for restraintChuPaiRange.
        bestGroupInHand = bestInHand;
        return bestGroup.size();
    }

    private Set<Card> find147Or258Or369(CardArray inHand, CardType cardType, FindType findType,
                                        List<Hand> validChiHandList) {
        Set<Card> found = new HashSet<>();
        // A valid chi of this suit with the wanted start supplies all three cards and returns at
        // once, without adding them to bestGroupInHand.
        for (Hand hand : validChiHandList) {
            if (!hand.isSorted()) {
                hand.sort();
            }
            Card minCard = hand.get(0);
            if (minCard.getType() != cardType) {
                continue;
            }
            int cardId = minCard.getId() % 10;
            if ((findType == FindType.FIND_123 && cardId == 1)
                    || (findType == FindType.FIND_456 && cardId == 4)
                    || (findType == FindType.FIND_789 && cardId == 7)) {
                found.addAll(hand.getCards());
                return found;
            }
        }
        CardArray inHandSomeColor = inHand.getSpecialCardType(cardType);
        // Otherwise takes the distinct hand tiles of this suit within the wanted range; duplicates
        // count once, so two 5-bing give one match.
        for (Card card : inHandSomeColor.cardSet()) {
            if (card.isXuShu()) {
                int id = card.getId() % 10;
                if (findType == FindType.FIND_123) {
                    if (id == 1 || id == 2 || id == 3) {
                        found.add(card);
                    }
                } else if (findType == FindType.FIND_456) {
                    if (id == 4 || id == 5 || id == 6) {
                        found.add(card);
                    }
                } else if (findType == FindType.FIND_789) {
                    if (id == 7 || id == 8 || id == 9) {
                        found.add(card);
                    }
                }
            }
        }
        bestGroupInHand.addAll(found);
        return found;
    }

    /**
     * The three ranges a suit can cover; each assignment gives every suit a different one.
     */
    private enum FindType {
        FIND_123, FIND_456, FIND_789;

        /**
         * Returns the two other values in declaration order, e.g. FIND_456 gives FIND_123 and
         * FIND_789.
         */
        public FindType[] excludeSelf() {
            FindType[] otherCases = new FindType[2];
            int index = 0;
            for (FindType theFindType : values()) {
                if (ordinal() != theFindType.ordinal()) {
                    otherCases[index++] = theFindType;
                }
            }
            return otherCases;
        }

        /**
         * Returns the value equal to neither argument; with two distinct arguments there is
         * exactly one.
         */
        public static FindType excludeOtherTwo(FindType first, FindType second) {
            for (FindType findType : values()) {
                int ordinal = findType.ordinal();
                if (ordinal != first.ordinal() && ordinal != second.ordinal()) {
                    return findType;
                }
            }
            return null;
        }
    }
}
