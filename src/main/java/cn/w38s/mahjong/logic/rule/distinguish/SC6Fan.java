/*
 * Holds three 6-fan checks. isTianHu reads a flag on the given HuType. isDiHu combines that HuType
 * with the player's melds, their discard count and the last recorded win event in the game-wide
 * runtime. isQingLongQiDui joins a single-suit concealed hand with SC4Fan.isLongQiDui.
 */
package cn.w38s.mahjong.logic.rule.distinguish;

import cn.w38s.mahjong.logic.RuntimeData;
import cn.w38s.mahjong.logic.rule.RuleHelper;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.GameContext;

import java.util.List;

/**
 * 6番
 */
public class SC6Fan {

    /**
     * 天胡
     */
    public static boolean isTianHu(CheckoutData.HuType huType) {
        return huType.isTianHu;
    }
    
    /**
     * 地胡
     * 自摸、没有吃碰杠且未出过牌时胡牌
     */
    public static boolean isDiHu(CardsInfo cardsInfo, Dir dir, CheckoutData.HuType huType) {
        if (!huType.isZiMo) {
            return false;
        }
        
        if (cardsInfo.getChiPengGang(dir).size() > 0) {
            return false;
        }
        
        // Reads shared state through GameContext.get(), so a game runtime with checkout data must
        // exist before this is called.
        RuntimeData runtime = GameContext.get().getRuntime();
       
        CheckoutData checkoutData = runtime.getCheckoutData();
        List<CheckoutData.HuPaiEvent> eventList = checkoutData.getHuPaiEvents();
        if (eventList.size() > 0) {
            CheckoutData.HuPaiEvent event = eventList.get(eventList.size() - 1);
            // If a win has already been recorded and its loseDirs is null, this one is ruled out;
            // with no recorded events the check is skipped.
            if (event.getLoseDirs() == null) {
                return false;
            }
        }
        
        // Only a player who has not yet discarded anything qualifies.
        if (cardsInfo.getExactChuPaiNum(dir) == 0) {
            return true;
        }
        
        return false;
    }

    /**
     * 清龙七对
     * 龙七对和清一色的组合
     */
    public static boolean isQingLongQiDui(CardsInfo cardsInfo, Dir dir) {
        CardArray inHand = cardsInfo.getShouPai(dir).getCopy();
        return RuleHelper.sameColor(inHand) && SC4Fan.isLongQiDui(cardsInfo, dir);
    }
}
