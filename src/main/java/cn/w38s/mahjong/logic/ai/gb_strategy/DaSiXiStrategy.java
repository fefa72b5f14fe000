/*
 * Tests whether a hand can go for the pattern of pungs in all four winds, and restricts play to
 * winds when it can. isSuit requires every wind to still be obtainable and enough wind pairs or
 * sets. Once this strategy is chosen, wind tiles are never discarded and chi is never made. Peng
 * and gang are made only on wind tiles.
 */
package cn.w38s.mahjong.logic.ai.gb_strategy;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.HandList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** 大四喜 */
public class DaSiXiStrategy extends NormalStrategy {

    private static final int FENG_NUM = 4;
    private static final int OPTIMUM = 4;

    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
        boolean suit = false;
        CardArray chiPengGang = cardsInfo.getChiPengGang(dir).asCardArray();
        if (cardsInfo.countKnown(Card.DONG_FENG) < 2
                || chiPengGang.contains(Card.DONG_FENG)) {
            if (cardsInfo.countKnown(Card.NAN_FENG) < 2
                    || chiPengGang.contains(Card.NAN_FENG)) {
                if (cardsInfo.countKnown(Card.XI_FENG) < 2
                        || chiPengGang.contains(Card.XI_FENG)) {
                    if (cardsInfo.countKnown(Card.BEI_FENG) < 2
                            || chiPengGang.contains(Card.BEI_FENG)) {

                        // Each wind now has fewer than two known copies or is already melded by
                        // this player.
                        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
                        allCards.add(chiPengGang);
                        CardArray fengPai = allCards.getSpecialCardType(CardType.Feng);
                        // Needs all four winds present and at least eight wind tiles in total,
                        // e.g. two of each wind.
                        if (fengPai.cardSet().size() >= FENG_NUM && fengPai.size() >= FENG_NUM * 2) {
                            List<Card> fengJiangOrKeZi = fengPai.getJiangOrKeZi();
                            // The distinct winds among the pairs or sets must reach four, so every
                            // wind already has at least a pair.
                            if (new HashSet<>(fengJiangOrKeZi).size() >= FENG_NUM) {
                                suit = true;
                            }
                        }
                    }
                }
            }
        }
        return suit;
    }

    @Override
    protected CardArray restraintChuPaiRange(CardArray inHand, HandList chiPengGang) {
        CardArray restraint = inHand.getCopy();
        // Removes every wind tile from the hand copy, so only non-wind tiles may be discarded.
        restraint.remove(inHand.getSpecialCardType(CardType.Feng));
        return restraint;
    }

    @Override
    protected CardArray chi(Card target, CardsInfo cardsInfo, Dir dir) {
        return BU_CHI;
    }

    @Override
    protected boolean peng(Card target, CardsInfo cardsInfo, Dir dir) {
        return target.getType() == CardType.Feng;
    }

    @Override
    protected Card gang(Set<Card> gangSet, CardsInfo cardsInfo, Dir dir) {
        // Returns the first wind in the set's iteration order; with no wind in the set it declines
        // the gang.
        for (Card card : gangSet) {
            if (card.getType() == CardType.Feng) {
                return card;
            }
        }
        return BU_GANG;
    }
}
