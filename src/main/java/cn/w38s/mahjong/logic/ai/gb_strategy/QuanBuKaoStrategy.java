/*
 * Aims for a hand of unrelated tiles with no claims at all. isSuit checks the honor kinds and the
 * best group from ZuHeLongStrategy.findBestMatch, then stores that group in bestGroup for
 * restraintChuPaiRange, so isSuit must succeed first. The two thresholds are protected fields so a
 * subclass can change them before isSuit runs.
 */
package cn.w38s.mahjong.logic.ai.gb_strategy;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.HandList;

import java.util.Set;

/** 
 * 全不靠策略：不吃、不碰、不杠，
 * 保留字牌和最佳的不靠组合，其余牌打掉
 */
public class QuanBuKaoStrategy extends NormalStrategy {
    
    /* 字牌数量标准 */
    protected int ziKindRequested = 4;
    
    /* 其他(123,147,258,369)数量标准 */
    protected int      oprimum147258369 = 4;
    
    /* ZuHeLongStrategy.findBestMatch找出的最佳组合 */
    protected Set<Card> bestGroup;

    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {

        boolean isSuit = false;

        // 判断chiPengGangHand需要为0
        HandList chiPengGang = cardsInfo.getChiPengGang(dir);
        // Any chow, peng or gang already made rules the hand out.
        if (chiPengGang.size() <= 0) {

            /*
             * 条件1：字牌种类>=ziKindRequested
             * 条件2：除字牌外的牌种类及最佳组合的牌数>=oprimum147258369
             */
            CardArray initCa = cardsInfo.getShouPai(dir);
            // 检查字牌
            CardArray ziCA = initCa.getZiPai();
            if (ziCA.cardSet().size() >= ziKindRequested) {

                // 检查其他牌：手牌 - 字牌
                CardArray others = initCa.getCopy();
                others.remove(ziCA);
                // Distinct non-honor kinds must reach the threshold before findBestMatch is
                // called.
                if (others.cardSet().size() >= oprimum147258369) {

                    bestGroup = ZuHeLongStrategy.findBestMatch(initCa);
                    if (bestGroup.size() >= oprimum147258369) {
                        isSuit = true;
                    }
                }
            }
        }
        return isSuit;
    }

    @Override
    protected CardArray restraintChuPaiRange(CardArray shouPai, HandList chiPengGang) {

        CardArray afterShunZi = NON_RESTRAINT;
        Set<Card> zi = shouPai.getZiPai().cardSet();
        // Equality means the distinct honors plus bestGroup account for the whole hand, e.g. five
        // honor kinds and a nine-card group in fourteen cards; then only pair or triplet cards are
        // offered.
        if (zi.size() + bestGroup.size() == shouPai.size()) {
            afterShunZi = new CardArray();
            afterShunZi.getCards().addAll(shouPai.getJiangOrKeZi());
        } else {
            afterShunZi = shouPai.getCopy();
            // Otherwise the group cards and the honor kinds in the set are removed from the copy,
            // and what is left becomes the discard range.
            afterShunZi.removeExactly(bestGroup);
            afterShunZi.removeExactly(zi);
        }
        return afterShunZi;
    }

    @Override
    protected CardArray chi(Card willChiCard, CardsInfo cardsInfo, Dir dir) {
        return BU_CHI;
    }
    
    @Override
    protected boolean peng(Card candidateCard, CardsInfo cardsInfo, Dir userDir) {
        return false;
    }

    @Override
    protected Card gang(Set<Card> candidateCards, CardsInfo cardsInfo, Dir userDir) {
        return BU_GANG;
    }
}
