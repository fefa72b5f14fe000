/*
 * Steers an AI hand toward a knitted-dragon shape, where each of wan, bing and tiao supplies a
 * different one of the index groups 1-4-7, 2-5-8 and 3-6-9. isSuit decides whether the hand
 * qualifies and caches the largest matched card set in bestGroup. The discard range, chi, peng and
 * gang overrides all read that cache, so isSuit must run first for the same seat. Once any meld
 * exists, chi, peng and gang decline. Otherwise chi and peng first ask the base strategy, then
 * re-run findBestMatch on the cards that would remain to check that the match does not shrink.
 */
package cn.w38s.mahjong.logic.ai.gb_strategy;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.HandList;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

// 组合龙
public class ZuHeLongStrategy extends NormalStrategy {
    private static final int NINE = 9; // 手牌至少要多于9张
    private static final int OPTIMUM_147_258_369 = 7; // 147, 258, 369取最优时，所持有的最少牌张数

    /**
     * Distinct cards of the best match from the last isSuit call. It stays null until isSuit gets
     * past its early returns, and every override below reads it.
     */
    private Set<Card> bestGroup; // 缓存最佳组合

    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
        boolean suit = false;
        CardArray inHand = cardsInfo.getShouPai(dir);
        // Needs more than nine cards in hand and at most one meld.
        if (inHand.size() <= NINE || cardsInfo.getChiPengGang(dir).size() > 1)
            return suit;
        if (inHand.cardSet().size() < 7) // 少于7个不同的牌
            return suit;
        bestGroup = findBestMatch(inHand);
        // Qualifies with seven or more of the nine knitted cards. For example, 1,4,7 wan plus
        // 2,5,8 bing plus 3,6 tiao gives 8.
        suit = bestGroup.size() >= OPTIMUM_147_258_369;
        return suit;
    }

    @Override
    protected CardArray restraintChuPaiRange(CardArray inHand, HandList chiPengGang) {
        CardArray restraint = inHand.getCopy();
        // Only cards outside the cached match are discard candidates, so matched cards are kept.
        restraint.removeExactly(bestGroup);
        return restraint;
    }

    @Override
    protected CardArray chi(Card target, CardsInfo cardsInfo, Dir dir) {
        CardArray chiCards;

        if (cardsInfo.getChiPengGang(dir).size() > 0) // 已吃碰杠过
            chiCards = BU_CHI;
        else {
            chiCards = super.chi(target, cardsInfo, dir);
            if (chiCards == BU_CHI) // 普通策略不吃，就不吃
                chiCards = BU_CHI;
            else { // 吃了后，重新计算最佳组合的数量是否改变
                CardArray inHandCopy = cardsInfo.getShouPai(dir).getCopy();
                inHandCopy.remove(chiCards);
                int afterChiSize = findBestMatch(inHandCopy).size();
                // The chi is refused if every card left after it belongs to the match. It is also
                // refused when the match would become smaller than the cached one.
                if (afterChiSize == inHandCopy.size())
                    chiCards = BU_CHI; // 吃了全是搭子
                else if (afterChiSize < bestGroup.size())
                    chiCards = BU_CHI;
            }
        }

        return chiCards;
    }

    @Override
    protected boolean peng(Card target, CardsInfo cardsInfo, Dir dir) {
        boolean result = false;

        if (cardsInfo.getChiPengGang(dir).size() > 0) // 已吃碰杠过
            result = false;
        else {
            boolean pengStatues = super.peng(target, cardsInfo, dir);
            if (pengStatues) {
                CardArray inHandCopy = cardsInfo.getShouPai(dir).getCopy();
                // Two copies leave the hand to form the peng meld.
                inHandCopy.remove(target);
                inHandCopy.remove(target);
                Set<Card> newMatch = findBestMatch(inHandCopy);
                if (newMatch.size() != inHandCopy.size()) // 存在搭子
                    if (newMatch.size() >= bestGroup.size()) // 最佳牌没有降低
                        result = true;
            }
        }

        return result;
    }

    @Override
    protected Card gang(Set<Card> gangSet, CardsInfo cardsInfo, Dir dir) {
        Card result;

        if (cardsInfo.getChiPengGang(dir).size() > 0) // 已吃碰杠过
            result = BU_GANG;
        else { // 不在最佳组合里的牌才杠
            result = BU_GANG;
            Iterator<Card> iterator = gangSet.iterator();
            while (iterator.hasNext()) {
                Card card = iterator.next();
                // Takes the first candidate, in the set's iteration order, that is not in the
                // cached match; cards in the match are never ganged.
                if (!bestGroup.contains(card)) {
                    result = card;
                    break;
                }
            }
        }

        return result;
    }

    // FIXME 没有考虑无用的搭子
    // 从参数牌中，寻找适合组合龙的组合
    static Set<Card> findBestMatch(CardArray inHand) {
        Set<Card> bestGroup = new HashSet<Card>();

        CardArray wan = inHand.getSpecialCardType(CardType.Wan);
        CardArray bing = inHand.getSpecialCardType(CardType.Bing);
        CardArray tiao = inHand.getSpecialCardType(CardType.Tiao);

        // Tries all six ways to give the groups to the suits: three choices for wan, two left for
        // bing, and the last one for tiao.
        for (FindType findTypeFromWan : FindType.values()) { // 先定好万子的组合方式
            Set<Card> wanGroup = find147Or258Or369(wan, findTypeFromWan); // 万子的组合

            for (FindType findTypeFromBing : findTypeFromWan.excludeSelf()) {  // 在留下的组合方式里，定好筒子的组合方式
                Set<Card> bingGroup = find147Or258Or369(bing, findTypeFromBing); // 筒子的组合

                FindType findTypeFromTiao = FindType.excludeOtherTwo(findTypeFromWan, findTypeFromBing); // 剩下组合方式是条子的组合
                Set<Card> tiaoGroup = find147Or258Or369(tiao, findTypeFromTiao); // 条子的组合

                // Each group holds distinct cards, so the sum is at most nine.
                int matchedNum = wanGroup.size() + bingGroup.size() + tiaoGroup.size();
                // The strict comparison keeps the first assignment found when two give the same
                // count.
                if (bestGroup.size() < matchedNum) {
                    bestGroup.clear();
                    bestGroup.addAll(wanGroup);
                    bestGroup.addAll(bingGroup);
                    bestGroup.addAll(tiaoGroup);
                }
            }
        }

        return bestGroup;
    }

    // 从一花色的牌中，寻找某一种交叉排列（147、258、369）的组合
    private static Set<Card> find147Or258Or369(CardArray someColorCards, FindType findType) {
        Set<Card> found = new HashSet<Card>();

        // Iterates distinct cards, so duplicates count once.
        for (Card card : someColorCards.cardSet()) {
            if (!card.isXuShu()) // 只要序数牌
                continue;

            // The id's last decimal digit is the index within the suit; for example, an id ending
            // in 7 falls in the 1-4-7 group.
            int typeIndex = card.getId() % 10;
            if (findType == FindType.FIND_147) {
                if (typeIndex == 1 || typeIndex == 4 || typeIndex == 7)
                    found.add(card);
            } else if (findType == FindType.FIND_258) {
                if (typeIndex == 2 || typeIndex == 5 || typeIndex == 8)
                    found.add(card);
            } else if (findType == FindType.FIND_369) {
                if (typeIndex == 3 || typeIndex == 6 || typeIndex == 9)
                    found.add(card);
            }
        }

        return found;
    }

    private enum FindType {
        FIND_147, FIND_258, FIND_369;

        public FindType[] excludeSelf() {
            // Returns the other two constants in declaration order; for example, FIND_258 gives
            // FIND_147, FIND_369.
            FindType[] otherCases = new FindType[FindType.values().length - 1];
            int index = 0;
            for (FindType theFindType : FindType.values())
                if (this.ordinal() != theFindType.ordinal())
                    otherCases[index++] = theFindType;
            return otherCases;
        }

        /**
         * With two different arguments, the loop returns the third constant, so the trailing null
         * is not reached.
         */
        public static ZuHeLongStrategy.FindType excludeOtherTwo(ZuHeLongStrategy.FindType first, ZuHeLongStrategy.FindType second) {
            for (ZuHeLongStrategy.FindType type : ZuHeLongStrategy.FindType.values()) {
                if (type.ordinal() != first.ordinal() && type.ordinal() != second.ordinal())
                    return type;
            }
            return null;
        }
    }
}
