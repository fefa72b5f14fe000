/*
 * Holds three 3-fan checks that read one player's tiles from CardsInfo. One is a single-suit test
 * over concealed and melded tiles, one checks every meld and then counts concealed ranks for a
 * terminal in each set, and one is a seven-pairs test on the concealed hand alone. SC5Fan reuses
 * the last two.
 */
package cn.w38s.mahjong.logic.rule.distinguish;

import cn.w38s.mahjong.logic.rule.RuleHelper;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.Hand;

import java.util.List;

/**
 * 3番
 */
public class SC3Fan {
    
    /**
     * 清一色
     * 胡牌时只使用一种花色的牌（包括明碰明杠）
     */
    public static boolean isQingYiSe(CardsInfo cardsInfo, Dir dir) {
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());
        return RuleHelper.sameColor(allCards);
    }
    
    /**
     * 带幺九
     * 每组牌都带1或9
     */
    public static boolean isDaiYaoJiu(CardsInfo cardsInfo, Dir dir) {
        //吃碰杠牌检查
        List<Hand> handList = cardsInfo.getChiPengGang(dir).getAllHand();
        for (Hand hand : handList) {
            // A meld passes when its first card has rank 1 or 9.
            Card card = hand.getCards().get(0);
            int cardIndex = card.getTypeIndex();
            if (cardIndex == 1 || cardIndex == 9) {
                continue;
            }
            return false;
        }
        
        //手牌检查
        CardArray inHand = cardsInfo.getShouPai(dir).getCopy();
        int oneNum = 0;
        int twoNum = 0;
        int threeNum = 0;
        int sevenNum = 0;
        int eightNum = 0;
        int nineNum = 0;
        // Every concealed tile must have rank 1, 2, 3, 7, 8 or 9; any other rank returns false at
        // once.
        for (Card card : inHand.getCards()) {
            int cardIndex = card.getTypeIndex();
            switch (cardIndex) {
            case 1: oneNum++;  break;
            case 2: twoNum++;  break;
            case 3: threeNum++;  break;
            case 7: sevenNum++;  break;
            case 8: eightNum++;  break;
            case 9: nineNum++;  break;
            default: return false;
            }
        }
        
        // Each 2 and 3 must sit in a 1-2-3 run, so their counts must match and the ones must be at
        // least as many; the same holds for 7-8-9 on the high side.
        if (twoNum != threeNum || sevenNum != eightNum || oneNum < twoNum || nineNum < eightNum) {
            return false;
        }
        //多出的1或9只有一张时无法成组
        if (oneNum - twoNum == 1 || nineNum - eightNum == 1) {
            // Spare ones or nines must form a pair or triplet. For example, 1,1,1,2,3 leaves two
            // spare ones as a pair, while 1,1,2,3 leaves one and fails.
            return false;
        }
        return true;
    }
    
    /**
     * 七小对
     * 胡牌牌型为7个对子
     */
    public static boolean isQiDui(CardsInfo cardsInfo, Dir dir) {
        CardArray shouPai = cardsInfo.getShouPai(dir).getCopy();
        // Seven pairs needs all 14 tiles concealed, so any meld leaves fewer than 14 here.
        if (shouPai.size() != 14) {
            return false;
        }
        
        for (Card card : shouPai.cardSet()) {
            int count = shouPai.countOf(card);
            // Four of a kind counts as two pairs; a single or a triple fails.
            if (count != 2 && count != 4) {
                return false;
            }
        }
        return true;
    }

}
