/*
 * Checks 88-fan Guobiao patterns as static predicates. Most of them merge one player's concealed
 * and melded cards and test kind counts or kind sets. isSiGang defers to RuleHelper.countOfGang,
 * and isLianQiDui looks only at the concealed cards. isShiSanYao takes a ready CardArray rather
 * than CardsInfo. isJiuLianBaoDeng looks cards up by suit prefix plus a rank, while isShiSanYao
 * reads the last decimal digit of card ids.
 */
package cn.w38s.mahjong.logic.rule.distinguish;

import cn.w38s.mahjong.logic.rule.RuleHelper;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GB88Fan {

    /** 大四喜 */
    public static boolean isDaSiXi(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;

        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());
        Card[] fengCards = new Card[]{Card.DONG_FENG, Card.NAN_FENG, Card.XI_FENG, Card.BEI_FENG};
        // Each of the four winds needs three or more cards; any wind below three fails at once.
        for (Card fengCard : fengCards) {
            int countOfFeng = allCards.countOf(fengCard);
            if (countOfFeng < 3) {
                return result;
            }
        }
        result = true;
        return result;
    }

    /** 大三元 */
    public static boolean isDaSanYuan(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());
        Card[] sanYuanCards = new Card[]{Card.ZHONG, Card.FA, Card.BAI};
        // Each of the three dragons needs three or more cards.
        for (Card sanYuanCard : sanYuanCards) {
            if (allCards.countOf(sanYuanCard) < 3) {
               return result;
            }
        }
        result = true;
        return result;
    }

    /** 绿一色 */
    public static boolean isLvYiSe(CardsInfo cardsInfo, Dir dir) {
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());
        List<Card> ziCardList = Arrays.asList(
                Card.FA,
                Card.T2, Card.T3, Card.T4, Card.T6, Card.T8);
        Set<Card> zhiCardSet = new HashSet<>(ziCardList);
        // Every distinct kind must be Fa or one of tiao 2, 3, 4, 6 and 8; a single other kind
        // fails.
        return zhiCardSet.containsAll(allCards.cardSet());
    }

    /** 九连宝灯 */
    public static boolean isJiuLianBaoDeng(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;
        // 没有碰杠
        if (cardsInfo.getChiPengGang(dir).size() > 0) {
            return result;
        }

        CardArray allCards = new CardArray();
        allCards.add(cardsInfo.getShouPai(dir).getCopy());
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());
        // 14个牌
        if (allCards.size() != 14) {
            return result;
        }

        // 同一花色
        if (!RuleHelper.sameColor(allCards)) {
            return result;
        }

        // 不是字牌或者无效花色
        CardType type = allCards.get(0).getType();
        if (type == CardType.Feng || type == CardType.SanYuan || type == CardType.Unknown) {
            return result;
        }

        // Cards are looked up by suit prefix plus 1, 9 and 2 through 8. A shape such as 1 1 1 2 3
        // 4 5 6 7 8 9 9 9 uses 3 + 3 + 7 = 13 cards, and one more card of the same suit reaches
        // the 14 required above.
        int typePrefix = type.getTypePrefix();
        Card card = Card.find(typePrefix + 1);
        // 三个以上1
        if (allCards.countOf(card) < 3) {
            return result;
        }

        card = Card.find(typePrefix + 9);
        // 三个以上9
        if (allCards.countOf(card) < 3) {
            return result;
        }

        // 2-8每种至少一个
        for (int i = 2; i < 9; i++) {
            card = Card.find(typePrefix + i);
            if (allCards.countOf(card) < 1) {
                return result;
            }
        }

        return true;
    }

    /** 四杠 */
    public static boolean isSiGang(CardsInfo cardsInfo, Dir dir) {
        // Needs exactly four gangs, as counted by RuleHelper.countOfGang.
        int gangCount = RuleHelper.countOfGang(cardsInfo, dir);
        return gangCount == 4;
    }

    /** 连七对 */
    public static boolean isLianQiDui(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;
        // Only concealed cards are used here; melds are not added.
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        // 同一花色
        if (!RuleHelper.sameColor(allCards)) {
            return result;
        }

        if (GB24Fan.isQiDui(allCards)) {
            Set<Card> allCardSet = allCards.cardSet();
            // Needs seven distinct kinds in seven pairs. Their ids go to
            // RuleHelper.existIncreasingSequence with length 7, in the set's iteration order.
            if (allCardSet.size() == 7) {
                List<Integer> cardIdList = new ArrayList<>();
                for (Card card : allCardSet) {
                    cardIdList.add(card.getId());
                }
                result = RuleHelper.existIncreasingSequence(cardIdList, 7);
            }
        }
        return result;
    }

    /** 十三幺 */
    public static boolean isShiSanYao(CardArray allCards) {
        boolean result = false;
        // 有且只有13张不同的牌
        if (allCards.size() != 14) {
            return result;
        }

        Set<Card> cards = allCards.cardSet();
        // Fourteen cards with exactly thirteen kinds means one kind appears twice and every other
        // kind appears once.
        if (cards.size() != 13) {
            return result;
        }

        for (Card card : cards) {
            int id = card.getId();
            // A suit card passes only when its id ends in 1 or 9 in decimal; wind and dragon cards
            // pass whatever their id.
            boolean isYaoJiu = id % 10 == 1 || id % 10 == 9;
            // 字牌
            if (card.getType() == CardType.Feng || card.getType() == CardType.SanYuan) {
                continue;
            }
            if (isYaoJiu) {
                continue;
            }
            return result;
        }

        result = true;
        return result;
    }
}
