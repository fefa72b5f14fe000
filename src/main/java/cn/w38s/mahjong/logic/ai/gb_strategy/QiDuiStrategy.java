/*
 * Seven-pairs strategy. It applies only with no melds at all and at least ten pair-or-pung cards
 * in hand. It limits discards to cards outside pairs and declines every chi, peng and gang.
 */
package cn.w38s.mahjong.logic.ai.gb_strategy;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.HandList;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * 七对策略
 * 1.不喜欢杠牌
 */
public class QiDuiStrategy extends NormalStrategy {
    private static final int OPTIMUM = 5;

    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;
        HandList chiPengGang = cardsInfo.getChiPengGang(dir);
        // A size of zero means there is no chi, peng or gang meld.
        if (chiPengGang.size() <= 0) {
            // 还有吃碰杠不要
            CardArray inHand = cardsInfo.getShouPai(dir);

            // 获取手牌的将牌或者刻子牌
            List<Card> inHandJiangOrKeZi = inHand.getJiangOrKeZi();
            if (inHandJiangOrKeZi.size() >= 10) {
                result = true;
            }
        }
        return result;
    }

    @Override
    protected CardArray restraintChuPaiRange(CardArray inHand, HandList chiPengGang) {
        List<Card> pairs = new ArrayList<>();
        // 这些牌参与胡牌
        for (Card card : inHand.cardSet()) {
            // A card held two or three times is listed once, and one held four times is listed
            // twice, because it counts as two pairs.
            int num = inHand.countOf(card);
            if (num >= 2) {
                pairs.add(card);
            }
            if (num == 4) {
                pairs.add(card);
            }
        }
        // 每个对子两张牌
        pairs.addAll(pairs);
        CardArray restraint = inHand.getCopy();
        restraint.removeExactly(pairs);
        return restraint;
    }

    @Override
    protected CardArray chi(Card target, CardsInfo cardsInfo, Dir dir) {
        return BU_CHI;
    }

    @Override
    protected boolean peng(Card target, CardsInfo cardsInfo, Dir dir) {
        return false;
    }

    @Override
    protected Card gang(Set<Card> gangSet, CardsInfo cardsInfo, Dir dir) {
        // Gang is refused, as is peng above, so held pairs stay unbroken.
        return BU_GANG;
    }
}
