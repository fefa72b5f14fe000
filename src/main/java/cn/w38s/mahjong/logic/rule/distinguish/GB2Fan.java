/*
 * Static checks for the two-fan patterns of the GB rule set, each taking a CardsInfo and a seat
 * Dir and returning whether that player's tiles show the pattern. Most of them take getCopy() of
 * the concealed hand, append the meld tiles from getChiPengGang, and count copies of particular
 * tiles. The pung-based checks (isShuangTongKe, isPingHu) take a candidate triplet out and ask
 * GBRule.checkHuPai whether the rest still forms a win. isShuangAnKe relies on
 * RuleHelper.sumAnKeCount. The methods share no state and can be called in any order.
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
import cn.w38s.mahjong.model.FengQuan;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.HandList;
import cn.w38s.mahjong.model.SiteSchedulerUtil;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * GB2番 种分析器
 */
public class GB2Fan {
    /**
     * 判定是否 为“箭刻”：
     * 判定标准：有大于或等于3张的中发白则是
     * <p>
     * 注意：此判定结果不完全准确，具体判定请用Up的逻辑转化。
     */
    public static boolean isJianKe(CardsInfo cardsInfo, Dir dir) {
        // result starts true so that the early return inside the loop reports a match; it is set
        // to false only after all three dragons have been tried.
        boolean result = true;

        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        // Meld tiles are appended so that a melded pung counts the same as a concealed one; a
        // dragon kong gives four copies and still passes the >= 3 test.
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());

        // Any one dragon is enough: for example, three BAI anywhere in hand or melds returns true
        // on the first pass.
        List<Card> cards = Arrays.asList(Card.BAI, Card.ZHONG, Card.FA);

        for (Card card : cards) {
            if (allCards.countOf(card) >= 3) {
                return result;
            }
        }

        result = false;
        return result;
    }

    /**
     * 判定是否 为“圈风刻”：
     * 判定标准：根据圈风判定牌张，若手牌中存在不少于3张的圈风牌，则是
     * <p>
     * 注意：此判定结果不完全准确，具体判定请用Up的逻辑转化。
     */
    public static boolean isQuanFengKe(CardsInfo cardsInfo, Dir dir, FengQuan fengQuan) {
        Card quanFengKeCard = null;

        // Only the first half of the FengQuan name picks the tile, so every Dong* value maps to
        // DONG_FENG, every Nan* value to NAN_FENG, and so on; the second half has no effect here.
        switch (fengQuan) {
            case DongDong:
            case DongNan:
            case DongXi:
            case DongBei:
                quanFengKeCard = Card.DONG_FENG;
                break;
            case NanDong:
            case NanNan:
            case NanXi:
            case NanBei:
                quanFengKeCard = Card.NAN_FENG;
                break;
            case XiDong:
            case XiNan:
            case XiXi:
            case XiBei:
                quanFengKeCard = Card.XI_FENG;
                break;
            case BeiDong:
            case BeiNan:
            case BeiXi:
            case BeiBei:
                quanFengKeCard = Card.BEI_FENG;
                break;
            default:
                break;
        }

        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());

        return allCards.countOf(quanFengKeCard) >= 3;
    }

    /**
     * 判定是否 为“门风刻”：
     * 判定标准：根据圈风与自己所在方位判定，若有，则是
     * 注意：此判定结果不完全准确，具体判定请用Up的逻辑转化
     */
    public static boolean isMenFengKe(CardsInfo cardsInfo, Dir dir, FengQuan fengQuan) {
        // The seat wind is not taken from Dir directly: the scheduler for this FengQuan maps the
        // player's Dir to a Site, and that Site picks the wind tile.
        SiteSchedulerUtil.SiteScheduler siteScheduler = SiteSchedulerUtil.getSiteScheduler(fengQuan);
        SiteSchedulerUtil.Site dirSite = siteScheduler.get(dir);
        Card menFengKeCard = null;

        switch (dirSite) {
            case Dong:
                menFengKeCard = Card.DONG_FENG;
                break;
            case Nan:
                menFengKeCard = Card.NAN_FENG;
                break;
            case Xi:
                menFengKeCard = Card.XI_FENG;
                break;
            case Bei:
                menFengKeCard = Card.BEI_FENG;
                break;
            default:
                break;
        }

        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());

        return allCards.countOf(menFengKeCard) >= 3;
    }

    /**
     * 判定是否 为“四归一”：
     * 判定标准：有四张相同的牌，且不为明杠、加杠或暗杠
     * 注意：此判定结果不完全准确，具体判定请用Up的逻辑转化
     */
    public static boolean isSiGuiYi(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;

        HandList cpg = cardsInfo.getChiPengGang(dir);
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cpg.asCardArray());

        Set<Card> siGuiCards = new HashSet<>();
        // Collects every tile held exactly four times across hand and melds; for example, a
        // concealed W5 x4 plus a melded T3 kong gives {W5, T3}.
        for (Card card : allCards.cardSet()) {
            if (allCards.countOf(card) == 4) {
                siGuiCards.add(card);
            }
        }

        if (siGuiCards.size() == 0) {
            return result;
        } else {
            int siGuiYiCount = siGuiCards.size();
            List<Hand> handList = cpg.getAllHand();

            // Each kong meld cancels its own tile from the count, because a kong is not a
            // four-of-a-kind for this pattern; in the example the T3 kong leaves a count of 1, so
            // the result is true.
            for (Hand hand : handList) {
                if (hand.getType() == Hand.HandType.AnGang || hand.getType() == Hand.HandType.MingGang || hand.getType() == Hand.HandType.JiaGang) {
                    for (Card card : siGuiCards) {
                        if (card == hand.get(0)) {
                            siGuiYiCount--;
                        }
                    }
                }
            }

            if (siGuiYiCount > 0) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 判定是否 为“双同刻”：
     * 判定标准：两个（2）序数相同而花色不同的刻子
     * 注意：此判定结果不完全准确，具体判定请用Up的逻辑转化
     */
    public static boolean isShuangTongKe(CardsInfo cardsInfo, Dir dir) {

        Set<Card> keZiCards = new HashSet<>();

        HandList handList = cardsInfo.getChiPengGang(dir);
        for (Hand hand : handList.getAllHand()) {
            // Every non-Chi meld is a pung or kong, so its first tile names the triplet.
            if (hand.getType() != Hand.HandType.Chi) {
                keZiCards.add(hand.get(0));
            }
        }

        CardArray inHand = cardsInfo.getShouPai(dir).getCopy();
        // A concealed count of three is taken as a pung only if removing it still leaves a hand
        // that GBRule.checkHuPai accepts; three copies that only fit into chows are left out.
        for (Card card : inHand.cardSet()) {
            if (inHand.countOf(card) >= 3) {
                CardArray tempArray = inHand.getCopy();
                tempArray.remove(new CardArray(new Card[]{card, card, card}));

                if (GBRule.checkHuPai(tempArray)) {
                    keZiCards.add(card);
                }
            }
        }

        // A single pung can never pair with itself, so fewer than two candidates is an immediate
        // false.
        if (keZiCards.size() < 2) {
            return false;
        }

        // Honour tiles are skipped. For a suited tile, the same index in the other two suits is
        // found by adding the index to each suit's prefix; for example, a W7 pung together with a
        // B7 pung returns true on the W7 pass.
        for (Card card : keZiCards) {
            if (card.isZiPai()) {
                continue;
            }

            CardType type = card.getType();
            int cardIndex = card.getTypeIndex();

            if (type == CardType.Wan) {
                Card tiao = Card.find(CardType.Tiao.getTypePrefix() + cardIndex);
                Card bing = Card.find(CardType.Bing.getTypePrefix() + cardIndex);
                if (keZiCards.contains(tiao) || keZiCards.contains(bing)) {
                    return true;
                }
            } else if (type == CardType.Bing) {
                Card tiao = Card.find(CardType.Tiao.getTypePrefix() + cardIndex);
                Card wan = Card.find(CardType.Wan.getTypePrefix() + cardIndex);
                if (keZiCards.contains(tiao) || keZiCards.contains(wan)) {
                    return true;
                }
            } else if (type == CardType.Tiao) {
                Card bing = Card.find(CardType.Bing.getTypePrefix() + cardIndex);
                Card wan = Card.find(CardType.Wan.getTypePrefix() + cardIndex);
                if (keZiCards.contains(bing) || keZiCards.contains(wan)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判定是否 为“双暗刻”：
     * 判定标准：获胜时有两个暗的刻子
     */
    public static boolean isShuangAnKe(CardsInfo cardsInfo, Dir dir, Card huCard, CheckoutData.HuType huType) {
        boolean result = true;

        // Counts concealed pungs from the hand, the winning tile and the win type.
        int anKeNum = RuleHelper.sumAnKeCount(cardsInfo, dir, huCard, huType);

        if (anKeNum >= 2) {
            int anGangCount = 0;

            // Concealed kong melds are counted so that they can be subtracted from the
            // concealed-pung total.
            List<Hand> cpgHands = cardsInfo.getChiPengGang(dir).getAllHand();
            for(Hand hand : cpgHands) {
                if (hand.getType() == Hand.HandType.AnGang) {
                    anGangCount++;
                }
            }

            // The two tests together accept any difference of one or more. For example, 3
            // concealed pungs with 2 concealed kongs gives 1 and returns true, while a difference
            // of 0 falls through to false.
            if (anKeNum - anGangCount >= 2 || anKeNum - anGangCount == 1) {
                return result;
            }
        }

        return false;
    }

    /**
     * 判定是否 为“暗杠”：
     * 判定标准：拥有暗杠
     * 注意，此暗杠可以是非和牌的类型
     */
    public static boolean isAnGang(CardsInfo cardsInfo, Dir dir) {
        return cardsInfo.getChiPengGang(dir).checkExist(HandList.HandCategory.AnGang);
    }

    /**
     * 判定是否 为“断幺九”：
     * 判定标准：和牌中未包括字牌和序数牌1、9。
     */
    public static boolean isDuanYaoJiu(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;

        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());

        // Any copy of these terminals and honours ends the check with false; the result is true
        // only when none of them appears in the hand or the melds.
        List<Card> cards = Arrays.asList(Card.T1, Card.T9, Card.B1, Card.B9, Card.W1, Card.W9, Card.BAI, Card.FA,
                Card.ZHONG, Card.DONG_FENG, Card.XI_FENG, Card.NAN_FENG, Card.BEI_FENG);
        Set<Card> cardSet = new HashSet<Card>(cards);

        for (Card card : cardSet) {
            if (allCards.contains(card)) {
                return result;
            }
        }

        result = true;
        return result;
    }

    /**
     * 判定是否 为“平和”：
     * 判定标准：无碰杠，手牌中无字牌，且无能拆出后仍可和牌的刻子。
     */
    public static boolean isPingHu(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;

        //无碰杠
        HandList handList = cardsInfo.getChiPengGang(dir);
        // Any Peng or Gang meld rules the hand out; only chow melds are allowed.
        for (Hand hand : handList.getAllHand()) {
            if (hand.getType() != Hand.HandType.Chi) {
                return result;
            }
        }

        //无字牌
        CardArray shouPai = cardsInfo.getShouPai(dir).getCopy();
        // Only the concealed hand is checked for honours, since the melds are already known to be
        // all chows.
        if (shouPai.getZiPai().size() > 0) {
            return result;
        }

        Set<Card> keZiCards = new HashSet<>();
        for (Card card : shouPai.cardSet()) {
            if (shouPai.countOf(card) >= 3) {
                keZiCards.add(card);
            }
        }

        // With no triplet in hand there is nothing to reinterpret, so the result is true without
        // calling checkHuPai.
        if (keZiCards.size() == 0) {
            return result = true;
        }

        // Each triplet is taken out in turn and put back when the rest no longer wins, so the next
        // try starts from the full hand. If any removal still leaves a winning hand, the hand can
        // be read with a pung and the result is false.
        for (Card card : keZiCards) {
            CardArray keZi = new CardArray(new Card[]{card, card, card});
            shouPai.remove(keZi);
            boolean valid = GBRule.checkHuPai(shouPai);
            if (!valid) {
                shouPai.add(keZi);
            } else {
                return result;
            }
        }

        return result = true;
    }
}
