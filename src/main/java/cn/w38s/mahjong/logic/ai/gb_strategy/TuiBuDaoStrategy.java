/*
 * Decides whether to aim for a hand made only of the fourteen cards in targetCards, and restricts
 * play to those cards. isSuit rejects any meld holding an unlisted card, then keeps each listed
 * hand card in matchedInHand. restraintChuPaiRange removes exactly those cards, so it depends on a
 * successful isSuit. Claims reach NormalStrategy only for listed cards.
 */
package cn.w38s.mahjong.logic.ai.gb_strategy;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.HandList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 推不倒<br>
 * <p>十张以上就有赢面</p>
 */
public class TuiBuDaoStrategy extends NormalStrategy {
    /** 可以容忍数 */
    private static final int COUNT = 10;
    /** 匹配到的手得的牌 */
    private List<Card> matchedInHand;
    /** 牌表 */
    private List<Card> targetCards = new ArrayList<>(14);

    public TuiBuDaoStrategy() {
        // Fixed list of allowed cards, filled once per instance.
        targetCards.addAll(Arrays.asList(new Card[] {
                Card.B1, Card.B2, Card.B3, Card.B4, Card.B5, Card.B8, Card.B9,
                Card.T2, Card.T4, Card.T5, Card.T6, Card.T8, Card.T9,
                Card.BAI
        }));
    }

    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;

        HandList cpg = cardsInfo.getChiPengGang(dir);

        // 吃碰杠的牌必须全部是推不倒的牌
        LinkedList<Card> cpgCards = cpg.asCardArray().getCards();
        // One unlisted card in any meld ends the check at once.
        for (Card card : cpgCards) {
            if (!targetCards.contains(card)) {
                return result;
            }
        }

        matchedInHand = new ArrayList<>();
        CardArray shouPai = cardsInfo.getShouPai(dir);
        for (Card card : shouPai.getCards()) {
            if (targetCards.contains(card)) {
                // Duplicates are kept, so a pair in hand counts twice.
                matchedInHand.add(card);
            }
        }
        int cpgCardsCount = cpgCards.size();
        // Meld cards count toward the threshold of ten too. Example: seven listed hand cards plus
        // a peng of B1 give 7 + 3 = 10, which passes.
        if (matchedInHand.size() >= COUNT || matchedInHand.size() + cpgCardsCount >= COUNT) {
            result = true;
        } else {
            // Cleared on failure so no match list from a rejected check remains.
            matchedInHand = null;
        }

        return result;
    }

    /**
     * 出除了指定牌内的牌
     */
    @Override
    protected CardArray restraintChuPaiRange(CardArray inHand, HandList chiPengGang) {
        final CardArray inHandCopy = inHand.getCopy();
        // Removes the listed cards count by count, leaving only unlisted cards as discard
        // candidates.
        inHandCopy.removeExactly(matchedInHand);
        return inHandCopy;
    }

    /**
     * 不吃其他所有牌，吃指定牌，且有效
     */
    @Override
    protected CardArray chi(Card target, CardsInfo cardsInfo, Dir dir) {
        CardArray otherTwoCards;
        if (!targetCards.contains(target)) {
            otherTwoCards = BU_CHI;
        } else {
            otherTwoCards = super.chi(target, cardsInfo, dir);
            if (otherTwoCards == BU_CHI) {
                otherTwoCards = BU_CHI;
            } else {
                // Both cards super.chi would use must also be listed, or the chi is refused.
                if (!targetCards.contains(otherTwoCards.get(0))) {
                    otherTwoCards = BU_CHI;
                } else {
                    if (!targetCards.contains(otherTwoCards.get(1))) {
                        otherTwoCards = BU_CHI;
                    }
                }
            }
        }
        return otherTwoCards;
    }

    /**
     * 不碰其他所有牌，碰指定牌，且有效
     */
    @Override
    protected boolean peng(Card target, CardsInfo cardsInfo, Dir dir) {
        // Unlisted cards are never claimed; listed ones still need super.peng to agree.
        return !targetCards.contains(target) ? false : super.peng(target, cardsInfo, dir);
    }

    /**
     * 不杠其他所有牌，杠指定牌，且有效
     */
    @Override
    protected Card gang(Set<Card> gangSet, CardsInfo cardsInfo, Dir dir) {
        Set<Card> targetGangSet = new LinkedHashSet<>();
        for (Card gangCard : gangSet) {
            // Only listed tiles are passed on to super.gang.
            if (targetCards.contains(gangCard)) {
                targetGangSet.add(gangCard);
            }
        }
        // An empty filtered set means no gang. Otherwise super.gang chooses among listed cards in
        // gangSet's iteration order.
        return targetGangSet.isEmpty() ? BU_GANG : super.gang(targetGangSet, cardsInfo, dir);
    }
}
