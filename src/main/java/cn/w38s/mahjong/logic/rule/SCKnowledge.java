/*
 * These static helpers count hand features for one seat: whether all three suits are present, how
 * many gang melds are exposed, and how many "gen" quadruples the hand holds. SCRuleUtil uses them
 * when it builds the fan list, and getGen defers to SC4Fan so that a quadruple already scored by
 * LongQiDui is not counted twice.
 */
package cn.w38s.mahjong.logic.rule;

import cn.w38s.mahjong.logic.rule.distinguish.SC4Fan;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.HandList;

public class SCKnowledge {

    /**
     * Returns true only when Wan, Bing and Tiao each have at least one card, because count must
     * reach 3. A hand holding only Wan and Tiao gives 2, which returns false.
     */
    public static boolean isHuaZhu(CardArray allCards) {

        CardType[] allTypes = {CardType.Wan, CardType.Bing, CardType.Tiao};
        int count = 0;
        for(CardType cardType : allTypes) {
            CardArray cards = allCards.getSpecialCardType(cardType);
            if(cards.size() > 0) {
                count++;
            }
        }

        return count > 2;
    }

    /**
     * Counts only exposed melds whose type reports isGangFamily, so concealed cards never add to
     * the result.
     */
    public static int getGang(CardsInfo info, Dir dir) {
        int count = 0;

        HandList handList = info.getChiPengGang(dir);
        for(Hand hand : handList.getAllHand()) {
            Hand.HandType type = hand.getType();
            if(type.isGangFamily()) {
                count++;
            }
        }

        return count;
    }

    /**
     * Combines a copy of the concealed hand with the Peng and Chi meld cards, then counts each
     * distinct card held exactly four times. Working on the copy leaves the real hand unchanged.
     * Gang melds are left out here because getGang scores them separately.
     */
    public static int getGen(CardsInfo info, Dir dir, CheckoutData.HuType huType) {
        CardArray allCards = info.getShouPai(dir).getCopy();
        allCards.add(retrieveChiOrPeng(info, dir));

        int count = 0;
        for(Card card : allCards.cardSet()) {
            if(allCards.countOf(card) == 4) {
                count++;
            }
        }

        //在LongQiDuiCase中排除‘根’
        if(SC4Fan.isLongQiDui(info, dir)) {
            count--;
        }

        return count;
    }

    /**
     * Collects the cards of Peng and Chi melds only, so that a Peng plus a matching fourth card in
     * hand counts toward gen.
     */
    private static CardArray retrieveChiOrPeng(CardsInfo info, Dir dir) {
        HandList handList = info.getChiPengGang(dir);
        CardArray cardArray = new CardArray();
        for(Hand hand : handList.getAllHand()) {
            Hand.HandType type = hand.getType();
            if(type == Hand.HandType.Peng || type == Hand.HandType.Chi) {
                cardArray.add(hand);
            }
        }

        return cardArray;
    }


}
