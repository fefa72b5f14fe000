/*
 * Checks the 24-fan patterns of the GB scoring rules. The seven pairs and knitted honors checks
 * take a ready card array. The others build one from a seat's hand plus meld tiles. Some are plain
 * set checks: every distinct tile must lie in a fixed set, or all tiles must share one suit. The
 * two one-suit triplet checks share foundYiSeSanJieGao and validateKeZiExcept. These find three
 * consecutive triplets of one suit, remove them, and ask GBRule.checkHuPai whether the rest still
 * wins.
 */
package cn.w38s.mahjong.logic.rule.distinguish;

import cn.w38s.mahjong.logic.rule.GBRule;
import cn.w38s.mahjong.logic.rule.RuleHelper;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.HandList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 24番
 */
public class GB24Fan
{
    /**
     * GB. 七对 24番.
     */
    public static boolean isQiDui(CardArray allCards)
    {
        boolean result = false;

        // Both patterns need the full fourteen tiles, so a hand with melds or a different size
        // fails here.
        if(allCards.size() != 14)
            return result;


        Set<Card> cardSet = allCards.cardSet();
        for(Card card : cardSet)
        {
            int count = allCards.countOf(card);
            // A tile held four times counts as two pairs; a count of 1 or 3 fails.
            if(count != 2 && count != 4)
                return result;
        }

        return true;
    }

    /**
     * GB. 七星不靠 24番.
     */
    public static boolean isQiXingBuKao(CardArray allCards)
    {
        boolean result = false;

        if(allCards.size() != 14)
            return result;

        List<Card> cards = Arrays.asList(Card.FA, Card.BAI, Card.ZHONG, Card.DONG_FENG, Card.NAN_FENG, Card.XI_FENG, Card.BEI_FENG);
        Set<Card> cardSet = new HashSet<Card>(cards);

        // All seven honor tiles must be present before the knitted suited part is handed to
        // RuleHelper.isBuKao.
        for(Card card : cardSet)
        {
            if (!allCards.contains(card))
                return result;
        }

        return RuleHelper.isBuKao(allCards);
    }

    /**
     * GB. 全双刻 24番.
     * 所有的牌都是2 4 6 8时即为全双刻.
     */
    public static boolean isQuanShuangKe(CardsInfo cardsInfo, Dir dir)
    {
        boolean result;
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());

        List<Card> cards = Arrays.asList(Card.W2, Card.W4, Card.W6, Card.W8, Card.T2, Card.T4, Card.T6, Card.T8, Card.B2, Card.B4, Card.B6, Card.B8);
        Set<Card> cardSet = new HashSet<>(cards);
        // Comparing distinct tiles against the allowed set means any honor or odd rank fails,
        // whatever the copy counts.
        return result = cardSet.containsAll(allCards.cardSet());
    }

    /**
     * GB. 清一色 24番.
     */
    public static boolean isQingYiShe(CardsInfo cardsInfo, Dir dir)
    {
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());

        return RuleHelper.sameColor(allCards);
    }

    /**
     * GB. 一色三同顺 24番.
     */
    public static boolean isYiSeSanTongShun(CardsInfo cardsInfo, Dir dir)
    {
        boolean result = false;

        // 有2个及以上碰或杠时不可能成立
        if(RuleHelper.countPengOrGang(cardsInfo, dir) >= 2)
            return result;

        // Only Chi melds join the pool here, while the Peng and Gang melds are still passed to the
        // shared routine.
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        HandList chiPengGang = cardsInfo.getChiPengGang(dir);
        // add chi cards
        List<Hand> handsList = chiPengGang.getAllHand();
        for(Hand hand : handsList)
        {
            if(hand.getType() == Hand.HandType.Chi)
                allCards.add(hand);
        }

        CardType[] types = { CardType.Wan, CardType.Bing, CardType.Tiao };
        for (CardType cardType : types)
        {
            CardArray typeCards = allCards.getSpecialCardType(cardType);
            // Three identical runs give the same tile counts as three consecutive triplets.
            // Example: three 3-4-5 runs give three each of 3, 4 and 5. So the triplet search also
            // finds this pattern.
            if(foundYiSeSanJieGao(allCards, typeCards, chiPengGang))
                return true;
        }

        return result;
    }

    /**
     * GB. 一色三節高 24番.
     * Adds Peng and Gang hands, then looks for three consecutive KeZi of one suit.
     */
    public static boolean isYiSeSanJieGao(CardsInfo cardsInfo, Dir dir)
    {
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        HandList handList = cardsInfo.getChiPengGang(dir);

        for (int i = 0; i < handList.size(); i++) {
            Hand hand = handList.get(i);
            Hand.HandType type = hand.getType();

            // Chi melds are left out, because only triplets and kongs can supply the triplets
            // sought.
            if (type == Hand.HandType.Peng || type.isGangFamily())
                allCards.add(hand);
        }

        CardType[] types = { CardType.Wan, CardType.Bing, CardType.Tiao };
        for(CardType cardType : types)
        {
            CardArray specialCards = allCards.getSpecialCardType(cardType);
            if(foundYiSeSanJieGao(allCards, specialCards, handList))
                return true;

            // 同花色牌不少于9张时不再检查其他花色
            if (specialCards.size() >= 9) {
                // When one suit already holds nine or more tiles, the remaining suits are not
                // tried.
                return false;
            }
        }

        return false;
    }

    /**
     * GB. 全大 24番.
     */
    public static boolean isQuanDa(CardsInfo cardsInfo, Dir dir)
    {
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());


        Set<Card> quanDaSet = new HashSet<Card>(Arrays.asList(Card.W7, Card.W8, Card.W9, Card.T7, Card.T8, Card.T9, Card.B7, Card.B8, Card.B9));
        // The same subset test as for the even ranks, here with ranks 7, 8 and 9 of each suit; any
        // honor tile fails.
        return quanDaSet.containsAll(allCards.cardSet());
    }

    /**
     * GB. 全中 24番.
     */
    public static boolean isQuanZhong(CardsInfo cardsInfo, Dir dir)
    {
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());


        Set<Card> quanZhongSet = new HashSet<Card>(Arrays.asList(Card.W4, Card.W5, Card.W6, Card.T4, Card.T5, Card.T6, Card.B4, Card.B5, Card.B6));
        return quanZhongSet.containsAll(allCards.cardSet());
    }

    /**
     * GB. 全小 24番.
     */
    public static boolean isQuanXiao(CardsInfo cardsInfo, Dir dir)
    {
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());

        Set<Card> quanXiaoSet = new HashSet<Card>(Arrays.asList(Card.W1, Card.W2, Card.W3, Card.T1, Card.T2, Card.T3, Card.B1, Card.B2, Card.B3));
        return quanXiaoSet.containsAll(allCards.cardSet());
    }

    /**
     * Algorithm to find 3 increasing KeZi.
     */
    private static boolean foundYiSeSanJieGao(CardArray handCards, CardArray cardArray, HandList chiPengGang)
    {

        boolean result = false;

        // Three triplets need at least nine tiles of the suit.
        if(cardArray.size() < 9)
            return result;

        Set<Card> cardSet = cardArray.cardSet();
        List<Card> keZiList = new ArrayList<>();

        for(Card card : cardSet)
        {
            // Any tile held three or more times is a triplet candidate, so a four-copy tile counts
            // once.
            if(cardArray.countOf(card) >= 3)
            {
                keZiList.add(card);
            }
        }

        if(keZiList.size() < 3)
            return result;

        // sort the KeZi cards
        Collections.sort(keZiList);

        Card k1 = keZiList.get(0);
        Card k2 = keZiList.get(1);
        Card k3 = keZiList.get(2);

        // With exactly three candidates, they must be consecutive. Example: 2, 3 and 4 pass; 2, 3
        // and 5 do not.
        if(keZiList.size() == 3)
        {
            if(k1.getId() + 1 == k2.getId() && k2.getId() + 1 == k3.getId())
                result = validateKeZiExcept(handCards, chiPengGang, k1, k2, k3);
        }
        else
        {
            // with four KeZi, try the lower three first, then the upper three
            Card k4 = keZiList.get(3);
            // With more candidates, only the lowest four are looked at: first the lower three, and
            // only if they are not consecutive, the upper three.
            if(k1.getId() + 1 == k2.getId() && k2.getId() + 1 == k3.getId())
            {

                result = validateKeZiExcept(handCards, chiPengGang, k1, k2, k3);
            }
            else if(k2.getId() + 1 == k3.getId() && k3.getId() + 1 == k4.getId())
            {

                result = validateKeZiExcept(handCards, chiPengGang, k2, k3, k4);
            }

        }

        return result;
    }

    /**
     * Removes the given KeZi (four cards for a Gang) and checks whether the rest still forms a winning hand.
     */
    public static boolean validateKeZiExcept(CardArray handCards, HandList chiPengGang, Card... keZiArray)
    {
        CardArray cardArrayCopy = handCards.getCopy();

        for(Card card : keZiArray)
        {
            // A matching Gang meld means that tile was added four times, so all four copies are
            // removed, leaving no stray copy in the win check.
            Hand hand = chiPengGang.containsCard(card);
            Card[] keZi;
            if (hand != null && hand.getType().isGangFamily())
                keZi = new Card[]{card, card, card, card};
            else
                keZi = new Card[]{card, card, card};

            // Each triplet or kong is taken out of a copy, so the caller's array is not changed.
            cardArrayCopy.remove(new CardArray(keZi));
        }

        return GBRule.checkHuPai(cardArrayCopy);

    }
}
