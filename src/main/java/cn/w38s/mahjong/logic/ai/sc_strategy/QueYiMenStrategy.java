/*
 * Steers an AI hand toward holding only two of the three suits. isSuit stays true while wan, bing
 * and tiao all still appear among hand and melds. chuPai passes the cards of the suit chosen by
 * restraintChuPaiRange to finallyChoose.
 */
package cn.w38s.mahjong.logic.ai.sc_strategy;

import cn.w38s.mahjong.logic.ai.gb_strategy.NormalStrategy;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.Hand;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// 缺一门
public class QueYiMenStrategy extends NormalStrategy {
    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
        CardArray allCards = new CardArray(cardsInfo.getShouPai(dir));
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());
        CardType[] typeArray = new CardType[] {CardType.Wan, CardType.Bing, CardType.Tiao};

        int typeCount = 0;
        for (CardType type : typeArray) {
            CardArray typeCardArray = allCards.getSpecialCardType(type);
            if (typeCardArray.size() > 0)
                typeCount++;
        }

        // True only when all three suits are present, meaning one still has to be cleared.
        return typeCount > 2;
    }

    @Override
    public Card chuPai(CardsInfo cardsInfo, Dir dir) {
        CardArray restraint = restraintChuPaiRange(cardsInfo, dir);
        return finallyChoose(restraint, cardsInfo, dir);
    }

    protected CardArray restraintChuPaiRange(CardsInfo cardsInfo, Dir dir) {
        CardArray shouPai = new CardArray(cardsInfo.getShouPai(dir));
        List<Hand> handList = cardsInfo.getChiPengGang(dir).getAllHand();
        List<CardType> cardTypes = Arrays.asList(new CardType[] {CardType.Wan, CardType.Bing, CardType.Tiao});
        List<CardType> typeArray = new ArrayList<CardType>(cardTypes);

        for (Hand hand : handList) {
            CardType cardType = hand.getCardType();
            // A melded suit must be kept, so it leaves the candidate list and its cards leave the
            // discard range. Removing a repeated suit a second time has no effect.
            typeArray.remove(cardType);
            shouPai.remove(shouPai.getSpecialCardType(cardType));
        }
        if (typeArray.size() == 1) // 已碰或杠的共2种，剩下的就是缺的那一门
            return shouPai;

        Map<CardType, CardArray> group = new HashMap<CardType, CardArray>();
        for (CardType type : typeArray) {
            group.put(type, shouPai.getSpecialCardType(type));
        }

        CardType minAmountType = null;
        Collection<CardType> typeRange = group.keySet();
        // Picks the suit with the fewest cards; on a tie, the one met first in the map's iteration
        // order stays. For example, wan 5, bing 2, tiao 6 with no melds returns the two bing
        // cards.
        for (CardType type : typeRange) {
            if (minAmountType == null)
                minAmountType = type;
            else {
                CardArray currentMinAmountCards = group.get(minAmountType);
                CardArray typeCardArray = group.get(type);
                if (typeCardArray.size() < currentMinAmountCards.size())
                    minAmountType = type;
            }
        }
        shouPai = group.get(minAmountType);

        return shouPai;
    }
}
