/*
 * Steers an AI hand toward all pungs. isSuit adds the pair-or-pung entries in hand to the
 * pung-or-kong entries in melds. Discards exclude any card held at least twice, and every peng and
 * gang offer is accepted.
 */
package cn.w38s.mahjong.logic.ai.sc_strategy;

import cn.w38s.mahjong.logic.ai.gb_strategy.NormalStrategy;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.HandList;

import java.util.List;
import java.util.Set;

// 碰碰胡。
public class SCPengPengHuStrategy extends NormalStrategy {
    private static final int OPTIMUM = 9; // 最佳将或刻子数量

    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
        HandList chiPengGang = cardsInfo.getChiPengGang(dir);
        List<Card> inHandJiangOrKeZi = cardsInfo.getShouPai(dir).getJiangOrKeZi();
        List<Card> pengGangKeZi = chiPengGang.asCardArray().getKeZiOrGang();
        // Qualifies when the two counts together reach OPTIMUM, which is 9.
        return inHandJiangOrKeZi.size() + pengGangKeZi.size() >= OPTIMUM;
    }

    @Override
    public Card chuPai(CardsInfo cardsInfo, Dir dir) {
        CardArray inHand = cardsInfo.getShouPai(dir).getCopy();
        HandList chiPengGang = cardsInfo.getChiPengGang(dir);
        CardArray restraint = restraintChuPaiRange(inHand, chiPengGang);
        return finallyChoose(restraint, cardsInfo, dir);
    }

    @Override
    protected CardArray restraintChuPaiRange(CardArray inHand, HandList chiPengGang) {
        CardArray chuPaiArray = inHand.getCopy();
        CardArray allCards = inHand.getCopy();
        // Meld cards count too, so a single card in hand that matches a melded card is also kept.
        allCards.add(chiPengGang.asCardArray());

        for (Card card : allCards.cardSet()) {
            if (allCards.countOf(card) >= 2) {
                chuPaiArray.removeAll(card);
            }
        }

        return chuPaiArray;
    }

    @Override
    protected boolean peng(Card target, CardsInfo cardsInfo, Dir dir) {
        return true;
    }

    @Override
    protected Card gang(Set<Card> gangSet, CardsInfo cardsInfo, Dir dir) {
        // Takes the first card in the set's iteration order. The set must not be empty, or next
        // throws NoSuchElementException.
        return gangSet.iterator().next();
    }
}
