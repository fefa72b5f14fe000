/*
 * Holds three 4-fan checks. isLongQiDui repeats the seven-pairs count and also needs a four of a
 * kind, isQingDui combines a single suit with SC2Fan.isPengPengHu, and isJiangDui limits every
 * tile to ranks 2, 5 and 8 and needs four pungs or kongs.
 */
package cn.w38s.mahjong.logic.rule.distinguish;

import cn.w38s.mahjong.logic.rule.RuleHelper;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SC4Fan {
    
    /**
     * 龙七对
     * 七对中至少有一组四张相同的牌
     */
    public static boolean isLongQiDui(CardsInfo cardsInfo, Dir dir) {
        CardArray shouPai = cardsInfo.getShouPai(dir).getCopy();
        if (shouPai.size() != 14) {
            return false;
        }
        
        int gangCount = 0;
        for (Card card : shouPai.cardSet()) {
            int count = shouPai.countOf(card);
            if (count != 2 && count != 4) {
                return false;
            }
            if (count == 4) {
                // Counts concealed fours; for example, four W5 plus five other pairs gives 1 and
                // passes.
                gangCount++;
            }
        }
        return gangCount > 0;
    }
    
    /**
     * 清对
     * “碰碰胡”和“清一色”的组合
     */
    public static boolean isQingDui(CardsInfo cardsInfo, Dir dir) {
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());
        // isPengPengHu pools the same concealed and melded tiles from cardsInfo on its own.
        return RuleHelper.sameColor(allCards) && SC2Fan.isPengPengHu(cardsInfo, dir);
    }
    
    /**
     * 将对
     * 所有牌只有2、5、8，且有4副刻子
     */
    public static boolean isJiangDui(CardsInfo cardsInfo, Dir dir) {
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());
        List<Card> cards = Arrays.asList(new Card[]{
                Card.W2, Card.W5, Card.W8, 
                Card.B2, Card.B5, Card.B8,
                Card.T2, Card.T5, Card.T8
        });
        Set<Card> jiangDuiSet = new HashSet<Card>(cards);
        // Every distinct card in the hand must be in the allowed set, so one tile of another rank
        // or any honor fails.
        if (!jiangDuiSet.containsAll(allCards.cardSet())) {
            return false;
        }
        // Four pungs or kongs among the pooled tiles are also required.
        return RuleHelper.enumKeOrGang(allCards).size() == 4;
    }

}
