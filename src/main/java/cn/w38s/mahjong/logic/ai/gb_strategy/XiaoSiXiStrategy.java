/*
 * Decides whether to aim for little four winds, then keeps winds in hand and gates claims on what
 * is melded. isSuit counts winds with two or more known copies that the player has not melded. If
 * fewer than two winds qualify, it requires all four winds among hand and melds, with at least six
 * wind cards. checkOnlyFeng, shared by chi, peng and gang, is true when every meld card is a wind,
 * including when there are no melds.
 */
package cn.w38s.mahjong.logic.ai.gb_strategy;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.HandList;

import java.util.Set;

/**
 * 小四喜
 */
public class XiaoSiXiStrategy extends NormalStrategy {
    /** 最低估算数 */
    private static final int OPTIMUM = 3;

    /** 匹配的风牌 */
    private CardArray matchedFeng;

    /**
     * 条件：<br>
     * A、已知至少两张且不在吃碰杠中的东南西北风少于两种；<br>
     * C、手牌与吃碰杠中四种风牌都有，且共有6张或以上时，建议接受小四喜
     */
    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;

        // Each wind with at least two known copies outside the player's melds counts once.
        int statues = 0;
        CardArray chiPengGang = cardsInfo.getChiPengGang(dir).asCardArray();
        // 处理A
        if (cardsInfo.countKnown(Card.DONG_FENG) >= 2
                && !chiPengGang.contains(Card.DONG_FENG)) {
            statues++;
        }
        if (cardsInfo.countKnown(Card.NAN_FENG) >= 2
                && !chiPengGang.contains(Card.NAN_FENG)) {
            statues++;
        }
        if (cardsInfo.countKnown(Card.XI_FENG) >= 2
                && !chiPengGang.contains(Card.XI_FENG)) {
            statues++;
        }
        if (cardsInfo.countKnown(Card.BEI_FENG) >= 2
                && !chiPengGang.contains(Card.BEI_FENG)) {
            statues++;
        }
        if (statues < 2) {
            CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
            allCards.add(chiPengGang);

            // 处理C
            matchedFeng = allCards.getSpecialCardType(CardType.Feng);
            // Needs four distinct winds and at least OPTIMUM * 2 = 6 wind cards. Example: a peng
            // of DONG_FENG plus one each of NAN_FENG, XI_FENG and BEI_FENG gives four kinds and
            // six cards.
            if (matchedFeng.cardSet().size() == 4 && matchedFeng.size() >= OPTIMUM * 2) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 除东南西北之外的牌
     */
    @Override
    protected CardArray restraintChuPaiRange(CardArray inHand, HandList chiPengGang) {
        CardArray restraint = inHand.getCopy();
        // Every wind copy in hand is removed from the discard range.
        restraint.remove(inHand.getSpecialCardType(CardType.Feng));
        return restraint;
    }

    /**
     * 吃碰杠中只有风牌时才吃
     */
    @Override
    protected CardArray chi(Card target, CardsInfo cardsInfo, Dir dir) {
        return checkOnlyFeng(cardsInfo, dir)
                ? super.chi(target, cardsInfo, dir)
                        : BU_CHI;
    }

    /**
     * 吃碰杠中只有风牌时才碰
     */
    @Override
    protected boolean peng(Card target, CardsInfo cardsInfo, Dir dir) {
        return checkOnlyFeng(cardsInfo, dir)
                ? super.peng(target, cardsInfo, dir)
                : false;
    }

    /**
     * 吃碰杠中只有风牌时正常杠，否则只杠风牌
     */
    @Override
    protected Card gang(Set<Card> gangSet, CardsInfo cardsInfo, Dir dir) {
        if (checkOnlyFeng(cardsInfo, dir)) {
            return super.gang(gangSet, cardsInfo, dir);
        } else {
            // Once a non-wind meld exists, the first wind in gangSet's iteration order is ganged
            // directly without consulting super.gang. No wind means no gang.
            for (Card card : gangSet) {
                if (card.getType() == CardType.Feng) {
                    return card;
                }
            }
        }
        return BU_GANG;
    }

    /**
     * 吃碰杠中是否只存在风牌
     * @return
     */
    private boolean checkOnlyFeng(CardsInfo cardsInfo, Dir dir) {
        CardArray chiPengGang = cardsInfo.getChiPengGang(dir).asCardArray();
        CardArray feng = chiPengGang.getSpecialCardType(CardType.Feng);
        // Equal sizes mean no non-wind card is melded; with no melds, both sizes are 0.
        return feng.size() == chiPengGang.size();
    }
}
