/*
 * Detects the all-pungs pattern over concealed plus melded tiles. It needs getJiang to offer
 * exactly one distinct pair card and RuleHelper.enumKeOrGang to find four pungs or kongs.
 */
package cn.w38s.mahjong.logic.rule.distinguish;

import cn.w38s.mahjong.logic.rule.RuleHelper;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SC2Fan {

    /**
     * 碰碰胡
     * 胡牌牌型为4副刻子
     */
    public static boolean isPengPengHu(CardsInfo cardsInfo, Dir dir) {
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());
        
        Set<Card> jiangList = new HashSet<Card>(allCards.getJiang());
        List<Card> daDuiZiList = RuleHelper.enumKeOrGang(allCards);
        return jiangList.size() == 1 && daDuiZiList.size() == 4;
    }
    
}
