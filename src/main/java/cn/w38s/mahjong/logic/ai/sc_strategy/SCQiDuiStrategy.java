/*
 * Seven-pairs plan layered on the all-pungs one. It inherits chuPai, which calls the override
 * below, and turns down every peng and gang so the hand stays closed.
 */
package cn.w38s.mahjong.logic.ai.sc_strategy;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.HandList;

import java.util.List;
import java.util.Set;

// 七对。
public class SCQiDuiStrategy extends SCPengPengHuStrategy {
    private static final int OPTIMUM = 10; // 最佳将或刻子数量

    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;

        if (super.isSuit(cardsInfo, dir)) { // 满足碰碰胡
            // Only a hand with no melds qualifies, and its pair-or-pung count must reach the
            // higher OPTIMUM of 10.
            if (cardsInfo.getChiPengGang(dir).size() <= 0) { // 未碰杠过
                CardArray shouPai = cardsInfo.getShouPai(dir);
                List<Card> inHandJiangOrKeZi = shouPai.getJiangOrKeZi();
                if (inHandJiangOrKeZi.size() >= OPTIMUM) {
                    result = true;
                }
            }
        }

        return result;
    }

    @Override
    protected CardArray restraintChuPaiRange(CardArray inHand, HandList chiPengGang) {
        CardArray restraint = new CardArray(inHand);
        for (Card card : inHand.cardSet()) {
            // Cards held exactly two or four times are kept, while singles and triples stay as
            // discard candidates.
            if (inHand.countOf(card) == 2 || inHand.countOf(card) == 4) {
                restraint.removeAll(card);
            }
        }
        return restraint;
    }

    @Override
    protected boolean peng(Card target, CardsInfo cardsInfo, Dir dir) {
        return false;
    }

    @Override
    protected Card gang(Set<Card> gangSet, CardsInfo cardsInfo, Dir dir) {
        return BU_GANG;
    }
}
