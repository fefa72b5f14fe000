/*
 * Steers an AI hand toward a plan where every set carries a 1 or a 9. isSuit rejects the plan if
 * any meld lacks the 1 or the 9 of its own suit. It then accepts when three runs anchored on a 1
 * or 9 can be lifted from the hand, or when hand and melds together hold at least eight cards
 * returned by getYaoJiu. The discard, peng and gang overrides avoid breaking such runs and favour
 * 1s and 9s that stand outside runs.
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

import java.util.Set;

// 带幺九。
public class DaiYaoJiuStrategy extends NormalStrategy {
    private static final int OPTIMUM = 8;

    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
        HandList handList = cardsInfo.getChiPengGang(dir);

        // 检查已碰杠的是否带幺九
        for (Hand hand : handList.getAllHand()) {
            CardType cardType = hand.getCardType();
            // The 1 and 9 of the meld's suit are found by adding the index to the suit's prefix.
            Card ct1 = Card.find(cardType.getTypePrefix() + 1);
            Card ct9 = Card.find(cardType.getTypePrefix() + 9);
            if (!(hand.contains(ct1) || hand.contains(ct9)))
                return false;
        }

        // 幺九牌中，能凑齐顺子的尽量凑齐
        CardArray inHand = cardsInfo.getShouPai(dir).getCopy();
        int yaoJiuShunCount = 0;
        CardArray inHandYaoJiuArray = inHand.getYaoJiu();
        // Each distinct card is tried once and removes at most one run from the working copy, so
        // the same cards cannot feed two runs.
        for (Card card : inHandYaoJiuArray.cardSet()) {
            if (inHand.verifyCardInShunZi(card)) {
                CardArray array = null;
                int typePrefix = card.getType().getTypePrefix();
                int typeIndex = card.getTypeIndex();
                // A 1 removes its 1-2-3 run and a 9 its 7-8-9 run; any other card is skipped
                // without being counted.
                if (typeIndex == 1) {
                    array = new CardArray(new Card[]{Card.find(typePrefix + 1), Card.find(typePrefix + 2), Card.find(typePrefix + 3)});
                } else if (typeIndex == 9) {
                    array = new CardArray(new Card[]{Card.find(typePrefix + 7), Card.find(typePrefix + 8), Card.find(typePrefix + 9)});
                } else {
                    continue;
                }
                yaoJiuShunCount++;
                inHand.remove(array);
            }
        }
        if (yaoJiuShunCount >= 3) { // 能凑齐3个顺子的也算幺九
            return true;
        } else { // 凑不齐3个顺子，杂七杂八的幺九牌总共凑齐8个，也算幺九
            // Counts from the full hand plus all meld cards, not from the copy with runs removed.
            CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
            allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());
            CardArray allYaoJiuArray = allCards.getYaoJiu();
            return allYaoJiuArray.size() >= 8;
        }
    }

    @Override
    public Card chuPai(CardsInfo cardsInfo, Dir dir) {
        CardArray inHand = cardsInfo.getShouPai(dir).getCopy();
        HandList handList = cardsInfo.getChiPengGang(dir);
        CardArray chuPai = restraintChuPaiRange(inHand, handList);
        return finallyChoose(chuPai, cardsInfo, dir);
    }

    @Override
    protected CardArray restraintChuPaiRange(CardArray inHand, HandList chiPengGang) {
        CardArray newRange = inHand.getCopy();
        CardArray yaoJiuArray = inHand.getYaoJiu();

        CardArray card456Array = new CardArray();
        CardArray card2378Array = new CardArray();
        // Splits distinct cards by index: 2, 3, 7 and 8 go one way, and every other index,
        // including 1 and 9, goes into card456Array.
        for (Card card : inHand.cardSet()) {
            int cardId = card.getTypeIndex();
            if (cardId == 2 || cardId == 3 || cardId == 7 || cardId == 8) {
                card2378Array.add(card);
            } else {
                card456Array.add(card);
            }
        }

        // With nothing outside 2, 3, 7, 8, a card is offered when it is not in a run, or when its
        // suit's 1 or 9 is held more than twice. For example, holding three 1-wan lets a 2-wan in
        // a run be discarded.
        if (card456Array.size() == 0) { // 只有2378
            newRange = new CardArray();
            for (Card card : card2378Array.cardSet()) {
                if (!inHand.verifyCardInShunZi(card)) {
                    newRange.add(card);
                } else if (inHand.countOf(Card.find(card.getType().getTypePrefix() + 1)) > 2
                        || inHand.countOf(Card.find(card.getType().getTypePrefix() + 9)) > 2) {
                    newRange.add(card);
                }
            }
        } else { // 对对胡还是带幺九是有争议的
            // Otherwise the getYaoJiu and 2/3/7/8 cards are taken out, and whatever remains is the
            // discard range.
            newRange.remove(yaoJiuArray);
            newRange.remove(card2378Array);
        }

        return newRange;
    }

    @Override
    protected Card gang(Set<Card> gangSet, CardsInfo cardsInfo, Dir dir) {
        Card card = BU_GANG;

        CardArray inHand = cardsInfo.getShouPai(dir).getCopy();
        for (Card theCard : gangSet) {
            int typeIndex = theCard.getTypeIndex();
            // Only a 1 or 9 outside any run in hand is ganged; the first such card in the set's
            // order wins.
            if (typeIndex == 9 || typeIndex == 1) {
                if (!inHand.verifyCardInShunZi(theCard)) {
                    card = theCard;
                    break;
                }
            }
        }

        return card;
    }

    @Override
    protected boolean peng(Card target, CardsInfo cardsInfo, Dir dir) {
        boolean result = false;

        CardArray inHand = cardsInfo.getShouPai(dir).getCopy();
        int typeIndex = target.getTypeIndex();
        if (typeIndex == 9 || typeIndex == 1) // 必须是幺九牌
            if (!inHand.verifyCardInShunZi(target)) {// 碰的不能是正在组顺的牌
                if (inHand.countOf(target) >= 2) // 手中至少有2张
                    result = true;
            }

        return result;
    }
}
