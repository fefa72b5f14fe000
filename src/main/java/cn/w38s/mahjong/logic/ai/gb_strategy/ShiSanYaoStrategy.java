/*
 * Decides whether to aim for thirteen orphans, then steers play toward it: it never claims chi,
 * peng or gang, and it limits discards to cards outside the matched set. isSuit fills the reusable
 * matched array with each hand card that is a dragon, a wind or a yaojiu card.
 * restraintChuPaiRange reads that array, so isSuit must have run first.
 */
package cn.w38s.mahjong.logic.ai.gb_strategy;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.HandList;

import java.util.List;
import java.util.Set;

/**
 * 十三幺
 * <p>十幺就算有胜算了</p>
 */
public class ShiSanYaoStrategy extends NormalStrategy {
    /**
     * Minimum number of distinct values, required both of the whole hand and of the matched cards.
     */
    private static final int OPTIMUM = 10;
    /** 最优将牌个数 */
    private static final int TWO_JIANG = 2;

    /** 匹配的牌 */
    private CardArray matched;

    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;

        // Any chi, peng or gang rules the pattern out.
        if (cardsInfo.getChiPengGang(dir).size() <= 0) {
            // The same array is reused and cleared, so matches from a previous hand do not carry
            // over.
            if (matched == null) {
                matched = new CardArray();
            } else {
                matched.clear();
            }

            CardArray inHand = cardsInfo.getShouPai(dir);
            // 条件2：不同的牌至少有OPTIMUM种
            Set<Card> cardSet = inHand.cardSet();
            if (cardSet.size() >= OPTIMUM) {
                // 条件1，带幺九牌
                for (Card card : inHand.getCards()) {
                    CardType cardType = card.getType();
                    if (cardType == CardType.SanYuan
                            || cardType == CardType.Feng
                            || card.isYaoJiuPai()) {
                        // Duplicates are kept here; only the distinct count is checked below.
                        matched.add(card);
                    }
                }
                if (matched.cardSet().size() >= OPTIMUM) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 除了已经匹配到的牌
     */
    @Override
    protected CardArray restraintChuPaiRange(CardArray inHand, HandList chiPengGang) {
        CardArray restraint = new CardArray();

        // When every hand card matched, only cards held more than once are offered. Each copy is
        // added, so a pair contributes both cards.
        if (inHand.size() == matched.size()) {// 全部都是匹配的牌时，打出重复的牌
            for (Card card : inHand.getCards()) {
                if (inHand.countOf(card) > 1) {
                    restraint.add(card);
                }
            }
        } else {
            CardArray notMatched = inHand.getCopy();
            // Cards outside matched are offered first.
            notMatched.remove(matched);
            if (notMatched.size() > 0) {
                restraint.add(notMatched);
            } else {
                // 当有两组或以上将牌，除了保留两张将牌外，其他都打出去
                List<Card> jiang = matched.getJiang();
                // With no unmatched card left, jiang entries beyond two and any triplet cards form
                // the range; otherwise the range stays empty.
                if (jiang.size() > TWO_JIANG) {
                    restraint.getCards().addAll(jiang);
                }
                List<Card> keZi = matched.getKeZi();
                if (keZi.size() > 0) {
                    restraint.getCards().addAll(keZi);
                }
            }
        }

        return restraint;
    }

    /**
     * 不吃
     */
    @Override
    protected CardArray chi(Card target, CardsInfo cardsInfo, Dir dir) {
        return BU_CHI;
    }

    /**
     * 不碰
     */
    @Override
    protected boolean peng(Card target, CardsInfo cardsInfo, Dir dir) {
        return false;
    }

    /**
     * 不杠
     */
    @Override
    protected Card gang(Set<Card> gangSet, CardsInfo cardsInfo, Dir dir) {
        return BU_GANG;
    }
}
