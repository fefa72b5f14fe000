/*
 * Decides whether to aim for all honors, then favors honor pairs and triplets: it never chis,
 * claims any offered honor card by peng, and gangs only honor cards. isSuit needs no chi meld and
 * only honor cards in melds. It also needs at least eight cards from honor pairs or triplets in
 * hand plus melded honors.
 */
package cn.w38s.mahjong.logic.ai.gb_strategy;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.HandList;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * 字一色
 */
public class ZiYiSeStrategy extends NormalStrategy {
    /** 估算数 */
    private static final int OPTIMUM = 4;

    /**
     * 字一色：<br>
     * 没有吃牌，碰杠牌都是字牌，<br>
     * 且手牌中字牌的将牌或刻子加上碰杠中的字牌至少8张
     */
    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;

        HandList chiPengGangHand = cardsInfo.getChiPengGang(dir);
        if (!chiPengGangHand.checkExist(HandList.HandCategory.Chi)) {// 没有吃牌，碰杠都是字牌
            CardArray chiPengGang = chiPengGangHand.asCardArray();
            CardArray ziPengGang = chiPengGang.getZiPai();//吃碰杠中的字牌
            // Equal sizes mean every melded card is an honor; with no melds, both sizes are 0.
            if (ziPengGang.size() == chiPengGang.size()) {
                CardArray ziInHand = cardsInfo.getShouPai(dir).getZiPai();//手牌中的字牌
                // The hand side counts what getJiangOrKeZi returns for honors, and the sum must
                // reach OPTIMUM * 2 = 8.
                if (ziInHand.getJiangOrKeZi().size()
                        + ziPengGang.size() >= OPTIMUM * 2) {
                    result = true;
                }
            }
        }

        return result;
    }

    /**
     * 出字牌将牌和刻子之外的牌
     */
    @Override
    protected CardArray restraintChuPaiRange(CardArray inHand, HandList chiPengGang) {
        CardArray array = NON_RESTRAINT;

        List<Card> jiangOrKeZi = inHand.getZiPai().getJiangOrKeZi();

        CardArray restraint;
        // When the sizes match, the hand's pairs from getJiang form the range. Otherwise any card
        // outside the honor pairs and triplets may be discarded, removed count by count.
        if (inHand.size() == jiangOrKeZi.size()) {// 全部都是将牌或刻子
            restraint = new CardArray(inHand.getJiang());
        } else {
            restraint = new CardArray(inHand);
            restraint.removeExactly(jiangOrKeZi);
        }

        return restraint;
    }

    @Override
    protected CardArray chi(Card target, CardsInfo cardsInfo, Dir dir) {
        return BU_CHI;
    }

    /**
     * 只碰字牌
     */
    @Override
    protected boolean peng(Card target, CardsInfo cardsInfo, Dir dir) {
        // Any honor offered is claimed without asking super.peng.
        return target.isZiPai();
    }

    /**
     * 只杠字牌
     */
    @Override
    protected Card gang(Set<Card> gangSet, CardsInfo cardsInfo, Dir dir) {
        Set<Card> gangSetCopy = new HashSet<>(gangSet);
        // Removing through the iterator avoids ConcurrentModificationException on the copy.
        // super.gang is still called when no honor remains.
        for (Iterator<Card> iterator = gangSetCopy.iterator(); iterator.hasNext();) {
            Card next = iterator.next();
            if (!next.isZiPai()) {
                iterator.remove();
            }
        }
        return super.gang(gangSetCopy, cardsInfo, dir);
    }
}
