/*
 * Contract for a mahjong rule set: which cards are in play, whether a hand wins, which fan it
 * earns and their total, and which actions a player may take after a discard or on their own hand.
 */
package cn.w38s.mahjong.logic.rule;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.MenuOption;

import java.util.Collection;
import java.util.Set;

/**
 * In validHu, shouldAddHuCard set means huCard is not yet in the hand held by cardsInfo.
 */
public interface Rule {

    /**
     * 支持的所有牌的集合
     */
    Set<Card> getSupportedCardSet();

    /**
     * 是否胡牌，基于规则的检测
     * @return true 可以胡牌
     *         false 不可胡牌
     */
    boolean validHu(Dir dir, CardsInfo cardsInfo, Card huCard, boolean shouldAddHuCard);

    /**
     * 获得满足胡牌的番种列表
     * @return 满足条件的番种列表
     */
    Collection<FanZhong> getFanZhong(Card huCard, CheckoutData.HuType huType, CardsInfo cardsInfo, Dir dir);

    /**
     * 计算番种的分数
     * @param fanZhongs 番种列表
     * @return 番种的分数
     */
    int sumFanShu(Collection<FanZhong> fanZhongs);

    /**
     * 接牌后的动作（碰杠胡吃、抢杠胡）
     */
    MenuOption jiePai(Dir chuDir, Card chuPai, CardsInfo cardsInfo, Dir dir);

    /**
     * 手中的牌的操作（杠、胡）
     */
    MenuOption scanInHand(CardsInfo cardsInfo, Dir dir, Card moPai);
}
