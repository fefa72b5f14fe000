/*
 * Strategy for an all-pungs hand. It applies only when no chi meld exists and the hand's
 * pair-or-pung cards plus the melded pung or gang cards reach OPTIMUM. It keeps those hand cards
 * out of the discard range and always declines chi. isSuit saves inHandJiangOrKeZi, which
 * restraintChuPaiRange reads, so isSuit has to run first for the same hand.
 */
package cn.w38s.mahjong.logic.ai.gb_strategy;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.HandList;

import java.util.List;

/**
 * 碰碰胡策略
 */
public class PengPengHuStrategy extends NormalStrategy {
    /**
     * This is the threshold for the combined count of pair-or-pung cards in hand and pung or gang
     * cards among the melds.
     */
    private static final int OPTIMUM = 10;
    private List<Card> inHandJiangOrKeZi;

    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;
        HandList chiPengGang = cardsInfo.getChiPengGang(dir);
        if (!chiPengGang.checkExist(HandList.HandCategory.Chi)) {
            // 还有吃牌不要
            CardArray inHand = cardsInfo.getShouPai(dir);

            // 获取手牌的将牌或者刻子牌
            inHandJiangOrKeZi = inHand.getJiangOrKeZi();

            // 拿出碰杠的刻子数量
            CardArray chiPengGangCards = chiPengGang.asCardArray();
            List<Card> pengGangKeZi = chiPengGangCards.getKeZiOrGang();

            if (inHandJiangOrKeZi.size() + pengGangKeZi.size() >= OPTIMUM) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected CardArray restraintChuPaiRange(CardArray inHand, HandList chiPengGang) {
        // 剔除做将或者坎子的牌
        CardArray newRange = new CardArray(inHand);
        // Every card in the saved list is removed from the range. If nothing remains,
        // finallyChoose falls back to the whole hand.
        newRange.getCards().removeAll(inHandJiangOrKeZi);
        return newRange;
    }


    @Override
    protected CardArray chi(Card target, CardsInfo cardsInfo, Dir dir) {
        return BU_CHI;
    }
}
