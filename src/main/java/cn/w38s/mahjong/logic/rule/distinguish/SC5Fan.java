/*
 * Combines single-suit checks with SC3Fan helpers. isQingYaoJiu pools concealed and melded tiles,
 * while isQingQiDui tests only the concealed hand, which isQiDui requires to hold all 14 tiles.
 */
package cn.w38s.mahjong.logic.rule.distinguish;

import cn.w38s.mahjong.logic.rule.RuleHelper;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;

public class SC5Fan {

    /**
     * 清幺九
     * 牌型为清一色幺九
     */
    public static boolean isQingYaoJiu(CardsInfo cardsInfo, Dir dir) {
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());
        return RuleHelper.sameColor(allCards) && SC3Fan.isDaiYaoJiu(cardsInfo, dir);
    }
    
    /**
     * 清七对
     * 七对和清一色的组合
     */
    public static boolean isQingQiDui(CardsInfo cardsInfo, Dir dir) {
        CardArray inHand = cardsInfo.getShouPai(dir).getCopy();
        return RuleHelper.sameColor(inHand) && SC3Fan.isQiDui(cardsInfo, dir);
    }
}
