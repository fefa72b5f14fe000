package cn.w38s.mahjong.logic.ai;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.MenuOption;
import cn.w38s.mahjong.model.MjEvent;

/**
 * makeChoice answers a menu of actions, and chuPai picks the card to play.
 */
public interface Ai {
    /**
     * ai 做决定
     *
     * @param target     被 "碰" 或 "吃" 或 "杠" 的牌
     * @param menu       玩家可进行的操作
     * @param cardsInfo  所有牌的信息
     * @param dir        我的方向(选择哪个数据)
     * @return MjEvent
     */
    MjEvent makeChoice(Card target, MenuOption menu, CardsInfo cardsInfo, Dir dir);

    /**
     * 出牌
     * @param cardsInfo 所有人手牌
     * @param dir       我的方向
     * @return 出哪张牌
     */
    Card chuPai(CardsInfo cardsInfo, Dir dir);

}
