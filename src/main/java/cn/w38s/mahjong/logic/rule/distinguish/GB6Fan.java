/*
 * Evaluates 6-fan Guobiao patterns as static predicates over one player's cards in CardsInfo. Most
 * checks merge concealed and melded cards, then inspect kinds, suits or meld types. isPengPengHu
 * and isQuanQiuRen look at the concealed cards and the meld list separately. isSanSeSanBuGao
 * searches instead: it enumerates wan sequences and builds matching bing and tiao sequences
 * through buildGroup. It confirms each candidate with removeAndValidate, which asks
 * GBRule.checkHuPai whether the cards left after removing those nine still form a winning hand.
 */
package cn.w38s.mahjong.logic.rule.distinguish;

import cn.w38s.mahjong.logic.rule.GBRule;
import cn.w38s.mahjong.logic.rule.RuleHelper;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.HandList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GB6Fan {

    /**
     * Any chi meld rules the pattern out. The concealed cards must then split into triplets plus
     * exactly one pair.
     */
    public static boolean isPengPengHu(CardsInfo cardsInfo, Dir dir) {
        HandList handList = cardsInfo.getChiPengGang(dir);
        for (Hand hand : handList.getAllHand()) {
            if (hand.getType() == Hand.HandType.Chi) {
                return false;
            }
        }

        CardArray shouPai = cardsInfo.getShouPai(dir);

        // 只能有一对将，其余为刻子
        boolean hasExistedJiang = false;
        for (Card card : shouPai.cardSet()) {
            int count = shouPai.countOf(card);
            // Per-kind count in the concealed cards: 2 is the single allowed pair, and a second
            // pair fails; 1 or 4 fails because neither fits a triplet-plus-pair split; 3 falls
            // through as a triplet.
            switch (count) {
                case 2:
                    if (hasExistedJiang) {
                        return false;
                    }
                    hasExistedJiang = true;
                    break;
                case 1:
                case 4:
                    return false;
                default:

            }
        }

        // False when no pair was found, for example when the concealed cards hold only triplets.
        return hasExistedJiang;
    }

    /** 混一色 */
    public static boolean isHunYiShe(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());

        // 有字牌
        CardArray ziPais = allCards.getZiPai();
        if (ziPais.size() != 0) {
            allCards.remove(ziPais);
            if (allCards.size() != 0) {
                result = RuleHelper.sameColor(allCards);
            }
        }
        return result;
    }

    /** 三色三步高 */
    public static boolean isSanSeSanBuGao(CardsInfo cardsInfo, Dir dir) {

        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        // Only chi melds join the concealed cards, since peng and gang melds cannot supply a
        // sequence. This pool is also what the later win check runs on.
        List<Hand> list = cardsInfo.getChiPengGang(dir).getAllHand();
        for (Hand hand : list) {
            if (hand.getType() == Hand.HandType.Chi) {
                allCards.add(hand);
            }
        }

        // 确定第一种顺子
        List<CardArray> wanSunZiSet = RuleHelper.enumSunZi(allCards, CardType.Wan);
        for (CardArray sunZi : wanSunZiSet) {
            // Sorting puts the lowest card of the wan sequence at get(0); its getTypeIndex becomes
            // the anchor i for the offsets below.
            sunZi.sort();
            Card wanStartCard = sunZi.get(0);
            int index = wanStartCard.getTypeIndex();
            // Candidate sequences as index triples relative to i: i-1..i+1, i-2..i, i+1..i+3 and
            // i+2..i+4. With wan 456 (i = 4) they are 345, 234, 567 and 678.
            int[] bing1 = new int[]{index - 1, index, index + 1},
                    bing2 = new int[]{index - 2, index - 1, index},
                    tiao1 = new int[]{index + 1, index + 2, index + 3},
                    tiao2 = new int[]{index + 2, index + 3, index + 4};

            // The six tests place the wan run as the top, middle or bottom step, each with bing
            // and tiao swapped. For example, bing 345 with tiao 234 makes wan 456 the highest
            // step.
            if (RuleHelper.containsGroup(allCards, CardType.Bing, bing1)
                    && RuleHelper.containsGroup(allCards, CardType.Tiao, bing2)) {
                List<Card> cards = buildGroup(sunZi, CardType.Bing, bing1, CardType.Tiao, bing2);
                // A candidate counts only if the rest of the hand still wins without its nine
                // cards. Otherwise the next arrangement or the next wan sequence is tried.
                if (removeAndValidate(allCards, cards)) {
                    return true;
                }
            }

            if (RuleHelper.containsGroup(allCards, CardType.Tiao, bing1)
                    && RuleHelper.containsGroup(allCards, CardType.Bing, bing2)) {
                List<Card> cards = buildGroup(sunZi, CardType.Tiao, bing1, CardType.Bing, bing2);
                if (removeAndValidate(allCards, cards)) {
                    return true;
                }
            }

            if (RuleHelper.containsGroup(allCards, CardType.Bing, bing1)
                    && RuleHelper.containsGroup(allCards, CardType.Tiao, tiao1)) {
                List<Card> cards = buildGroup(sunZi, CardType.Bing, bing1, CardType.Tiao, tiao1);
                if (removeAndValidate(allCards, cards)) {
                    return true;
                }
            }

            if (RuleHelper.containsGroup(allCards, CardType.Tiao, bing1)
                    && RuleHelper.containsGroup(allCards, CardType.Bing, tiao1)) {
                List<Card> cards = buildGroup(sunZi, CardType.Tiao, bing1, CardType.Bing, tiao1);
                if (removeAndValidate(allCards, cards)) {
                    return true;
                }
            }

            if (RuleHelper.containsGroup(allCards, CardType.Bing, tiao1)
                    && RuleHelper.containsGroup(allCards, CardType.Tiao, tiao2)) {
                List<Card> cards = buildGroup(sunZi, CardType.Bing, tiao1, CardType.Tiao, tiao2);
                if (removeAndValidate(allCards, cards)) {
                    return true;
                }
            }

            if (RuleHelper.containsGroup(allCards, CardType.Tiao, tiao1)
                    && RuleHelper.containsGroup(allCards, CardType.Bing, tiao2)) {
                List<Card> cards = buildGroup(sunZi, CardType.Tiao, tiao1, CardType.Bing, tiao2);
                if (removeAndValidate(allCards, cards)) {
                    return true;
                }
            }
        }

        // Reached when no wan sequence led to a valid three-step set, which includes a hand with
        // no wan sequence at all.
        return false;
    }

    /** 五门齐 */
    public static boolean isWuMenQi(CardsInfo cardsInfo, Dir dir) {
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());
        // Counts the distinct CardType values among the card kinds. Five types qualify, for
        // example wan, tiao, bing, wind and dragon all present.
        Set<Card> cardSet = allCards.cardSet();
        Set<CardType> typeSet = new HashSet<>();
        for (Card card : cardSet) {
            typeSet.add(card.getType());
        }
        return typeSet.size() == 5;
    }

    /** 全求人 */
    public static boolean isQuanQiuRen(CardsInfo cardsInfo, Dir dir, CheckoutData.HuType huType) {
        // All three conditions must hold: no concealed gang meld, exactly two concealed cards, and
        // a win that is not isZiMo.
        boolean result = false;
        HandList chiPengGang = cardsInfo.getChiPengGang(dir);
        // 没有暗杠
        if (chiPengGang.checkExist(HandList.HandCategory.AnGang)) {
            return result;
        }
        // 只剩一张牌，是点和的
        CardArray shouPai = cardsInfo.getShouPai(dir);
        if (shouPai.size() != 2) {
            return result;
        }
        if (huType.isZiMo) {
            return result;
        }
        result = true;
        return result;
    }

    /** 双暗杠 */
    public static boolean isShuangAnGang(CardsInfo cardsInfo, Dir dir) {
        int count = 0;
        List<Hand> list = cardsInfo.getChiPengGang(dir).getAllHand();
        for (Hand hand : list) {
            if (hand.getType() == Hand.HandType.AnGang) {
                count++;
            }
        }
        // Needs exactly two concealed gang melds; one, three or four do not count here.
        return count == 2;
    }

    /** 双箭刻 */
    public static boolean isShuangJianKe(CardsInfo cardsInfo, Dir dir) {
        boolean result = true;
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());
        List<Card> cardList = Arrays.asList(
                Card.BAI,
                Card.ZHONG,
                Card.FA);
        int count = 0;
        for (Card card : cardList) {
            int countOfCard = allCards.countOf(card);
            // A dragon counts toward the total when held three or more times, so a Zhong gang
            // counts like a triplet.
            if (countOfCard >= 3) {
                count++;
            }
        }
        // result never changes from true, so the return is simply whether exactly two dragons
        // reached three; with all three dragons it is false.
        return count != 2 ? false : result;
    }

    /**
     * Removes the nine candidate cards from the getCopy result and asks GBRule.checkHuPai whether
     * the remainder still forms a winning hand.
     */
    private static boolean removeAndValidate(CardArray allCards, List<Card> cards) {
        CardArray tempAllCards = allCards.getCopy();
        tempAllCards.removeExactly(cards);
        return GBRule.checkHuPai(tempAllCards);
    }

    /**
     * Builds the nine-card list: the wan sequence's own cards first, then one card per index of
     * each group, looked up with Card.find(index + getTypePrefix()). For a prefix p, indexes 3, 4,
     * 5 look up p+3, p+4 and p+5.
     */
    private static List<Card> buildGroup(CardArray sunZi,
                                  CardType type1, int[] indexs1,
                                  CardType type2, int[] indexs2) {
        int typePrefix1 = type1.getTypePrefix();
        int typePrefix2 = type2.getTypePrefix();
        List<Card> cards = new ArrayList<>();
        cards.addAll(sunZi.getCards());
        for (int index1 : indexs1) {
            cards.add(Card.find(index1 + typePrefix1));
        }
        for (int index2 : indexs2) {
            cards.add(Card.find(index2 + typePrefix2));
        }
        return cards;
    }
}
