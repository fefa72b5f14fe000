/*
 * Decides whether a hand can win under this rule set and scores it. Only the first 27 Card
 * constants are supported, and chi is disabled. validHu runs huTest first: at least 14 total
 * cards, at most two suits, then checkHu's split into one pair plus sets. It then applies the
 * Restraint chosen at construction, which is Normal, self-drawn only, or a minimum of 3 fan
 * computed through SCRuleUtil. checkHu and the recursive validStructure work on per-suit card
 * arrays and remove and restore cards while searching. A gang is refused once the card wall is
 * empty.
 */
package cn.w38s.mahjong.logic.rule;

import cn.w38s.mahjong.logic.rule.distinguish.GB24Fan;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.GameContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SCRule extends AbstractRule {

    public enum Restraint {

        /**
         * Normal adds no limit beyond the structural check in huTest.
         */
        Normal,
        /** 自摸限制，只有自摸具有胡牌资格 **/
        ZiMo,
        /** 三番起胡 **/
        SanFan,
        ;
    }

    /**
     * Taken as the ordinals 0 to 26 of Card.values() in getSupportedCardSet.
     */
    private static final int CARD_SET_SIZE = 27;

    /**
     * Fixed at construction and read on every validHu call.
     */
    private Restraint restraint;

    public SCRule(Restraint restraint) {
        this.restraint = restraint;
    }

    @Override
    public Set<Card> getSupportedCardSet() {
        Set<Card> cards = new HashSet<>();
        for(int i = 0;i < CARD_SET_SIZE;i++) {
            cards.add(Card.values()[i]);
        }

        return cards;
    }

    @Override
    protected boolean isChiSupported() {
        // Chi is turned off for this rule set.
        return false;
    }

    /**
     * This is the inverse of SCKnowledge.isHuaZhu: a winning hand must lack at least one of the
     * three suits.
     */
    private boolean huPreposition(CardArray allCards) {
        CardType[] allTypes = {CardType.Wan, CardType.Bing, CardType.Tiao};
        int count = 0;
        for(CardType cardType : allTypes) {
            CardArray cards = allCards.getSpecialCardType(cardType);
            if(cards.size() > 0) {
                count++;
            }
        }

        if(count >= 3) return false;

        return true;
    }

    @Override
    public boolean validHu(Dir dir, CardsInfo info, Card huCard, boolean shouldAddHuCard) {
        // The structural result is computed first, and each Restraint can only narrow it.
        boolean result = huTest(dir, info, huCard, shouldAddHuCard);
        if(restraint == Restraint.ZiMo) {
            // When huCard has to be added to the hand to win, the win is rejected. Only the case
            // where the card is already in shouPai passes.
            return !shouldAddHuCard && result;

        } else if(restraint == Restraint.SanFan) {
            if(!result) {
                return false;
            }

            // The win type comes from the global runtime, not from a parameter of this method.
            CheckoutData.HuType huType = GameContext.get().getRuntime().getTryNFanHu();
            Collection<FanZhong> allFanZhong;
            // Scoring uses a copy, so adding huCard here does not change the live hand.
            CardsInfo infoCopy = info.getCopy();
            if(shouldAddHuCard) {
                CardArray shouPai = infoCopy.getShouPai(dir);
                shouPai.add(huCard);
            }

            allFanZhong = getFanZhong(huCard, huType, infoCopy, dir);

            int count = 0;
            for(FanZhong fan : allFanZhong) {
                count += fan.getFanShu();
            }

            // QingYiSe (3) alone passes, and PengPengHu (2) plus one Gen (1) passes. PingHu plus
            // one Gang totals 2 and fails.
            return count >= 3;

        } else {
            return result;
        }
    }

    private boolean huTest(Dir dir, CardsInfo info, Card huCard, boolean shouldAddHuCard) {

        // allCards is used only for the size and suit checks. The structural check receives
        // shouPai alone, because meld cards are already complete sets.
        CardArray allCards = new CardArray();

        CardArray shouPai = info.getShouPai(dir).getCopy();

        if(shouldAddHuCard) {
            shouPai.add(huCard);
        }

        allCards.add(shouPai);
        allCards.add(info.getChiPengGang(dir).asCardArray());

        // The bound is "fewer than" rather than "not equal" because each gang meld contributes
        // four cards. For example, a 13-card hand without huCard fails here.
        if(allCards.size() < 14) return false;

        if(!huPreposition(allCards)) return false;

        return checkHu(shouPai);
    }

    @Override
    public Collection<FanZhong> getFanZhong(Card huCard, CheckoutData.HuType huType, CardsInfo info, Dir dir) {
        // The fan list is built by SCRuleUtil and returned in the order the inherited sortFanZhong
        // gives it.
        Collection<FanZhong> allFanZhong = SCRuleUtil.getFanZhong(info, dir, huType);

        return sortFanZhong(allFanZhong);
    }

    private boolean checkHu(CardArray shouPai) {
        // The seven-pairs shape is accepted before any suit split is attempted.
        if(GB24Fan.isQiDui(shouPai)) return true;
        int containJiangArray = -1;

        CardArray wanArray = shouPai.getSpecialCardType(CardType.Wan);
        CardArray tiaoArray = shouPai.getSpecialCardType(CardType.Tiao);
        CardArray bingArray = shouPai.getSpecialCardType(CardType.Bing);
        CardArray[] arrays = {wanArray, tiaoArray, bingArray};

        // Suits are checked in Wan, Tiao, Bing order. The first suit whose size passes
        // validCountWithJiang becomes the pair suit, and every later suit must pass
        // validCountWithoutJiang. Any suit that passes neither test ends the check at once.
        for(int i = 0;i < arrays.length;i++) {
            CardArray cardArray = arrays[i];
            int count = cardArray.size();
            if(containJiangArray != -1) {
                if(!RuleHelper.validCountWithoutJiang(count)) return false;
            } else if(RuleHelper.validCountWithJiang(count)) {
                containJiangArray = i;
            } else if(!RuleHelper.validCountWithoutJiang(count)) {
                return false;
            }
        }

        //负数表示满足不了
        if(containJiangArray == -1) return false;

        // Each candidate pair from getJiangOrKeZi is removed, the remainder is tested with
        // validStructure, and the pair is put back before the next candidate, so every attempt
        // starts from the full suit. The first pair that works ends the search.
        if (containJiangArray < 3) {
            CardArray arrayContainJiang = arrays[containJiangArray];
            List<Card> pairs = arrayContainJiang.getJiangOrKeZi();
            boolean foundConcreteJiang = false;
            for (Card card : pairs) {
                CardArray pair = new CardArray(new Card[]{card, card});
                arrayContainJiang.remove(pair);
                boolean valid = validStructure(arrayContainJiang);
                arrayContainJiang.add(pair);
                if (valid) {
                    foundConcreteJiang = true;
                    break;
                }
            }
            if (!foundConcreteJiang) {
                return false;
            }
        }

        // The pair suit is skipped here because its structure was already verified with a concrete
        // pair removed.
        for (int i = 0; i < arrays.length; i++) {
            if (i != containJiangArray && !validStructure(arrays[i])) {
                return false;
            }
        }

        return true;
    }



    /**
     * 验证牌的结构
     * @param cardArray 需要验证的牌
     *
     * @return 是否存在合理的解
     */
    private boolean validStructure(CardArray cardArray) {
        // Works on a copy because the search removes and re-adds cards.
        CardArray dataCopy = cardArray.getCopy();
        Set<Card> cardSet = dataCopy.cardSet();

        //考虑特殊情况，234，666，888，999
        List<Card> gangList = new ArrayList<>();

        for(Card card : cardSet) {
            int count = dataCopy.countOf(card);
            if(count == 4) {
                gangList.add(card);
            }
        }

        // Three quadruples are valid only if their ids are consecutive. For example, four each of
        // ids 2, 3 and 4 form four runs of 2-3-4.
        if(gangList.size() == 3) {
            List<Card> cards = new ArrayList<>(gangList);
            Collections.sort(cards, new CardArray.CardComparator());
            if(cards.get(2).getId() - cards.get(1).getId() == 1) {
                if(cards.get(1).getId() - cards.get(0).getId() == 1) {
                    return true;
                }
            }

            return false;

        } else {
            // A quad that is not part of runs only is treated as a triplet plus one card that must
            // still fit into a run.
            if(!gangList.isEmpty() && RuleHelper.isAllRuns(dataCopy)) return true;
            // Each quadruple is reduced to its one leftover copy, which must then fit into a run.
            for(Card card : gangList) {
                CardArray ke = new CardArray(new Card[]{card, card, card});
                dataCopy.remove(ke);
            }
        }

        cardSet = dataCopy.cardSet();
        List<Card> keList = new ArrayList<>();
        for(Card card : cardSet) {
            int count = dataCopy.countOf(card);
            if(count == 3) {
                keList.add(card);
            }
        }

        //提前返回，234，345，456，567则找不到，只能在后面轮询keList，性能较低
        if(keList.size() == 4) {
            //最简单前4张组成四个刻子
            return true;
        }

        //随便拆一个刻子出来本身就有问题了
        for (Card card : keList) {
            // Each triplet is removed in turn and the rest is checked recursively; on failure the
            // triplet is restored. For example, with 1 1 1 2 3 4, removing 111 leaves 234, which
            // passes.
            CardArray ke = new CardArray(new Card[]{card, card, card});
            dataCopy.remove(ke);
            if(validStructure(dataCopy)) return true;
            else {
                dataCopy.add(ke);
            }
        }

        //没有刻子或者满足
        while(dataCopy.size() != 0) {
            // With no usable triplet left, the loop repeatedly removes one each of the three
            // smallest distinct cards. For example, 112233 loses 123 twice and ends empty, which
            // returns true.
            cardSet = dataCopy.cardSet();
            // Fewer than three distinct cards left means no run can be formed.
            if(cardSet.size() < 3) return false;
            List<Card> cardList = new ArrayList<>(cardSet);
            Collections.sort(cardList, new CardArray.CardComparator());
            Card card0 = cardList.get(0);
            Card card1 = cardList.get(1);
            Card card2 = cardList.get(2);
            // The three smallest distinct cards must have consecutive getId values, otherwise no
            // decomposition exists.
            if(card1.getId() - card0.getId() != 1) {
                return false;
            }

            if(card2.getId() - card1.getId() != 1) {
                return false;
            }

            CardArray link = new CardArray(new Card[]{card0, card1, card2});

            dataCopy.remove(link);
        }
        return true;
    }

    @Override
    protected Set<Card> checkGang(Card lastCard, CardsInfo info, Dir dir) {
        // While the wall has no cards remaining, NO_GANG_CASE is returned without consulting the
        // inherited check.
        if(info.getCardWall().getRemain() == 0) return NO_GANG_CASE;
        return super.checkGang(lastCard, info, dir);
    }
}
