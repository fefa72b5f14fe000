/*
 * Decides whether a hand should aim for the pattern of pungs in all three dragons, and then steers
 * play toward it. isSuit checks that each dragon can still be gathered and counts the dragon
 * tiles. It caches those tiles in sanYuan, which restraintChuPaiRange later keeps out of the
 * discard range, so isSuit has to run before it. Chi, peng and gang stop being made once melds not
 * led by a dragon build up, as checked by twiceInvalidCPGHappend.
 */
package cn.w38s.mahjong.logic.ai.gb_strategy;

import cn.w38s.mahjong.logic.ai.AbstractAi;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.HandList;

import java.util.Set;

/** 大三元策略分析 */
public class DaSanYuanStrategy extends NormalStrategy {
    private static final int OPTIMUM = 7;
    private CardArray sanYuan;

    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
        boolean suit = false;
        HandList cpg = cardsInfo.getChiPengGang(dir);
        // With a limit of two, the pattern is dropped once the player holds two or more melds
        // whose first card is not a dragon.
        if (twiceInvalidCPGHappend(cpg, 2)) {
            return false;
        }
        final CardArray chiPengGang = cpg.asCardArray();
        // 中发白已知的有两张以上，NG
        // 除非已经碰掉了
        if (cardsInfo.countKnown(Card.ZHONG) < 2
                || chiPengGang.contains(Card.ZHONG)) {
            if (cardsInfo.countKnown(Card.FA) < 2 || chiPengGang.contains(Card.FA)) {
                if (cardsInfo.countKnown(Card.BAI) < 2 || chiPengGang.contains(Card.BAI)) {
                    // Reaching here means each dragon either has fewer than two known copies or is
                    // already in this player's melds.
                    CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
                    allCards.add(chiPengGang);
                    sanYuan = allCards.getSpecialCardType(CardType.SanYuan);
                    // Seven or more dragon tiles across hand and melds makes the pattern suitable,
                    // e.g. two of each dragon plus one more gives 2+2+2+1 = 7.
                    if (sanYuan.size() >= OPTIMUM) {
                        suit = true;
                    }
                }
            }
        }
        return suit;
    }

    @Override
    protected CardArray restraintChuPaiRange(CardArray inHand, HandList chiPengGang) {
        CardArray newRange = inHand.getCopy();
        // Keeps every dragon tile cached by the last isSuit call out of the discard choices.
        newRange.remove(sanYuan);
        return newRange;
    }

    @Override
    protected CardArray chi(Card target, CardsInfo cardsInfo, Dir dir) {
        // With a limit of one, no chi is made once there are two or more melds and any of them is
        // not dragon-led; with zero or one meld the normal chi rules apply. Peng and gang below
        // follow the same rule.
        HandList cpg = cardsInfo.getChiPengGang(dir);
        return twiceInvalidCPGHappend(cpg, 1) ? AbstractAi.BU_CHI : super.chi(target, cardsInfo, dir);
    }

    @Override
    protected boolean peng(Card target, CardsInfo cardsInfo, Dir dir) {
        HandList cpg = cardsInfo.getChiPengGang(dir);
        return !twiceInvalidCPGHappend(cpg, 1) && super.peng(target, cardsInfo, dir);
    }

    @Override
    protected Card gang(Set<Card> gangSet, CardsInfo cardsInfo, Dir dir) {
        HandList cpg = cardsInfo.getChiPengGang(dir);
        return twiceInvalidCPGHappend(cpg, 1) ? AbstractAi.BU_GANG : super.gang(gangSet, cardsInfo, dir);
    }

    /**
     * Counts the melds whose first card is not a dragon, but only when there are at least two
     * melds, so a single meld of any kind gives false. E.g. a ZHONG pung plus a wan chi has one
     * such meld: true for limit 1, false for limit 2.
     */
    private boolean twiceInvalidCPGHappend(HandList handList, int restraintTimes) {
        boolean result = true;
        if (handList.size() > 1) {
            int invalidCPGNum = 0;
            for (Hand hand : handList.getAllHand()) {
                if (!hand.get(0).isSanYuan()) {
                    if (++invalidCPGNum >= restraintTimes) {
                        return result;
                    }
                }
            }
        }
        return false;
    }
}
