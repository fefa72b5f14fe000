package cn.w38s.mahjong.logic.ai;

import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;

/**
 * isSuit tells whether this strategy's winning pattern fits the hand of dir. The Ai classes use it
 * to pick a strategy.
 */
public interface StrategyAi extends Ai {
    /**
     * 是否符合本 Ai 胜利标准
     * @param cardsInfo 所有牌的信息
     * @param dir       哪个玩家 用于选择某个手牌
     * @return bool
     */
    boolean isSuit(CardsInfo cardsInfo, Dir dir);

}
