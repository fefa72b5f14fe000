/*
 * Four-fan checks for the GB rule set over one player's tiles in CardsInfo. isQuanDaiYao first
 * tests each meld for a terminal or honour. It then passes each suit of the concealed tiles to
 * tongSeYaoJiuCheck, which decides by counting indexes 1 to 9 rather than splitting the hand into
 * sets. Finally it rejects a seven-pairs hand via GB24Fan.isQiDui. The other checks read single
 * facts: the win type together with RuleHelper.isMenQianQing, the number of exposed kongs, or how
 * many copies of the winning tile are known.
 */
package cn.w38s.mahjong.logic.rule.distinguish;

import cn.w38s.mahjong.logic.rule.RuleHelper;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.Hand;

import java.util.List;

public class GB4Fan {
    /**
     * 判定是否 为“全带幺”：
     * 判定标准：和牌中，各副牌、将牌必须带有幺牌或字牌；即全部由带幺牌的顺子、刻子(杠子)、和将牌所组成
     */
    public static boolean isQuanDaiYao(CardsInfo cardsInfo, Dir dir) {
        boolean ok = true;
        boolean notFound = false;

        List<Hand> handList = cardsInfo.getChiPengGang(dir).getAllHand();
        for (Hand hand : handList) {
            // The first tile decides the suit; honour melds pass without further checks.
            Card card = hand.getCards().get(0);
            if (!card.isXuShu()) {
                continue;
            }

            Card cardMin = Card.find(card.getType().getTypePrefix() + 1);
            Card cardMax = Card.find(card.getType().getTypePrefix() + 9);

            if (!hand.contains(cardMin) && !hand.contains(cardMax)) {
                return notFound;
            }
        }

        CardArray shouPai = cardsInfo.getShouPai(dir);
        CardType[] xuShu = new CardType[]{CardType.Wan, CardType.Bing, CardType.Tiao};
        for (CardType cardType : xuShu) {
            if (!tongSeYaoJiuCheck(shouPai, cardType)) {
                return notFound;
            }
        }

        // A seven-pairs hand is rejected even when every suit's counts pass.
        return GB24Fan.isQiDui(shouPai) ? false : ok;
    }

    /**
     * 同花色下的幺九检查
     */
    private static boolean tongSeYaoJiuCheck(CardArray shouPai, CardType cardType) {
        boolean ok = true;
        boolean notFound = false;

        int oneNum = 0, twoNum = 0, threeNum = 0, sevenNum = 0, eightNum = 0, nineNum = 0;

        for (Card card : shouPai.getCards()) {
            if (card.isXuShu() && card.getType() == cardType) {

                int cardIndex = card.getTypeIndex();
                // Any 4, 5 or 6 fails at once, since no chow holding it reaches 1 or 9 and a pung
                // of it has no terminal.
                switch (cardIndex) {
                    case 1:
                        oneNum++;
                        break;
                    case 2:
                        twoNum++;
                        break;
                    case 3:
                        threeNum++;
                        break;
                    case 4:
                    case 5:
                    case 6:
                        return false;
                    case 7:
                        sevenNum++;
                        break;
                    case 8:
                        eightNum++;
                        break;
                    case 9:
                        nineNum++;
                        break;
                }
            }
        }

        // Every 2 or 3 must sit in a 123 chow and every 7 or 8 in a 789 chow, so 2s must equal 3s
        // and 7s must equal 8s, with at least as many 1s as 2s and 9s as 8s.
        if (twoNum != threeNum || sevenNum != eightNum ||
                oneNum < twoNum || nineNum < eightNum) {
            return false;
        }

        // 幺九牌多出单张则不成立
        return (oneNum - twoNum == 1 || nineNum - eightNum == 1) ? false : ok;
    }

    /**
     * 判定是否 为“不求人”：
     * 判定标准：门前清且自摸和牌
     */
    public static boolean isBuQiuRen(CardsInfo cardsInfo, Dir dir, CheckoutData.HuType huType) {
        return huType.isZiMo && RuleHelper.isMenQianQing(cardsInfo, dir);
    }

    /**
     * 判定是否 为“双明杠”：
     * 判定标准：拥有两个杠（明杠和加杠都算）
     */
    public static boolean isShuangMingGang(CardsInfo cardsInfo, Dir dir) {
        int mingGangCount = 0;

        List<Hand> handList = cardsInfo.getChiPengGang(dir).getAllHand();
        for (Hand hand : handList) {
            // Added kongs count as exposed; the result is true only for exactly two, so three
            // exposed kongs fail here.
            if (hand.getType() == Hand.HandType.MingGang || hand.getType() == Hand.HandType.JiaGang) {
                mingGangCount++;
            }
        }

        return mingGangCount == 2;
    }

    /**
     * 判定是否 为“胡绝张”：
     * 判定标准：自摸时和牌张已知3张，点和时已知4张
     */
    public static boolean isHuJueZhang(CardsInfo cardsInfo, Card huCard, CheckoutData.HuType huType) {
        boolean result = true;

        // On a self-drawn win the winning tile must have exactly 3 known copies; on a win from a
        // discard, exactly 4.
        int known = cardsInfo.countKnown(huCard);
        if (huType.isZiMo) {
            if (known != 3) {
                result = false;
            }
        } else {
            if (known != 4) {
                result = false;
            }
        }

        return result;
    }
}
