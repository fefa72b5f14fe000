/*
 * Tests one player's hand against several 64-fan Guobiao patterns, each as a static predicate.
 * Most checks merge the concealed cards from getShouPai with the melded cards from getChiPengGang
 * into one CardArray and then count card kinds. isSiAnKe instead hands the hand, winning card and
 * win type to RuleHelper.sumAnKeCount. isQingYaoJiu and isYiSeShuangLongHui both call
 * GB24Fan.isQiDui on the merged cards: the first uses it to exclude a seven-pairs shape and the
 * second to require one.
 */
package cn.w38s.mahjong.logic.rule.distinguish;

import cn.w38s.mahjong.logic.rule.RuleHelper;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.HandList;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GB64Fan {

    /** 清幺九 */
    public static boolean isQingYaoJiu(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;

        // Merge concealed and melded cards so the test sees the whole hand, melds included.
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());

        // 没有七对
        if (!GB24Fan.isQiDui(allCards)) {
            List<Card> yaojiuCardList = Arrays.asList(
                    Card.W1, Card.W9,
                    Card.T1, Card.T9,
                    Card.B1, Card.B9);
            Set<Card> yaojiuCardSet = new HashSet<>(yaojiuCardList);
            // Passes only when every distinct card kind is one of the six suit terminals, so one
            // honor or middle card fails it; kinds {W1, W9, B1} pass and {W1, W2} fail.
            result = yaojiuCardSet.containsAll(allCards.cardSet());
        }
        return result;
    }

    /** 小四喜 */
    public static boolean isXiaoSiXi(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());
        Card[] fengCards = new Card[]{Card.DONG_FENG, Card.NAN_FENG, Card.XI_FENG, Card.BEI_FENG};
        // At most one wind may be held as exactly a pair, and every other wind needs three or
        // more. Trace: counts E3 S3 W3 N2 pass; E2 S2 fails at S because the pair slot is already
        // used; a wind held 0 or 1 times returns false at once.
        boolean pairAllowed = true;
        for (Card fengCard : fengCards) {
            int countOfFeng = allCards.countOf(fengCard);
            if (countOfFeng == 2) {
                if (pairAllowed) {
                    pairAllowed = false;
                    continue;
                }
                return result;
            }
            if (countOfFeng >= 3) {
                continue;
            }
            return result;
        }
        result = true;
        return result;
    }

    /** 小三元 */
    public static boolean isXiaoSanYuan(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());
        Card[] sanYuanCards = new Card[]{Card.ZHONG, Card.FA, Card.BAI};
        // Uses the same pair-slot rule as isXiaoSiXi over the three dragons. Counts 3, 3, 2 pass;
        // 2, 2, 3 fails at the second pair; a dragon held fewer than two times fails at once.
        boolean pairAllowed = true;
        for (Card sanYuanCard : sanYuanCards) {
            if (allCards.countOf(sanYuanCard) == 2) {
                if (!pairAllowed) {
                    return result;
                }
                pairAllowed = false;
                continue;
            }
            if (allCards.countOf(sanYuanCard) >= 3) {
                continue;
            }
            return result;
        }
        result = true;
        return result;
    }

    /** 字一色 */
    public static boolean isZiYiShe(CardsInfo cardsInfo, Dir dir) {
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());
        List<Card> ziCardList = Arrays.asList(
                Card.DONG_FENG, Card.NAN_FENG, Card.XI_FENG, Card.BEI_FENG,
                Card.ZHONG, Card.FA, Card.BAI);
        Set<Card> zhiCardSet = new HashSet<>(ziCardList);
        // Every distinct card kind must be a wind or a dragon, so any suit card makes containsAll
        // false.
        return zhiCardSet.containsAll(allCards.cardSet());
    }

    /** 四暗刻 */
    public static boolean isSiAnKe(CardsInfo cardsInfo, Dir dir, Card huCard, CheckoutData.HuType huType) {
        int count = RuleHelper.sumAnKeCount(cardsInfo, dir, huCard, huType);
        // Four or more concealed triplets qualify, as counted by RuleHelper from the hand, the
        // winning card and the win type.
        return count >= 4;
    }

    /** 一色双龙会 */
    public static boolean isYiSeShuangLongHui(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;
        // 没有碰杠
        if (cardsInfo.getChiPengGang(dir).checkExist(HandList.HandCategory.Gang) ||
                cardsInfo.getChiPengGang(dir).checkExist(HandList.HandCategory.Peng)) {
            return result;
        }
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());
        // 没有字牌
        if(allCards.getZiPai().size() > 0) {
            return result;
        }

        // The remaining checks run only when the suit-only cards form a seven-pairs shape.
        if (GB24Fan.isQiDui(allCards)) {
            List<Card> fourSixCardList = Arrays.asList(
                    Card.W4, Card.W6,
                    Card.B4, Card.B6,
                    Card.T4, Card.T6);
            Set<Card> fourSixCardSet = new HashSet<>(fourSixCardList);
            // 不能有4和6
            boolean hasNoFourSix = true;
            for (Card fourSixCard : fourSixCardSet) {
                if (allCards.contains(fourSixCard)) {
                    hasNoFourSix = false;
                    break;
                }
            }
            if (hasNoFourSix) {
                // 全是同一种花色
                if (RuleHelper.sameColor(allCards)) {
                    boolean hasGangCard = false;
                    // Each kind must appear exactly twice, so a kind held four times fails the
                    // pattern even after the earlier checks pass.
                    for (Card card : allCards.cardSet()) {
                        if (allCards.countOf(card) != 2) {
                            hasGangCard = true;
                            break;
                        }
                    }
                    if (!hasGangCard) {
                        result = true;
                    }
                }
            }
        }
        return result;
    }
}
