/*
 * Mahjong AI that chooses discards and decides on chi, peng and gang by counting how many runs
 * (shunzi) and pungs (kezi) a hand can form. chuPai asks restraintChuPaiRange, which subclasses
 * override, for a narrower discard range. finallyChoose then falls back to the whole hand when
 * that range is null or empty, and passes the range to pingHuConsider. pingHuConsider sets aside
 * complete groups, then pairs, then partial runs, then cards that extend a run, and chooses among
 * what is left. removeShunZiAndKeZi stores its runs in finalShunZiCards, and pingHuConsider reads
 * that field later in the same call, so the two must run in that order.
 */
package cn.w38s.mahjong.logic.ai.gb_strategy;

import cn.w38s.mahjong.logic.ai.AbstractAi;
import cn.w38s.mahjong.logic.ai.StrategyAi;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.HandList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class NormalStrategy extends AbstractAi implements StrategyAi {
    /**
     * The value is null and finallyChoose compares against it by reference, so a null range from
     * restraintChuPaiRange means there is no limit.
     */
    public static final CardArray NON_RESTRAINT = null; // 无限定出牌范围
    /**
     * This is instance state: removeShunZiAndKeZi overwrites it on every call, and the
     * four-card-run step of pingHuConsider reads it afterwards.
     */
    private List<CardArray> finalShunZiCards;

    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
        // Returns true for every hand, so this strategy accepts any hand.
        return true;
    }

    @Override
    public Card chuPai(CardsInfo cardsInfo, Dir dir) {
        CardArray inHand = cardsInfo.getShouPai(dir);
        HandList chiPengGang = cardsInfo.getChiPengGang(dir);

        CardArray restraint = restraintChuPaiRange(inHand.getCopy(), chiPengGang);

        return finallyChoose(restraint, cardsInfo, dir);
    }

    /**
     * 最终选择出牌
     */
    protected Card finallyChoose(CardArray restraint, CardsInfo cardsInfo, Dir dir) {
        CardArray chuPaiRange;
        // The null test comes first, so size() is never called on a null range.
        if (NON_RESTRAINT != restraint && restraint.size() > 0) {
            chuPaiRange = restraint;
        } else {
            // 兜底策略
            chuPaiRange = cardsInfo.getShouPai(dir).getCopy();
        }
        return pingHuConsider(chuPaiRange, cardsInfo);
    }

    /**
     * 约束出牌范围
     */
    protected CardArray restraintChuPaiRange(CardArray inHand, HandList chiPengGang) {
        // The base class imposes no limit. Subclasses return the hand minus the cards they want to
        // keep.
        return null;
    }

    @Override
    protected CardArray chi(Card target, CardsInfo cardsInfo, Dir dir) {
        // The first count is taken before any chi. Each of the three run positions the target can
        // fill (lowest, middle, highest) is then tested by removing its two partner cards and
        // counting again. Chi is accepted when the count afterwards plus one, for the melded run
        // itself, beats the count before. Example: a hand holds a 3 and a 4 that form no group,
        // and the target is a 2. Before = 0 and after = 0, so 0+1 > 0 and the method returns the 3
        // and the 4.
        CardArray inHand = cardsInfo.getShouPai(dir).getCopy();
        CardArray inHandCopy = inHand.getCopy();
        int shunZiOrKeZiNumNotChi = getShunZiAndKeZiCount(inHandCopy);

        CardArray shunZiOfChi;
        int targetId = target.getId();
        // The Last cards are one and two ids above the target, and the Next cards are one and two
        // ids below it.
        Card targetLastCard = Card.find(targetId + 1);
        Card targetLast2Card = Card.find(targetId + 2);
        Card targetNextCard = Card.find(targetId - 1);
        Card targetNext2Card = Card.find(targetId - 2);

        shunZiOfChi = null;
        // The count starts at -1 so the middle and right positions can still qualify when the left
        // position does not apply.
        int maxShunAndKeZiCount = -1;
        if (inHand.verifyCardInShunZiLeft(target)) {
            maxShunAndKeZiCount = getShuZiAndKeZiCountAfterChi(inHand, targetLastCard, targetLast2Card);
            if (maxShunAndKeZiCount + 1 > shunZiOrKeZiNumNotChi) {
                // 吃
                shunZiOfChi = new CardArray();
                shunZiOfChi.add(targetLastCard);
                shunZiOfChi.add(targetLast2Card);
            }
        }
        if (inHand.verifyCardInShunZiCenter(target)) {
            int count = getShuZiAndKeZiCountAfterChi(inHand, targetLastCard, targetNextCard);
            // The middle position replaces the left one only when it leaves strictly more groups.
            // On a tie, the earlier choice stays.
            if (maxShunAndKeZiCount < count && count + 1 > shunZiOrKeZiNumNotChi) {
                maxShunAndKeZiCount = count;
                shunZiOfChi = new CardArray();
                shunZiOfChi.add(targetLastCard);
                shunZiOfChi.add(targetNextCard);
            }
        }
        if (inHand.verifyCardInShunZiRight(target)) {
            int count = getShuZiAndKeZiCountAfterChi(inHand, targetNextCard, targetNext2Card);
            if (maxShunAndKeZiCount < count && count + 1 > shunZiOrKeZiNumNotChi) {
                shunZiOfChi = new CardArray();
                shunZiOfChi.add(targetNextCard);
                shunZiOfChi.add(targetNext2Card);
            }
        }

        // This is the two partner cards to meld with the target, or null when no position improves
        // the group count.
        return shunZiOfChi;
    }

    @Override
    protected boolean peng(Card target, CardsInfo cardsInfo, Dir dir) {
        // Two copies of the target, the ones that would meld with the discard, are taken out
        // before recounting. Example: a lone pair of 5s gives 0 groups before and 0 after, and 0+1
        // > 0, so the answer is peng. If those 5s were also needed in a 4-5-6 run, the count could
        // fall from 1 to 0, and 0+1 > 1 is false.
        CardArray inHand = cardsInfo.getShouPai(dir);
        CardArray inHandCopy = inHand.getCopy();
        int shunZiOrKeZiNumNotPeng = getShunZiAndKeZiCount(inHandCopy);
        CardArray inHandAfterPeng = inHand.getCopy();
        inHandAfterPeng.remove(target);
        inHandAfterPeng.remove(target);
        int shunZiOrKeZiNumAfterPeng = getShunZiAndKeZiCount(inHandAfterPeng);
        return shunZiOrKeZiNumAfterPeng + 1 > shunZiOrKeZiNumNotPeng;
    }

    @Override
    protected Card gang(Set<Card> gangSet, CardsInfo cardsInfo, Dir dir) {
        CardArray inHand = cardsInfo.getShouPai(dir);
        // Candidates are tried in the set's iteration order, and the first one that passes the
        // test is returned.
        for (Card card : gangSet) {
            CardArray inHandCopy = inHand.getCopy();
            int shunZiOrKeZiNumNotPeng = getShunZiAndKeZiCount(inHandCopy);
            CardArray inHandAfterGang = inHand.getCopy();
            // removeAll takes away every copy of the candidate, as a gang would.
            inHandAfterGang.removeAll(card);
            int shunZiOrKeZiNumAfterPeng = getShunZiAndKeZiCount(inHandAfterGang);
            // The test is after+1-before <= 1. Example: before 2 and after 1 gives 0, so that card
            // is declared as a gang.
            if (shunZiOrKeZiNumAfterPeng + 1 - shunZiOrKeZiNumNotPeng <= 1) {
                return card;
            }
        }
        return BU_GANG;
    }

    @Override
    protected boolean hu(Card target, CardsInfo cardsInfo, Dir dir) {
        // Always accepts a winning card.
        return true;
    }

    /**
     * 吃后的顺子和刻子数量
     */
    private int getShuZiAndKeZiCountAfterChi(CardArray inHand, Card card1, Card card2) {
        CardArray cardArray = inHand.getCopy();
        // One copy of each partner card is removed, as melding it in the chi would.
        cardArray.remove(card1);
        cardArray.remove(card2);
        return getShunZiAndKeZiCount(cardArray);
    }

    /**
     * 判断去除顺子刻子后是否还有孤张，有的话获取剩余牌中击杀的牌
     */
    private Card pingHuConsider(CardArray selectRange, CardsInfo cardInfo) {
        CardArray allCards = selectRange.getCopy();
        // 1. 判断是否有单张 肯定先出掉单张牌
        CardArray retainCardsSet = removeShunZiAndKeZi(allCards);
        // A single card left after removing complete groups is discarded directly.
        if (retainCardsSet.size() == 1) {
            return retainCardsSet.get(0);
        }
        if (retainCardsSet.size() == 0) {
            // 此时只会存在顺子和刻子
            return chooseFamilyCard(selectRange, cardInfo);
        }
        // 2. 有剩余牌
        // 获取剩余牌中的将牌
        List<Card> jiangCards = retainCardsSet.getJiang();

        // Pairs are set aside next, because a pair can serve as the hand's eyes.
        retainCardsSet.removeExactly(jiangCards);
        if (retainCardsSet.size() == 1) {
            return retainCardsSet.get(0);
        }
        if (retainCardsSet.size() == 0) {
            // Only pairs were left, so one of them is given up.
            return chooseFamilyCard(new CardArray(jiangCards), cardInfo);
        }

        // 3. 剔除相邻的两张牌
        CardArray castAwayShunZi = new CardArray();

        // Sorting places a card's +1 neighbour after it.
        if (!retainCardsSet.isSorted()) {
            retainCardsSet.sort();
        }
        int id;
        for (int i = 0; i < retainCardsSet.size(); i++) {
            Card card = retainCardsSet.get(i);
            // The last digit of the id is compared below against 1, 8 and 9.
            id = card.getId() % 10;

            if (card.isZiPai()) {
                // 字牌不参与拆分
                continue;
            }
            // Cards whose last digit is 1, or 8 and above, are skipped in this pass. Edge pairs
            // such as 1-2 are left for the wider pass that follows.
            if (id == 1) {
                continue;
            }
            if (id >= 8) {
                continue;
            }

            Card nextCard = Card.find(card.getId() + 1);
            int nextCardCount = 0;
            if (null != nextCard) {
                nextCardCount = retainCardsSet.countOf(nextCard);
            }
            // An adjacent pair is set aside together, and i++ skips the next element in sorted
            // order.
            if (nextCardCount > 0) {
                castAwayShunZi.add(card);
                castAwayShunZi.add(nextCard);
                i++;
            } else if (jiangCards.contains(nextCard)) {
                castAwayShunZi.add(card);
            }
        }
        retainCardsSet.remove(castAwayShunZi);
        if (retainCardsSet.size() == 1) {
            return retainCardsSet.get(0);
        }
        // All leftovers formed adjacent partial runs, so the discard is taken from among them.
        if (retainCardsSet.size() == 0 && castAwayShunZi.size() > 0) {
            return chooseFamilyCard(castAwayShunZi, cardInfo);
        }

        // 剔除相邻或相隔一张的两张牌
        CardArray castAwayShunZi2 = new CardArray();

        if (!retainCardsSet.isSorted()) {
            retainCardsSet.sort();
        }
        for (int i = 0; i < retainCardsSet.size(); i++) {
            Card card = retainCardsSet.get(i);
            id = card.getId() % 10;

            // This pass also takes 1s and 8s, but skips cards whose last digit is 9 as well as
            // Feng and SanYuan cards.
            if (id == 9 || card.getType() == CardType.Feng || card.getType() == CardType.SanYuan) {
                // 字牌不参与拆分
                continue;
            }

            Card nextCard = Card.find(card.getId() + 1);
            int nextCardCount = 0;
            if (null != nextCard) {
                nextCardCount = retainCardsSet.countOf(nextCard);
            }
            // Checking the card two above catches gapped shapes such as 3 and 5 waiting on 4.
            Card next2Card = Card.find(card.getId() + 2);
            int next2CardCount = 0;
            if (null != next2Card) {
                next2CardCount = retainCardsSet.countOf(next2Card);
            }

            if (nextCardCount > 0) {
                castAwayShunZi2.add(card);
                castAwayShunZi2.add(nextCard);
                i++;
            } else if (next2CardCount > 0) {
                castAwayShunZi2.add(card);
                castAwayShunZi2.add(next2Card);
                i++;
            } else if (jiangCards.contains(nextCard) || jiangCards.contains(next2Card)) {
                // A card one or two steps below a kept pair goes into this pass's list and
                // leaves the leftovers with it.
                castAwayShunZi2.add(card);
            }
        }
        retainCardsSet.remove(castAwayShunZi2);
        if (retainCardsSet.size() == 1) {
            return retainCardsSet.get(0);
        }

        if (retainCardsSet.size() == 0) {
            return chooseFamilyCard(castAwayShunZi2, cardInfo);
        }

        // 考虑4张顺子的情况
        CardArray toChuCards = new CardArray();
        // This uses the runs stored by removeShunZiAndKeZi earlier in this call. Example: with the
        // run 4-5-6, a leftover 3 or 7 is set aside as a four-card run. A leftover touching two
        // runs is added twice.
        if (null != finalShunZiCards && finalShunZiCards.size() > 0) {
            for (int i = 0; i < retainCardsSet.size(); i++) {
                Card card = retainCardsSet.get(i);
                if (card.isZiPai()) {
                    continue;
                }
                for (CardArray shunZi : finalShunZiCards) {
                    if (!shunZi.isSorted()) {
                        shunZi.sort();
                    }
                    if (card.getId() == shunZi.get(0).getId() - 1 || card.getId() == shunZi.get(shunZi.size() - 1).getId() + 1) {
                        // 与顺子两端相连，可组成4张顺子
                        toChuCards.add(card);
                    }
                }
            }
        }
        retainCardsSet.remove(toChuCards);
        if (retainCardsSet.size() == 1) return retainCardsSet.get(0);
        if (retainCardsSet.size() == 0) return chooseFamilyCard(toChuCards, cardInfo);

        // 4.根据手牌关联度选择
        CardArray onlyKnownCards = getBadAssociativityCards(selectRange.getCopy(), retainCardsSet.getCopy());
        if (null == onlyKnownCards || onlyKnownCards.size() == 0) {
            // The method cannot pick a card from an empty result, so it stops with an exception.
            throw new RuntimeException("badAssociativityCards cal error");
        }
        if (onlyKnownCards.size() == 1) {
            return onlyKnownCards.get(0);
        }
        return chooseFamilyCard(onlyKnownCards, cardInfo);
    }

    /**
     * 获取孤张关联性比较差的牌
     */
    private CardArray getBadAssociativityCards(CardArray inHand, CardArray filtratedCards) {
        // The leftovers are taken out of the hand, so each one is scored only against the rest of
        // the hand.
        inHand.remove(filtratedCards);
        int[] associativityValues = new int[filtratedCards.size()];
        Card card;
        int cId;
        CardArray badAssociativityCards = new CardArray();
        for (int i = 0; i < filtratedCards.size(); i++) {
            card = filtratedCards.get(i);
            // 关联度
            int assoValue = 0;
            // Iterating the set counts each distinct neighbour once. Example: leftover 5 with 4, 4
            // and 6 in the rest gives the set {4, 6}, so the score is 2.
            Set<Card> retainCardsSet = inHand.cardSet();
            for (Card c : retainCardsSet) {
                cId = c.getId();
                if (card.getId() == cId || card.getId() == cId + 1 || card.getId() == cId - 1) {
                    assoValue++;
                }
            }
            associativityValues[i] = assoValue;
        }
        // The starting value 100 is replaced by the first score it is compared with. Every score
        // is at most the size of the set.
        int minAssoValue = 100;
        for (int i : associativityValues) {
            if (i < minAssoValue) {
                minAssoValue = i;
            }
        }

        // Every leftover tied at the lowest score is returned, and chooseFamilyCard breaks the
        // tie.
        for (int i = 0; i < associativityValues.length; i++) {
            if (associativityValues[i] == minAssoValue) {
                badAssociativityCards.add(filtratedCards.get(i));
            }
        }

        return badAssociativityCards;
    }

    /**
     * 根据组成顺子或者刻子来移除手牌
     */
    private CardArray removeShunZiAndKeZi(CardArray allCards) {
        CardArray retainCardsSet = allCards.getCopy();
        // 获取牌中的刻子
        List<Card> keZi = allCards.getKeZi();
        // 以刻子类型来考虑, 现阶段只考虑是否有刻子，列出可能拆掉的刻子的集合
        Set<Card> keZiTypes = new HashSet<>(keZi);

        // 剩余牌不参与刻子拆分
        CardArray excludeKeZiCards = new CardArray(allCards);
        excludeKeZiCards.removeExactly(keZi);
        Card[] finalSplitKeZis = null;

        if (keZiTypes.size() > 0) {
            // 拆刻子看需求
            Card[] goodnessSplitKeZis = getGoodnessKeZiSplit(excludeKeZiCards, keZiTypes);
            if (null != goodnessSplitKeZis) {
                // Kinds chosen for splitting no longer count as pungs that stay intact.
                keZiTypes.removeAll(Arrays.asList(goodnessSplitKeZis));
            }
            List<CardArray> shunZiList = makeUpShunZiAtTheCostOfKeZi(excludeKeZiCards, goodnessSplitKeZis);
            List<Card> castAwayShunZi3 = new ArrayList<>();
            if (keZiTypes.size() > 0) {
                // Kept pungs that are neither terminals nor honours, and that sit right next to a
                // run end, are also broken so the run can grow to four.
                for (Card card : keZiTypes) {
                    if (card.isYaoJiuPai() || card.isZiPai()) {
                        continue;
                    }
                    for (CardArray shunZi : shunZiList) {
                        if (!shunZi.isSorted()) {
                            shunZi.sort();
                        }
                        if (card.getId() == shunZi.get(0).getId() - 1 || card.getId() == shunZi.get(shunZi.size() - 1).getId() + 1) {
                            // 与顺子两端相连，可组成4张顺子
                            castAwayShunZi3.add(card);
                        }
                    }
                }
            }
            if (castAwayShunZi3.size() > 0) {
                keZiTypes.removeAll(castAwayShunZi3);
            }

            // The array holds the run-extending pungs and the chosen splits.
            finalSplitKeZis = new Card[castAwayShunZi3.size()];
            List<Card> tempKeZiList = new ArrayList<>();
            tempKeZiList.addAll(castAwayShunZi3);
            if (null != goodnessSplitKeZis && goodnessSplitKeZis.length > 0) {
                tempKeZiList.addAll(Arrays.asList(goodnessSplitKeZis));
            }
            finalSplitKeZis = tempKeZiList.toArray(finalSplitKeZis);

            // Three copies of each pung still kept are removed from the leftovers.
            if (keZiTypes.size() > 0) {
                Card[] retainKeZisArr = new Card[keZiTypes.size()];
                keZiTypes.toArray(retainKeZisArr);
                CardArray finalKeziCards = new CardArray();
                finalKeziCards.add(retainKeZisArr);
                finalKeziCards.add(retainKeZisArr);
                finalKeziCards.add(retainKeZisArr);
                retainCardsSet.remove(finalKeziCards);
            }
        }

        // Runs are rebuilt from the non-pung cards plus three copies of each split kind. The
        // result is kept in the field for pingHuConsider.
        finalShunZiCards = makeUpShunZiAtTheCostOfKeZi(excludeKeZiCards, finalSplitKeZis);
        for (CardArray cardArray : finalShunZiCards) {
            retainCardsSet.remove(cardArray);
        }

        return retainCardsSet;
    }

    /**
     * 手牌中的刻子都不用于组成顺子，获取剔除它们后的手牌
     */
    private CardArray getExcludeKeZiCards(CardArray inHand) {
        Set<Card> keZiTypes = new HashSet<>(inHand.getKeZi());
        CardArray excludeKeZiCards = null;
        // Without pungs, the input itself is returned.
        if (keZiTypes.size() != 0) {
            Card[] keZiArr = new Card[keZiTypes.size()];
            keZiTypes.toArray(keZiArr);
            CardArray keZiCardArray = new CardArray();
            keZiCardArray.add(keZiArr);
            keZiCardArray.add(keZiArr);
            keZiCardArray.add(keZiArr);
            excludeKeZiCards = inHand.getCopy();
            // Three copies of each pung kind are removed, so runs are sought only in the remaining
            // cards.
            excludeKeZiCards.remove(keZiCardArray);

            inHand = excludeKeZiCards;
        }
        return inHand;
    }

    /**
     * 砍掉刻子使其形成顺子的收益越高越好
     */
    private Card[] getGoodnessKeZiSplit(CardArray excludeKeZiCards, Set<Card> keZiKindSet) {
        Card[] keZisWillBeSplit = null;
        if (null != keZiKindSet && keZiKindSet.size() != 0) {
            int keZiNum = keZiKindSet.size();
            Card[] keZiArr = new Card[keZiNum];
            keZiKindSet.toArray(keZiArr);

            // 不拆分与所有刻子参与拆分后收益
            Map<Card[], Integer> splitPlans = new HashMap<>();
            // A plan's score is runs formed plus pungs kept whole. The null key, meaning no split,
            // scores the runs without splits plus every pung.
            splitPlans.put(null, makeUpShunZiAtTheCostOfKeZi(excludeKeZiCards, null).size() + keZiNum);
            // Splitting every kind scores only the runs, since no pung stays whole.
            int maxShunZiValue = makeUpShunZiAtTheCostOfKeZi(excludeKeZiCards, keZiArr).size();
            splitPlans.put(keZiArr, maxShunZiValue);

            // 只有一个牌参与刻子拆分后收益
            for (Card card : keZiKindSet) {
                Card[] keZis = new Card[]{card};
                int shuZiSize = makeUpShunZiAtTheCostOfKeZi(excludeKeZiCards, keZis).size();
                // Splitting one kind keeps keZiNum-1 pungs. With two kinds, splitting both is
                // covered by the all-split plan.
                splitPlans.put(keZis, shuZiSize + keZiNum - 1);
            }

            // Pairs of kinds are tried only when there are exactly three kinds. With four or more,
            // only none, one or all are scored.
            if (keZiNum == 3) {
                // 两牌参与刻子拆分后收益
                Card[] case1KeZis = new Card[]{keZiArr[0], keZiArr[1]};
                int case1 = makeUpShunZiAtTheCostOfKeZi(excludeKeZiCards, case1KeZis).size();
                splitPlans.put(case1KeZis, case1 + keZiNum - 2);
                Card[] case2 = new Card[]{keZiArr[0], keZiArr[2]};
                int case2ShuZiSize = makeUpShunZiAtTheCostOfKeZi(excludeKeZiCards, case2).size();
                splitPlans.put(case2, case2ShuZiSize + keZiNum - 2);
                Card[] case3 = new Card[]{keZiArr[1], keZiArr[2]};
                int case3ShuZiSize = makeUpShunZiAtTheCostOfKeZi(excludeKeZiCards, case3).size();
                splitPlans.put(case3, case3ShuZiSize + keZiNum - 2);
            }

            int maxShouShuValue = -1;
            Set<Map.Entry<Card[], Integer>> entrySet = splitPlans.entrySet();
            for (Map.Entry<Card[], Integer> entry : entrySet) {
                // Only a strictly higher score replaces the current plan, so ties go to whichever
                // entry HashMap iteration meets first. The array keys compare by identity, so
                // every plan is a separate entry.
                if (entry.getValue() > maxShouShuValue) {
                    keZisWillBeSplit = entry.getKey();
                    maxShouShuValue = entry.getValue();
                }
            }
        }

        return keZisWillBeSplit;
    }

    /**
     * 用于组成顺子的刻子将要被砍掉的牌keZiKinds
     */
    private List<CardArray> makeUpShunZiAtTheCostOfKeZi(CardArray cards, Card[] keZiKinds) {
        CardArray containKeZiCards = cards.getCopy();
        if (null != keZiKinds && keZiKinds.length > 0) {
            CardArray cardArray = new CardArray();
            // Three copies of each kind are added, one pung's worth.
            cardArray.add(keZiKinds);
            cardArray.add(keZiKinds);
            cardArray.add(keZiKinds);
            containKeZiCards.add(cardArray);
        }
        return findShunZi(containKeZiCards);
    }

    /**
     * 获取排除刻字牌后的牌里的顺子
     */
    private List<CardArray> findShunZi(CardArray srcCards) {
        CardArray srcCopy = srcCards.getCopy();
        // 剔除字牌
        srcCopy.remove(srcCopy.getZiPai());
        if (!srcCopy.isSorted()) {
            srcCopy.sort();
        }

        // The size is only an initial capacity. The list grows as needed.
        List<CardArray> shunZiList = new ArrayList<>(srcCopy.cardSet().size() / 3);
        // 取最左边的牌检查这张牌是否是某一个顺子的最左
        while (srcCopy.cardSet().size() >= 3) {
            Card theCard = srcCopy.get(0);
            Card card2, card3;
            // If the smallest card starts a run, one copy each of +1 and +2 is removed with it.
            // Either way the smallest card is removed, so a card that cannot start a run is
            // dropped. Example: 2, 3, 3, 4, 7 gives the run 2-3-4, and the loop then stops on 3
            // and 7.
            if (srcCopy.verifyCardInShunZiLeft(theCard)) {
                // 如果最小的牌组成左顺子
                card2 = Card.find(theCard.getId() + 1);
                card3 = Card.find(theCard.getId() + 2);
                srcCopy.remove(card2);
                srcCopy.remove(card3);
                CardArray shunZi = new CardArray();
                Card[] shunZiArr = new Card[]{theCard, card2, card3};
                shunZi.add(shunZiArr);
                shunZiList.add(shunZi);
            }
            srcCopy.remove(theCard);
        }

        return shunZiList;
    }

    /**
     * 获取顺子和刻子数量
     */
    private int getShunZiAndKeZiCount(CardArray inHand) {
        CardArray excludeKeZiCards = getExcludeKeZiCards(inHand);
        //except keZi, find shun zi
        Card[] goodnessSplitKeZis = getGoodnessKeZiSplit(excludeKeZiCards, new HashSet<>(inHand.getKeZi()));
        List<CardArray> shunZiList = makeUpShunZiAtTheCostOfKeZi(excludeKeZiCards, goodnessSplitKeZis);

        // The count is distinct pung kinds, minus any kinds chosen for splitting.
        int keZiCount = new HashSet<>(inHand.getKeZi()).size();
        if (null != goodnessSplitKeZis) {
            keZiCount -= goodnessSplitKeZis.length;
        }

        // Adds the runs found to the number of pungs kept whole. When no split is chosen every
        // pung is counted.
        return shunZiList.size() + keZiCount;
    }

    /**
     * 选择最熟悉的牌
     * 条件1 牌中已经出现的次数 次数多优先
     * 条件2 牌中是否是数字牌 否优先
     * 条件3 牌中是否是中庸牌 否优先
     */
    private Card chooseFamilyCard(CardArray cards, CardsInfo cardsInfo) {
        Set<Card> cardSet = cards.cardSet();
        List<Card> familiarSorted = new ArrayList<>(cardSet);
        // The distinct cards are sorted in ascending order and the last one is returned. A card
        // that sorts later is therefore preferred.
        Collections.sort(familiarSorted, new Comparator<Card>() {
            @Override
            public int compare(Card o1, Card o2) {
                // A card with a higher countKnown sorts later, so the card seen most often wins
                // first.
                int result = cardsInfo.countKnown(o1) - cardsInfo.countKnown(o2);
                if (result != 0) {
                    return result;
                }

                int id1 = o1.getId() % 10;
                int id2 = o2.getId() % 10;
                boolean isStr1ZiPai = o1.isZiPai();
                boolean isStr2ZiPai = o2.isZiPai();
                if (isStr1ZiPai && isStr2ZiPai) {
                    // 随机
                    result = random();
                } else if (!isStr1ZiPai && !isStr2ZiPai) {
                    // Between suited cards, the one farther from 5 sorts later. Example: 1
                    // (distance 4) beats 4 (distance 1).
                    result = Math.abs(id1 - 5) - Math.abs(id2 - 5);
                } else if (isStr1ZiPai) {
                    // Against a suited card with last digit 1-3 or 7-9, the honour loses when
                    // nextInt(101) gives 76-100, which is 25 of the 101 values. Against 4, 5 or 6,
                    // the honour always wins.
                    if (Math.abs(id2 - 5) >= 2) {
                        if (new Random().nextInt(101) > 75) {
                            result = -1;
                        } else {
                            result = 1;
                        }
                    } else {
                        result = 1;
                    }
                } else {
                    // This mirrors the case above with the roles swapped, so the honour gets the
                    // same odds.
                    if (Math.abs(id1 - 5) >= 2) {
                        if (new Random().nextInt(101) > 75) {
                            result = 1;
                        } else {
                            result = -1;
                        }
                    } else {
                        result = -1;
                    }
                }

                return result;
            }

            private int random() {
                return new Random().nextInt(3) - 1;
            }
        });

        // The last element is the greatest under the comparator.
        return familiarSorted.get(familiarSorted.size() - 1);
    }

}
