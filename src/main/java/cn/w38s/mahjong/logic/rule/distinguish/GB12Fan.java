/*
 * Decides several twelve-fan patterns for one seat by reading its concealed cards and its
 * chi/peng/gang melds from CardsInfo. The 组合龙 check also passes the cards left after a template
 * match to GBRule.checkHuPai, to confirm the rest still wins. The methods are static and share no
 * state. Removals and additions happen on copies taken with getCopy.
 */
package cn.w38s.mahjong.logic.rule.distinguish;

import cn.w38s.mahjong.logic.rule.GBRule;
import cn.w38s.mahjong.logic.rule.RuleHelper;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p> Description: [十二番]
 */
public class GB12Fan {
    /**
     * 全不靠
     *
     * @param allCards - 手牌，包括副露的手牌
     * @return 是否全不靠
     * @see RuleHelper#isBuKao(CardArray)
     */
    public static boolean isQuanBuKao(CardArray allCards) {
        // True only for exactly 14 cards, with melded cards included as the javadoc asks; any
        // other count, such as 13, gives false without calling RuleHelper.
        if (allCards.size() == 14 && RuleHelper.isBuKao(allCards)) {
            return true;
        }
        return false;
    }

    /**
     * 组合龙：三种花色分别由147、258、369组成，其余牌须能胡牌
     *
     * @param cardsInfo -
     * @param dir       -
     * @return -
     */
    public static boolean isZuHeLong(CardsInfo cardsInfo, Dir dir) {
        // Two or more melds reject the hand at once. With at most one meld, the 147/258/369 cards
        // are looked for only among concealed cards.
        if (cardsInfo.getChiPengGang(dir).size() > 1) {
            return false;
        }
        Card[][] templateCards = new Card[][]{
                {Card.B1, Card.B4, Card.B7, Card.W2, Card.W5, Card.W8, Card.T3, Card.T6, Card.T9},
                {Card.B2, Card.B5, Card.B8, Card.W1, Card.W4, Card.W7, Card.T3, Card.T6, Card.T9},
                {Card.B3, Card.B6, Card.B9, Card.W2, Card.W5, Card.W8, Card.T1, Card.T4, Card.T7},
                {Card.W1, Card.W4, Card.W7, Card.B2, Card.B5, Card.B8, Card.T3, Card.T6, Card.T9},
                {Card.W3, Card.W6, Card.W9, Card.B1, Card.B4, Card.B7, Card.T2, Card.T5, Card.T8},
                {Card.W3, Card.W6, Card.W9, Card.B2, Card.B5, Card.B8, Card.T1, Card.T4, Card.T7},
                {Card.T1, Card.T4, Card.T7, Card.W2, Card.W5, Card.W8, Card.B3, Card.B6, Card.B9},
                {Card.T2, Card.T5, Card.T8, Card.W1, Card.W4, Card.W7, Card.B3, Card.B6, Card.B9},
                {Card.T3, Card.T6, Card.T9, Card.W2, Card.W5, Card.W8, Card.B1, Card.B4, Card.B7},
        };

        CardArray shouPai = cardsInfo.getShouPai(dir).getCopy();
        // Each row spreads 147, 258 and 369 over the three suits. The first row whose nine cards
        // are all concealed, and whose leftover passes checkHuPai, gives true; otherwise the next
        // row is tried. With no melds the leftover is 14 − 9 = 5 cards.
        for (Card[] template : templateCards) {
            CardArray aCase = new CardArray(template);
            if (shouPai.contains(aCase)) {
                CardArray remain = shouPai.getCopy();
                remain.remove(aCase);
                if (GBRule.checkHuPai(remain)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否只剩字牌
     */
    private static boolean remainZiPai(CardArray cardArray) {
        // Stops at the first suited card; an empty array yields true.
        for (Card card : cardArray.getCards()) {
            if (card.isXuShu()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否大于五
     * 大于五：全部由6、7、8、9的序数牌组成
     */
    public static boolean isDaYuWu(CardsInfo cardsInfo, Dir dir) {
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());

        List<Card> cards = Arrays.asList(Card.B6, Card.B7, Card.B8, Card.B9, Card.T6, Card.T7, Card.T8, Card.T9, Card.W6, Card.W7, Card.W8, Card.W9);
        Set<Card> cardSet = new HashSet<>(cards);
        // Only distinct cards are compared, so counts don't matter. An honor fails because it is
        // absent from the set, and an empty hand passes. No winning-shape check is made here.
        return cardSet.containsAll(allCards.cardSet());
    }


    /**
     * 是否小于五
     * 小于五：全部由1、2、3、4的序数牌组成
     */
    public static boolean isXiaoYuWu(CardsInfo cardsInfo, Dir dir) {
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());

        List<Card> cards = Arrays.asList(Card.B1, Card.B2, Card.B3, Card.B4, Card.T1, Card.T2, Card.T3, Card.T4, Card.W1, Card.W2, Card.W3, Card.W4);
        Set<Card> cardSet = new HashSet<>(cards);
        return cardSet.containsAll(allCards.cardSet());
    }

    /**
     * 三风刻
     * 包括副露在内，恰好有三副风牌刻子。
     */
    public static boolean isSanFengKe(CardsInfo cardsInfo, Dir dir) {
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());
        int fengKeCount = 0;
        // Distinct cards are iterated, so a kong of four counts once. Four wind triplets give 4
        // and therefore false.
        for (Card card : allCards.cardSet()) {
            if (card.getType() == CardType.Feng && allCards.countOf(card) >= 3) {
                ++fengKeCount;
            }
        }
        return fengKeCount == 3;
    }


}
