/*
 * Decides whether to aim for little three dragons by counting dragon cards across hand and melds,
 * then keeps every dragon card out of the discard range; claims follow NormalStrategy unchanged.
 */
package cn.w38s.mahjong.logic.ai.gb_strategy;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.HandList;

/**
 * 小三元
 */
public class XiaoSanYuanStrategy extends NormalStrategy {
    private static final int OPTIMUM = 6;

    /**
     * 小三元：<br>
     * A、已知至少三张且不在吃碰杠中的中、发、白少于两种；<br>
     * B、手牌与吃碰杠中的中发白加起来至少6张
     */
    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;

        CardArray chiPengGang = cardsInfo.getChiPengGang(dir).asCardArray();

        // Counts dragons with at least three known copies that the player has not melded. Two or
        // more such dragons rule the pattern out.
        int statues = 0;// A，中发白处于状态个数
        if (cardsInfo.countKnown(Card.ZHONG) >= 3
                && !chiPengGang.contains(Card.ZHONG)) {
            statues++;
        }
        if (cardsInfo.countKnown(Card.FA) >= 3
                && !chiPengGang.contains(Card.FA)) {
            statues++;
        }
        if (cardsInfo.countKnown(Card.BAI) >= 3
                && !chiPengGang.contains(Card.BAI)) {
            statues++;
        }
        if (statues < 2) {
            CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
            // Meld cards join a copy of the hand so the total covers both. Example: two ZHONG and
            // two FA in hand plus a peng of BAI give 7, which reaches six.
            allCards.add(chiPengGang);

            CardArray sanYuan = allCards.getSpecialCardType(CardType.SanYuan);
            if (sanYuan.size() >= OPTIMUM) {
                result = true;
            }
        }

        return result;
    }

    /**
     * 出除了中发白之外的牌
     */
    @Override
    protected CardArray restraintChuPaiRange(CardArray inHand, HandList chiPengGang) {
        CardArray restraint = inHand.getCopy();
        // Every dragon copy is removed, so only other cards may be discarded.
        restraint.remove(inHand.getSpecialCardType(CardType.SanYuan));
        return restraint;
    }
}
