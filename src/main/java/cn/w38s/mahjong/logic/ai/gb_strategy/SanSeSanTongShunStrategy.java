/*
 * Decides whether a player should aim for three suits sharing one run of three consecutive ranks,
 * and then shapes discards and claims toward it. isSuit resets minCardId and runs suitableTest,
 * which picks the start rank of a three-rank window and stores it in minCardId.
 * restraintChuPaiRange and gang later read that field to keep the window's ranks in hand. chi and
 * peng build copies of the hand and melds with the proposed claim applied and rerun suitableTest,
 * which also overwrites minCardId with the window found in that simulation.
 */
package cn.w38s.mahjong.logic.ai.gb_strategy;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.HandList;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * 三色三同顺
 * <p>7超也能接受</p>
 */
public class SanSeSanTongShunStrategy extends NormalStrategy {
    /** 最低匹配数 */
    private static final int COUNT = 7;
    /** 匹配下标 */
    private int minCardId;

    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;

        // 手牌数据
        CardArray shouPai = cardsInfo.getShouPai(dir);

        HandList cpg = cardsInfo.getChiPengGang(dir);
        // Cleared before each test. The no-meld path records the best window even when it fails,
        // while the meld path sets it only on success.
        minCardId = -1;

        result = suitableTest(shouPai, cpg);

        return result;
    }

    /**
     * 检测适合条件
     * @param shouPai
     * @param cpg
     * @return true/false
     */
    private boolean suitableTest(CardArray shouPai, HandList cpg) {
        // With melds, distinct cards are counted over hand plus melds; without melds, only the
        // hand is checked.
        int cpgSize = cpg.size();
        if (cpgSize > 0) {
            // A set counts each distinct card once, so a pair or a peng adds one to its rank, not
            // two or three.
            Set<Card> allCardSet = new HashSet<>();
            allCardSet.addAll(shouPai.getCards());
            allCardSet.addAll(cpg.asCardArray().getCards());
            // 注意：中间不能有间隔
            int[] eachNum = new int[9];
            for (Card card : allCardSet) {
                if (card.isXuShu()) {
                    // Indexes by the last digit of the id, taken as rank 1..9, so rank r lands at
                    // r-1. Only suited cards count, at most one per suit per rank.
                    eachNum[card.getId() % 10 - 1]++;
                }
            }
            // 下标0,1,2 => id:1,2,3
            for (int i = 0; i < 7; i++) {
                // A three-rank window holds at most nine distinct suited cards, and seven or more
                // means at most two are missing. Example: ranks 4-6 with counts 3, 2, 2 sum to 7,
                // so i=3, start rank 4, is tried.
                if (eachNum[i] + eachNum[i + 1] + eachNum[i + 2] >= COUNT) {
                    // 计算三色三同顺牌
                    Set<Card> sanSeSanTongShunCards = makeSanSeSanTongShun(i + 1);
                    int validChiNum = 0;// 有效吃牌数
                    // A chi meld counts only when all its cards lie in the target set. Its cards
                    // are then removed so later melds cannot reuse them.
                    for (Hand hand : cpg.getAllHand()) {
                        if (hand.getType() == Hand.HandType.Chi) {
                            Collection<Card> handCards = hand.getCards();
                            if (sanSeSanTongShunCards.containsAll(handCards)) {
                                sanSeSanTongShunCards.removeAll(handCards);
                                validChiNum++;
                            }
                        }
                    }
                    // Two or fewer target cards left unclaimed by matching chi melds is accepted
                    // at once, and the window is stored.
                    if (sanSeSanTongShunCards.size() <= 2) {
                        minCardId = i + 1;
                        return true;
                    } else {
                        // 当多的牌在手上，而少的牌都不知道，则很有可能成功调整成三色三同顺
                        // 有异于56788，55789这种可能调整，成为不了的牌
                        sanSeSanTongShunCards.removeAll(shouPai.cardSet());
                        if (sanSeSanTongShunCards.size() + validChiNum <= 2) {
                            minCardId = i + 1;
                            return true;
                        }
                    }
                }
            }
        } else {
            Set<Card> shouPaiSet = shouPai.cardSet();
            // Fewer than seven distinct hand cards can never reach seven in one window.
            if (shouPaiSet.size() < COUNT) {
                return false;
            }
            int[] eachNum = new int[9];
            for (Card card : shouPaiSet) {
                if (card.isXuShu()) {
                    eachNum[card.getId() % 10 - 1]++;
                }
            }
            int bestMatch = 0;
            for (int i = 0; i < 7; i++) {
                int matchedNum = eachNum[i] + eachNum[i + 1] + eachNum[i + 2];
                // Strict comparison keeps the lowest start rank on ties.
                if (matchedNum > bestMatch) {
                    bestMatch = matchedNum;
                    minCardId = i + 1;
                }
            }
            if (bestMatch >= COUNT) {
                return true;
            }
        }
        return false;
    }

    /**
     * 组建三色三同顺
     * @param minId
     * @return
     */
    private Set<Card> makeSanSeSanTongShun(final int minId) {
        // Each of the three suit prefixes is combined with minId and offsets 0, 1, 2 and looked up
        // with Card.find to form the window's target set; the set drops duplicate lookups.
        Set<Card> sanSeSanTongShun = new HashSet<>(9);
        for (int i = 0; i < 3; i++) {
            sanSeSanTongShun.add(Card.find(CardType.Wan.getTypePrefix() + minId + i));
            sanSeSanTongShun.add(Card.find(CardType.Bing.getTypePrefix() + minId + i));
            sanSeSanTongShun.add(Card.find(CardType.Tiao.getTypePrefix() + minId + i));
        }
        return sanSeSanTongShun;
    }

    /**
     * 去除下标为minCardId,minCardId+1,minCardId+2的牌
     */
    @Override
    protected CardArray restraintChuPaiRange(CardArray inHand, HandList chiPengGang) {
        // Works on a copy so removal does not disturb the loop over inHand. Every card whose last
        // id digit falls in the window is removed from the range, in any suit.
        final CardArray restraint = inHand.getCopy();
        for (Card card : inHand.getCards()) {
            int cardId = card.getId() % 10;
            if (cardId == minCardId ||
                    cardId == minCardId + 1 ||
                    cardId == minCardId + 2) {
                restraint.remove(card);
            }
        }
        return restraint;
    }

    /**
     * 吃牌后仍满足三色三同顺才吃
     */
    @Override
    protected CardArray chi(Card target, CardsInfo cardsInfo, Dir dir) {
        // BU_CHI is compared by reference, so any other result holds the cards super.chi proposes
        // to use with target.
        CardArray restult = super.chi(target, cardsInfo, dir);
        if (restult == BU_CHI) {
            restult = BU_CHI;
        } else {
            // 进行牌结构模拟测试
            CardArray shouPaiCopy = cardsInfo.getShouPai(dir).getCopy();
            // Only the proposed cards leave the hand copy; target goes into the new chi meld, not
            // the hand.
            shouPaiCopy.remove(restult);

            HandList cpg = cardsInfo.getChiPengGang(dir);
            // A fresh HandList receives the existing melds plus the simulated chi, so the player's
            // own meld list is not extended.
            HandList cpgCopy = new HandList();
            for (Hand hand : cpg.getAllHand()) {
                cpgCopy.addHand(hand);
            }

            CardArray chiHand = restult.getCopy();
            chiHand.add(target);
            chiHand.sort();
            cpgCopy.addHand(new Hand(chiHand, Hand.HandType.Chi));

            // 进行三色三同顺模拟结构测试
            if (!suitableTest(shouPaiCopy, cpgCopy)) {
                // Refused when the hand after this chi no longer fits the pattern.
                restult = BU_CHI;
            }
        }
        return restult;
    }

    /**
     * 没有碰杠且碰后仍满足三色三同顺才碰
     */
    @Override
    protected boolean peng(Card target, CardsInfo cardsInfo, Dir dir) {
        boolean result = false;
        HandList cpg = cardsInfo.getChiPengGang(dir);
        // Allowed only while no peng or gang meld exists. The two removed copies plus target form
        // the simulated peng.
        if (!cpg.checkExist(HandList.HandCategory.Peng)
                && !cpg.checkExist(HandList.HandCategory.Gang)) {
            // 进行牌型结构模拟测试

            CardArray shouPaiCopy = cardsInfo.getShouPai(dir).getCopy();
            shouPaiCopy.remove(target);
            shouPaiCopy.remove(target);

            HandList cpgCopy = new HandList();
            for (Hand hand : cpg.getAllHand()) {
                cpgCopy.addHand(hand);
            }
            CardArray pengHand = new CardArray(new Card[] { target, target, target });
            cpgCopy.addHand(new Hand(pengHand, Hand.HandType.Peng));

            // 进行三色三同顺模拟结构测试
            if (suitableTest(shouPaiCopy, cpgCopy)) {
                // super.peng makes the final call only after the simulation passes.
                result = super.peng(target, cardsInfo, dir);
            }
        }
        return result;
    }

    /**
     * 不杠下标为minCardId,minCardId+1,minCardId+2的牌
     */
    @Override
    protected Card gang(Set<Card> gangSet, CardsInfo cardsInfo, Dir dir) {
        // Filters a copy so the loop over gangSet can remove freely. Cards in the window, judged
        // by last id digit, are never offered to super.gang, and an empty remainder means no gang.
        Set<Card> otherGangSet = new HashSet<>(gangSet);

        for (Card gangCard : gangSet) {
            int cardId = gangCard.getId() % 10;
            if (cardId == minCardId ||
                    cardId == minCardId + 1 ||
                    cardId == minCardId + 2) {
                otherGangSet.remove(gangCard);
            }
        }

        return otherGangSet.size() == 0 ? BU_GANG : super.gang(otherGangSet, cardsInfo, dir);
    }
}
