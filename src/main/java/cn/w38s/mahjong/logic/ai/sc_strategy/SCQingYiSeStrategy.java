/*
 * Steers an AI hand toward a single suit. isSuit picks the target suit into targetHuaSe, and the
 * discard, gang and peng overrides all read it, so isSuit must succeed first. Discards come from
 * off-suit cards until none remain, then from target cards held fewer than three times.
 */
package cn.w38s.mahjong.logic.ai.sc_strategy;

import cn.w38s.mahjong.logic.ai.gb_strategy.NormalStrategy;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.HandList;

import java.util.HashSet;
import java.util.Set;

// 清一色。
public class SCQingYiSeStrategy extends NormalStrategy {
    private static final int OPTIMUM = 8; // 同一花色至少要有的牌数

    /**
     * Set only when isSuit returns true; otherwise it keeps its previous value.
     */
    private CardType targetHuaSe;

    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;

        HandList handList = cardsInfo.getChiPengGang(dir);
        Set<CardType> cardTypes = new HashSet<CardType>();
        // Each meld's suit is read from its first card.
        for (Hand hand : handList.getAllHand()) {
            cardTypes.add(hand.get(0).getType());
        }
        // Melds in two or more suits rule the plan out at once.
        if (cardTypes.size() <= 1) {
            CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
            allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());

            // Checks wan, bing, then tiao. The first with 8 or more that matches the melded suit
            // (if any) wins.
            CardArray wan = allCards.getSpecialCardType(CardType.Wan);
            if (wan.size() >= OPTIMUM && (cardTypes.isEmpty() || cardTypes.contains(CardType.Wan))) {
                targetHuaSe = CardType.Wan;
                result = true;
            } else {
                CardArray bing = allCards.getSpecialCardType(CardType.Bing);
                if (bing.size() >= OPTIMUM && (cardTypes.isEmpty() || cardTypes.contains(CardType.Bing))) {
                    targetHuaSe = CardType.Bing;
                    result = true;
                } else {
                    CardArray tiao = allCards.getSpecialCardType(CardType.Tiao);
                    if (tiao.size() >= OPTIMUM && (cardTypes.isEmpty() || cardTypes.contains(CardType.Tiao))) {
                        targetHuaSe = CardType.Tiao;
                        result = true;
                    }
                }
            }
        }

        return result;
    }

    @Override
    public Card chuPai(CardsInfo cardsInfo, Dir dir) {
        HandList handList = cardsInfo.getChiPengGang(dir);
        CardArray inHand = cardsInfo.getShouPai(dir).getCopy();
        CardArray restraint = restraintChuPaiRange(inHand, handList);
        return finallyChoose(restraint, cardsInfo, dir);
    }

    @Override
    protected CardArray restraintChuPaiRange(CardArray inHand, HandList chiPengGang) {
        CardArray chuPaiArray = inHand.getCopy();
        CardArray targetCards = inHand.getSpecialCardType(targetHuaSe);

        // For example, with wan as target, 10 wan and 3 tiao gives the 3 tiao as the range. With
        // 13 wan, the range is the wan held fewer than three times.
        if (targetCards.size() == inHand.size()) { // 都已经是目标花色的牌了
            for (Card card : targetCards.cardSet()) {
                if (targetCards.countOf(card) >= 3) { // 暗刻不拆
                    chuPaiArray.removeAll(card);
                }
            }
        } else
            chuPaiArray.remove(inHand.getSpecialCardType(targetHuaSe));

        return chuPaiArray;
    }

    @Override
    protected Card gang(Set<Card> gangSet, CardsInfo cardsInfo, Dir dir) {
        // Any card of the target suit in the set may be chosen.
        Card card = BU_GANG;
        // The first match in the set's iteration order is taken.
        for (Card candidate : gangSet) {
            if (candidate.getType() == targetHuaSe) {
                card = candidate;
                break;
            }
        }
        return card;
    }

    @Override
    protected boolean peng(Card target, CardsInfo cardsInfo, Dir dir) {
        return target.getType() == targetHuaSe; // 只有本色可以碰
    }
}
