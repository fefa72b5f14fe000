/*
 * Decides whether one seat's melds and concealed cards can aim for a single-suit hand built around
 * that suit's 1s and 9s, and then steers discards and claims toward it. isSuit picks the suit and
 * stores it in validHuaSe, which restraintChuPaiRange, chi, peng and checkYaoJiu all read, so
 * isSuit must succeed before those give meaningful answers. Off-suit cards are offered for discard
 * first, claims are limited to melds holding a 1 or 9 of the suit, and gang always answers
 * BU_GANG.
 */
package cn.w38s.mahjong.logic.ai.gb_strategy;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.HandList;

import java.util.Set;

public class JiuLianBaoDengStrategy extends NormalStrategy {

    /**
     * Minimum number of distinct cards of one suit, counted through cardSet, that the melds plus
     * concealed hand must reach.
     */
    private static final int OPTIMUM = 9;
    private CardType validHuaSe;

    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {

        HandList chiPengGang = cardsInfo.getChiPengGang(dir);

        // all melded hands must share a single suit
        CardType cpgHuaSe = null;
        // The first meld fixes cpgHuaSe and any later mismatch rejects the hand; with no melds
        // cpgHuaSe stays null and the else branch below tries each numbered suit.
        for (Hand hand : chiPengGang.getAllHand()) {
            CardType ta = hand.getCardType();
            if (cpgHuaSe == null) {
                cpgHuaSe = ta;
            } else if (cpgHuaSe != ta) {
                return false;
            }
        }

        CardArray allCards = chiPengGang.asCardArray();
        allCards.add(cardsInfo.getShouPai(dir));

        if (cpgHuaSe != null) {
            // Winds, flowers and dragons have no 1 to 9 run, so a meld of these types rules the
            // hand out.
            if (cpgHuaSe == CardType.Feng || cpgHuaSe == CardType.Hua || cpgHuaSe == CardType.SanYuan) {
                return false;
            }

            CardArray cardArray = allCards.getSpecialCardType(cpgHuaSe);

            // Duplicates do not raise the count: holding faces 1 to 9 of the suit gives 9 and
            // passes, while eleven cards covering only faces 1 to 8 give 8 and fail.
            if (cardArray.cardSet().size() >= OPTIMUM) {
                validHuaSe = cpgHuaSe;
                return checkChiPengGang(validHuaSe, chiPengGang) &&
                        checkYaoJiu(cardsInfo);
            }
        } else {
            // Suits are tried in the order Wan, Bing, Tiao and the first reaching nine distinct
            // cards is chosen, even if a later suit would also qualify.
            CardArray s = allCards.getSpecialCardType(CardType.Wan);
            if (s.cardSet().size() >= OPTIMUM) {
                validHuaSe = CardType.Wan;
                return checkChiPengGang(validHuaSe, chiPengGang) &&
                        checkYaoJiu(cardsInfo);
            }
            s = allCards.getSpecialCardType(CardType.Bing);
            if (s.cardSet().size() >= OPTIMUM) {
                validHuaSe = CardType.Bing;
                return checkChiPengGang(validHuaSe, chiPengGang) &&
                        checkYaoJiu(cardsInfo);
            }
            s = allCards.getSpecialCardType(CardType.Tiao);
            if (s.cardSet().size() >= OPTIMUM) {
                validHuaSe = CardType.Tiao;
                return checkChiPengGang(validHuaSe, chiPengGang) &&
                        checkYaoJiu(cardsInfo);
            }
        }
        return false;
    }

    @Override
    protected CardArray restraintChuPaiRange(CardArray inHand, HandList chiPengGang) {
        CardArray restraint = new CardArray();

        CardArray tongSe = inHand.getSpecialCardType(validHuaSe);

        // When every held card is of the chosen suit, id % 10 gives the face, and each card with
        // face 2 to 8 held more than once is added once per copy, so two copies of a 5 add two
        // entries.
        if (inHand.size() == tongSe.size()) {
            for (Card card : inHand.getCards()) {
                int id = card.getId() % 10;
                if (id >= 2 && id <= 8) {
                    if (inHand.countOf(card) > 1) {
                        restraint.add(card);
                    }
                }
            }
        } else {
            // Otherwise the range is only the off-suit cards, taken by removing tongSe from
            // getCopy's result rather than from the argument.
            inHand = inHand.getCopy();
            inHand.remove(tongSe);
            restraint.add(inHand);
        }

        return restraint;
    }

    @Override
    protected CardArray chi(Card target, CardsInfo cardsInfo, Dir who) {
        if (target.getType() == validHuaSe) {
            // Only a terminal of the chosen suit is claimed, paired with the two cards toward the
            // middle: ids one and two above for a face of 1, one and two below for a face of 9, so
            // the resulting chi passes checkChiPengGang.
            int odd = target.getId() % 10;
            if (odd == 1) {
                CardArray array = new CardArray();
                int i = target.getId();
                array.add(Card.find(i + 1));
                array.add(Card.find(i + 2));
                return array;
            } else if (odd == 9) {
                int i = target.getId();
                CardArray array = new CardArray();
                array.add(Card.find(i - 1));
                array.add(Card.find(i - 2));
                return array;
            }
        }
        return BU_CHI;
    }

    @Override
    protected boolean peng(Card target, CardsInfo cardsInfo, Dir who) {

        // Matches checkChiPengGang, which accepts a peng only when its card is a terminal.
        return target.getType() == validHuaSe && target.isYaoJiuPai();

    }

    @Override
    protected Card gang(Set<Card> gangSet, CardsInfo cardsInfo,
                        Dir who) {
        return BU_GANG;
    }

    // only chi holding a terminal and peng of a terminal are allowed
    private boolean checkChiPengGang(CardType huaSe, HandList chiPengGang) {
        // After sorting, which reorders the meld itself, a chi passes if its lowest or highest
        // card is a terminal, and a peng if its card is one; any other meld, gang included,
        // returns false at once. An empty meld list gives true.
        boolean result = false;
        for (Hand hand : chiPengGang.getAllHand()) {
            Hand.HandType type = hand.getType();
            if (type == Hand.HandType.Chi) {
                hand.sort();
                boolean r0 = hand.get(0).isYaoJiuPai();
                boolean r1 = hand.get(2).isYaoJiuPai();
                if (r0 || r1) {
                    continue;
                }
            } else if (type == Hand.HandType.Peng && hand.get(0).isYaoJiuPai()) {
                continue;
            }
            return result;
        }
        result = true;
        return result;
    }

    private boolean checkYaoJiu(CardsInfo cardsInfo) {
        boolean result = false;
        // Passes only when countKnown reports at most one each of the suit's 1 and 9; a type with
        // no case leaves result false.
        switch (validHuaSe) {
            case Wan:
                if (cardsInfo.countKnown(Card.W1) <= 1 &&
                        cardsInfo.countKnown(Card.W9) <= 1) {
                    result = true;
                }
                break;
            case Tiao:
                if (cardsInfo.countKnown(Card.T1) <= 1 &&
                        cardsInfo.countKnown(Card.T9) <= 1) {
                    result = true;
                }
                break;
            case Bing:
                if (cardsInfo.countKnown(Card.B1) <= 1 &&
                        cardsInfo.countKnown(Card.B9) <= 1) {
                    result = true;
                }
                break;
        }
        return result;
    }

}
