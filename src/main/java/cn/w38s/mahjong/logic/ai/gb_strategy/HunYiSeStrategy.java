/*
 * Judges whether a hand can go for one suit mixed with honours, choosing the suit in isSuit and
 * storing it in targerHuaSe. The suit comes from the melds when they hold one; otherwise it is the
 * first suit with enough tiles. restraintChuPaiRange, chi and peng all read that stored suit, so
 * they depend on isSuit having run and returned true. Off-suit tiles and honours outside pairs
 * become the preferred discards.
 */
package cn.w38s.mahjong.logic.ai.gb_strategy;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.HandList;

import java.util.List;

/** 混一色 */
public class HunYiSeStrategy extends NormalStrategy {
    private static final int OPTIMUM = 8; // 8张同色
    private CardType targerHuaSe;

    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
        final CardArray inHand = cardsInfo.getShouPai(dir).getCopy();
        // A pair of honours in hand is required before anything else is checked.
        if (inHand.getZiPai().getJiang().size() == 0) {
            // 字牌中没有将
            return false;
        }
        boolean suit;
        // Reset so a suit chosen by an earlier call never carries over into this one.
        targerHuaSe = null;
        CardArray chiPengGang = cardsInfo.getChiPengGang(dir).asCardArray();
        int chiPengGangNum = chiPengGang.size();
        if (chiPengGangNum > 0) {
            // 万、饼、条、风、三元
            CardType huaSe = null;
            // Scans the distinct meld cards, skipping honours; a second, different suit ends the
            // check. If the melds are all honours, the suit stays null and is chosen from the
            // counts below.
            for (Card card : chiPengGang.cardSet()) {
                CardType cardHuaSe = card.getType();
                if (cardHuaSe == CardType.Feng || cardHuaSe == CardType.SanYuan) {
                    continue;
                }
                if (huaSe != null) {
                    if (huaSe != cardHuaSe) {
                        // 已经吃碰杠了两种花色
                        return false;
                    }
                } else {
                    huaSe = card.getType();
                }
            }
            targerHuaSe = huaSe;
        }
        CardArray allCards = inHand.getCopy();
        allCards.add(chiPengGang);
        if (targerHuaSe != null) {
            // With the suit fixed by the melds, eight tiles of that suit across hand and melds are
            // needed.
            suit = allCards.getSpecialCardType(targerHuaSe).size() >= OPTIMUM;
        } else {
            // Otherwise wan, bing and tiao are tried in that order, and the first with eight or
            // more tiles becomes the target.
            CardArray wan = allCards.getSpecialCardType(CardType.Wan);
            if (wan.size() >= OPTIMUM) {
                suit = true;
                targerHuaSe = CardType.Wan;
            } else {
                CardArray bing = allCards.getSpecialCardType(CardType.Bing);
                if (bing.size() >= OPTIMUM) {
                    suit = true;
                    targerHuaSe = CardType.Bing;
                } else {
                    CardArray tiao = allCards.getSpecialCardType(CardType.Tiao);
                    if (tiao.size() >= OPTIMUM) {
                        suit = true;
                        targerHuaSe = CardType.Tiao;
                    } else {
                        suit = false;
                    }
                }
            }
        }
        return suit;
    }

    @Override
    protected CardArray restraintChuPaiRange(CardArray inHand, HandList chiPengGang) {
        // NON_RESTRAINT is returned when nothing but target-suit tiles and honours remain.
        CardArray restraint = NON_RESTRAINT;
        CardArray tongSe = inHand.getSpecialCardType(targerHuaSe);
        CardArray zi = inHand.getZiPai();
        // 手牌只剩同色牌和字牌时不限制
        boolean noOtherCards = inHand.size() == tongSe.size() + zi.size();
        if (!noOtherCards) {
            restraint = inHand.getCopy();
            restraint.remove(tongSe);
            restraint.remove(zi);
            // 只留下字牌中的对子，其余字牌可以打
            List<Card> ziPairs = zi.getJiangOrKeZi();
            int ziInPairsNum = ziPairs.size();
            if (ziPairs.size() > 0 && ziInPairsNum < zi.size()) {
                zi.getCards().removeAll(ziPairs);
                restraint.add(zi);
            }
        }
        return restraint;
    }

    @Override
    protected CardArray chi(Card target, CardsInfo cardsInfo, Dir dir) {
        // Chi only on a tile of the target suit, then under the normal chi rules.
        return target.getType() == targerHuaSe ? super.chi(target, cardsInfo, dir) : BU_CHI;
    }

    @Override
    protected boolean peng(Card target, CardsInfo cardsInfo, Dir dir) {
        CardType huaSe = target.getType();
        // Peng on the target suit or any honour, and only if the normal peng check also agrees.
        return (huaSe == targerHuaSe
                || huaSe == CardType.Feng
                || huaSe == CardType.SanYuan) && super.peng(target, cardsInfo, dir);
    }
}
