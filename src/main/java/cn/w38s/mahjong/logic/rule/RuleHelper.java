/*
 * Static helpers shared by rule code: gang, peng and chi checks on a player's hand, counts over
 * the chi/peng/gang list, shape tests such as the 147/258/369 not-touching pattern, run
 * enumeration, and the count patterns used by GBRule.checkHuPai. sumAnKeCount and isBuKao work on
 * copies of the hand, while existIncreasingSequence and findIncreasingSequence sort the caller's
 * list in place. When nothing is found, checkGang and checkChi return null through the NO_
 * constants rather than an empty set.
 */
package cn.w38s.mahjong.logic.rule;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.HandList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RuleHelper {

    /**
     * Null, so callers of checkGang must test for null rather than for an empty set.
     */
    public static final Set<Card> NO_GANG_CASE = null;

    /**
     * Null as well; checkChi returns it when no run can be formed.
     */
    public static final Set<Card> NO_CHI_CASE = null;

    /**
     * 检测杠的相关条件，返回所有可以杠的牌，没有则返回 null
     */
    public static Set<Card> checkGang(Card chuPai, CardsInfo cardsInfo, Dir dir){
        // 先判断是否可以对别人的牌杠
        Set<Card> gangSet = new HashSet<>(3);
        CardArray shouPai = cardsInfo.getShouPai(dir);
        // A discard matching three concealed copies allows a gang on it; a null chuPai skips this
        // and checks only concealed quads.
        if(chuPai != null && shouPai.countOf(chuPai) == 3){
            gangSet.add(chuPai);
        }

        // 再判断是否存在可以自己杠的牌
        Set<Card> cards = shouPai.cardSet();
        Iterator<Card> cardIterator = cards.iterator();
        while (cardIterator.hasNext()){
            Card mine = cardIterator.next();
            // Every card held four times is added as a possible concealed gang, alongside any
            // discard found above.
            if(shouPai.countOf(mine) == 4){
                // 存在自己可以暗杠的牌
                gangSet.add(mine);
            }
        }

        // 没有杠牌的情况
        if(gangSet.size() <= 0){
            gangSet = NO_GANG_CASE;
        }
        return gangSet;
    }

    /**
     * 检测是否可以碰牌
     */
    public static boolean checkPeng(Card chuPai, CardsInfo cardsInfo, Dir dir){
        CardArray shouPai = cardsInfo.getShouPai(dir);
        // Two copies in hand plus the discard make the triplet; three copies also pass.
        return shouPai.countOf(chuPai) >= 2;
    }

    /**
     * 检测是否可以吃，返回与出牌组成顺子的牌，不能吃则返回 null
     * @param chuPai 当前的出牌
     */
    public static Set<Card> checkChi(Card chuPai, CardArray handCardsCopy){
        Set<Card> relatedCardSet = new HashSet<>();
        // The branches are exclusive, so one pair of partners at most is returned even when the
        // discard fits several runs: left gives the two ids above it, center the ids on each side,
        // right the two below.
        if(handCardsCopy.verifyCardInShunZiLeft(chuPai)){
            int chuPaiId = chuPai.getId();
            relatedCardSet.add(Card.find(chuPaiId + 1));
            relatedCardSet.add(Card.find(chuPaiId + 2));
        }else if(handCardsCopy.verifyCardInShunZiCenter(chuPai)){
            int chuPaiId = chuPai.getId();
            relatedCardSet.add(Card.find(chuPaiId - 1));
            relatedCardSet.add(Card.find(chuPaiId + 1));
        }else if(handCardsCopy.verifyCardInShunZiRight(chuPai)){
            int chuPaiId = chuPai.getId();
            relatedCardSet.add(Card.find(chuPaiId - 1));
            relatedCardSet.add(Card.find(chuPaiId - 2));
        }
        if(relatedCardSet.size() <= 0){
            relatedCardSet = RuleHelper.NO_CHI_CASE;
        }
        return relatedCardSet;
    }

    /**
     * 判定cardArray是否全部是与指定的key同花色的牌
     */
    public static boolean sameColor(CardArray cardArray, Card key){
        // Returns false at the first card whose type differs from key's; an empty array returns
        // true.
        boolean result = true;
        boolean isCardArrayPureColor = true;
        CardType type = key.getType();
        int size = cardArray.size();
        for (int i = 0; i < size; i++) {
            Card card = cardArray.get(i);
            if(card.getType() != type){
                isCardArrayPureColor = false;
                break;
            }
        }
        if(isCardArrayPureColor == false){
            result = false;
        }
        return result;
    }

    public static boolean sameColor(CardArray cardArray){
        // Uses the first card as key, so the array must hold at least one card.
        return sameColor(cardArray, cardArray.get(0));
    }

    /**
     * 算暗杠、暗刻的数量
     * 暗杠的数量从吃碰杠列表中直接读取
     * 暗刻的数量从手牌中计算，点和胡到的牌组成的刻子不算暗刻。
     * @return 暗刻、暗杠的总数量
     */
    public static int sumAnKeCount(CardsInfo cardsInfo, Dir dir, Card huCard, CheckoutData.HuType huType){

        // 先获取吃碰杠列表，然后获取暗杠的数量
        int anKeCount = 0;
        // Concealed gangs from the meld list count directly; triplets in the concealed hand are
        // counted below.
        List<Hand> cpgHands = cardsInfo.getChiPengGang(dir).getAllHand();
        for (Hand hand : cpgHands) {
            if(hand.getType() == Hand.HandType.AnGang){
                // 暗杠
                anKeCount ++;
            }
        }

        // 再计算手牌中的暗刻的数量
        List<Card> handAnKe = new ArrayList<>(5);
        // 手牌先拷贝
        CardArray shouPai = cardsInfo.getShouPai(dir).getCopy();
        for(Card card : shouPai.cardSet()){
            int cardCount = shouPai.countOf(card);
            if(cardCount >= 3){
                // When the triplet is exactly three copies of huCard and huType says the win was
                // not self-drawn, it is skipped; four copies of huCard are still tested.
                if(cardCount == 3 && card == huCard && huType.isZiMo == false){
                    // 点和胡到的牌组成的刻子不算暗刻
                }else {
                    // 可能是暗刻的牌
                    CardArray ke = new CardArray(new Card[]{card, card, card});
                    shouPai.remove(ke);
                    // A triplet counts only if the hand still wins after removing it, which rules
                    // out cards better read as runs; the triplet is put back afterwards.
                    if(GBRule.checkHuPai(shouPai)){
                        // 去掉刻子后仍能胡牌，才算作暗刻
                        anKeCount ++;
                        // 存起来，推算他们之间有没有可能是组合刻子
                        handAnKe.add(card);
                    }
                    shouPai.add(ke);
                }
            }
        }

        // 检测暗刻两两之间能否同时成立，每有一对不能同时成立就减去一个暗刻
        int size = handAnKe.size();
        // Each pair of counted triplets is removed together, and whenever the rest no longer wins
        // one is subtracted; three counted triplets give three pairs, so if every pair conflicts
        // the count drops from 3 to 0.
        for (int i = 0; i < size; i++) {
            Card cardA = handAnKe.get(i);
            CardArray keZiA = new CardArray(new Card[]{cardA, cardA, cardA});
            for (int k = i + 1; k < size; k++) {
                Card cardB = handAnKe.get(k);
                CardArray keZiB = new CardArray(new Card[]{cardB, cardB, cardB});
                shouPai.remove(keZiA);
                shouPai.remove(keZiB);
                // 检测剩余的牌是否可以胡牌
                if( ! GBRule.checkHuPai(shouPai)){
                    anKeCount --;
                }
                shouPai.add(keZiA);
                shouPai.add(keZiB);
            }
        }

        return anKeCount;
    }

    // 排序后，存在 needTimes 个连续递增的值时返回 true
    public static boolean existIncreasingSequence(List<Integer> list, int needTimes){
        boolean exist = false;
        // Sorts the caller's list in place. needTimes values in a row need needTimes - 1 steps of
        // +1; a duplicate or gap resets the chain, so [1, 2, 2, 3] with needTimes 3 returns false
        // while [3, 1, 2] returns true.
        Collections.sort(list);
        int successTimes = 0;
        int size = list.size();
        for (int i = 1; i < size; i++) {
            int preId = list.get(i - 1);
            int nextId = list.get(i);
            if (nextId - preId == 1) {
                successTimes ++;
                if (successTimes >= needTimes -1){
                    exist = true;
                    break;
                }
            } else {
                successTimes = 0;
            }
        }
        return exist;
    }

    // 返回第一组 needTimes 个连续递增值的起始值，不存在时返回 Integer.MAX_VALUE
    public static int findIncreasingSequence(List<Integer> list, int needTimes){
        int foundId = Integer.MAX_VALUE;
        Collections.sort(list);
        int successTimes = 0;
        int size = list.size();
        for (int i = 1; i < size; i++) {
            int preId = list.get(i - 1);
            int nextId = list.get(i);
            if (nextId - preId == 1) {
                successTimes ++;
                if (successTimes >= needTimes -1){
                    // Start of the run ending at nextId: for [5, 6, 7] with needTimes 3 this is 7
                    // - 3 + 1 = 5. Same chain rules and in-place sort as existIncreasingSequence.
                    foundId = nextId - needTimes + 1;
                    break;
                }
            } else {
                successTimes = 0;
            }
        }
        return foundId;
    }

    /**
     * 返回杠的总数
     */
    public static int countOfGang(CardsInfo cardsInfo, Dir dir) {
        HandList cpg = cardsInfo.getChiPengGang(dir);
        int gangCount = 0;
        // 明杠、暗杠、加杠
        List<Hand> hands = cpg.getAllHand();
        Iterator<Hand> iterator = hands.iterator();
        while (iterator.hasNext()){
            Hand hand = iterator.next();
            // Exposed, concealed and added gangs all count; any other hand type does not.
            if (hand.getType() == Hand.HandType.MingGang
                    || hand.getType() == Hand.HandType.AnGang
                    || hand.getType() == Hand.HandType.JiaGang){
                gangCount ++;
            }
        }
        return gangCount;
    }

    /**
     * 判断是否是不靠牌
     * 检测手牌中的每张牌是否与其它牌存在组合的可能来判断不靠。
     * @return 不靠 true, otherwise false
     */
    public static boolean isBuKao(CardArray inHand){
        boolean result = false;
        // 获取拷贝
        CardArray cardArray = inHand.getCopy();
        for (Card card : cardArray.cardSet()) {
            // Any card held twice or more breaks the pattern.
            if(inHand.countOf(card) > 1){
                // 存在对子、刻子，破坏不靠
                return result;
            }
            // Honor cards only need to be single.
            if(card.isZiPai()){
                // 字牌只需要检查是否重复
                continue;
            }

            // 判断牌有无与同花色的其它牌组合的可能
            int cardId = card.getId();
            // The offsets below depend on the card's position 1 to 9 and stay inside its suit.
            // Each list names every same-suit position except those 3 or 6 away, so only cards of
            // one 147, 258 or 369 family may share a suit: 1 4 7 wan passes, while 1 3 wan fails
            // because 3 sits at +2.
            int cardIndex = card.getTypeIndex();
            if (1 == cardIndex) {
                if (cardArray.contains(Card.find(cardId + 1))
                        || cardArray.contains(Card.find(cardId + 2))
                        || cardArray.contains(Card.find(cardId + 4))
                        || cardArray.contains(Card.find(cardId + 5))
                        || cardArray.contains(Card.find(cardId + 7))
                        || cardArray.contains(Card.find(cardId + 8))) {
                    // 可组合，结果为false
                    return result;
                }
            } else if (2 == cardIndex) {
                if (cardArray.contains(Card.find(cardId - 1))
                        || cardArray.contains(Card.find(cardId + 1))
                        || cardArray.contains(Card.find(cardId + 2))
                        || cardArray.contains(Card.find(cardId + 4))
                        || cardArray.contains(Card.find(cardId + 5))
                        || cardArray.contains(Card.find(cardId + 7))) {
                    return result;
                }
            } else if (3 == cardIndex) {
                if (cardArray.contains(Card.find(cardId - 1))
                        || cardArray.contains(Card.find(cardId - 2))
                        || cardArray.contains(Card.find(cardId + 1))
                        || cardArray.contains(Card.find(cardId + 2))
                        || cardArray.contains(Card.find(cardId + 4))
                        || cardArray.contains(Card.find(cardId + 5))) {
                    return result;
                }
            } else if (4 == cardIndex) {
                if (cardArray.contains(Card.find(cardId - 1))
                        || cardArray.contains(Card.find(cardId - 2))
                        || cardArray.contains(Card.find(cardId + 1))
                        || cardArray.contains(Card.find(cardId + 2))
                        || cardArray.contains(Card.find(cardId + 4))
                        || cardArray.contains(Card.find(cardId + 5))) {
                    return result;
                }
            } else if (5 == cardIndex) {
                if (cardArray.contains(Card.find(cardId - 1))
                        || cardArray.contains(Card.find(cardId - 2))
                        || cardArray.contains(Card.find(cardId - 4))
                        || cardArray.contains(Card.find(cardId + 1))
                        || cardArray.contains(Card.find(cardId + 2))
                        || cardArray.contains(Card.find(cardId + 4))) {
                    return result;
                }
            } else if (6 == cardIndex) {
                if (cardArray.contains(Card.find(cardId - 1))
                        || cardArray.contains(Card.find(cardId - 2))
                        || cardArray.contains(Card.find(cardId - 4))
                        || cardArray.contains(Card.find(cardId - 5))
                        || cardArray.contains(Card.find(cardId + 1))
                        || cardArray.contains(Card.find(cardId + 2))) {
                    return result;
                }
            } else if (7 == cardIndex) {
                if (cardArray.contains(Card.find(cardId - 1))
                        || cardArray.contains(Card.find(cardId - 2))
                        || cardArray.contains(Card.find(cardId - 4))
                        || cardArray.contains(Card.find(cardId - 5))
                        || cardArray.contains(Card.find(cardId + 1))
                        || cardArray.contains(Card.find(cardId + 2))) {
                    return result;
                }
            } else if (8 == cardIndex) {
                if (cardArray.contains(Card.find(cardId - 1))
                        || cardArray.contains(Card.find(cardId - 2))
                        || cardArray.contains(Card.find(cardId - 4))
                        || cardArray.contains(Card.find(cardId - 5))
                        || cardArray.contains(Card.find(cardId - 7))
                        || cardArray.contains(Card.find(cardId + 1))) {
                    return result;
                }
            } else if (9 == cardIndex) {
                if (cardArray.contains(Card.find(cardId - 1))
                        || cardArray.contains(Card.find(cardId - 2))
                        || cardArray.contains(Card.find(cardId - 4))
                        || cardArray.contains(Card.find(cardId - 5))
                        || cardArray.contains(Card.find(cardId - 7))
                        || cardArray.contains(Card.find(cardId - 8))) {
                    return result;
                }
            }
        }

        // Reached only when no card repeats or meets a same-suit card outside its family; an empty
        // array also returns true.
        result = true;

        return result;
    }

    /**
     * 计算碰杠的数量
     */
    public static int countPengOrGang(CardsInfo cardsInfo, Dir dir){
        List<Hand> handList = cardsInfo.getChiPengGang(dir).getAllHand();
        int count = 0;
        for (Hand hand : handList) {
            // 只要非吃的就判断是碰杠
            if(hand.getType() != Hand.HandType.Chi){
                count++;
            }
        }
        return count;
    }

    /**
     * 获取牌中数量不少于 3 张的牌（刻子或杠）
     */
    public static List<Card> enumKeOrGang(CardArray allCards) {
        List<Card> cardList = new ArrayList<>();
        for (Card card : allCards.cardSet()) {
            // A card held four times is listed once.
            if(allCards.countOf(card) >= 3){
                cardList.add(card);
            }
        }
        return cardList;
    }

    /**
     * 获取手牌中的顺子
     */
    public static List<CardArray> enumSunZi(CardArray cardArray, CardType type) {
        List<CardArray> sunZiSet = new ArrayList<>();

        // 获取指定花色的牌
        CardArray specialCardType = cardArray.getSpecialCardType(type);
        // Fewer than three cards of the suit cannot hold a run, so the list stays empty.
        if (specialCardType.size() >= 3) {
            int typePrefix = type.getTypePrefix();
            final int[][] sunZiIndexesArray = {
                    {1, 2, 3}, {2, 3, 4}, {3, 4, 5},
                    {4, 5, 6}, {5, 6, 7}, {6, 7, 8}, {7, 8, 9},
            };
            for (int[] sunZiIndexes : sunZiIndexesArray) {
                // Each of the seven run shapes is checked by position and listed at most once even
                // if held twice; overlapping runs are all listed, so 1 2 3 4 yields 123 and 234.
                // Card ids are the position plus the suit's typePrefix.
                if (containsGroup(specialCardType, type, sunZiIndexes)) {
                    CardArray sunZi = new CardArray(new Card[]{
                            Card.find(sunZiIndexes[0] + typePrefix),
                            Card.find(sunZiIndexes[1] + typePrefix),
                            Card.find(sunZiIndexes[2] + typePrefix)});
                    sunZiSet.add(sunZi);
                }
            }
        }

        return sunZiSet;
    }

    // 检测 是否存在 指定的牌组合序列
    public static boolean containsGroup(CardArray cardArray, CardType type, int[] indexes){
        boolean result = false;

        // 获取指定花色的牌
        CardArray specialCardType = cardArray.getSpecialCardType(type);
        if(specialCardType.size() >= indexes.length){
            // 数量足够时才检查指定的牌组
            List<Integer> indexList = new ArrayList<>(specialCardType.size());
            Iterator<Card> iterator = specialCardType.getCards().iterator();
            while (iterator.hasNext()){
                Card card = iterator.next();
                indexList.add(card.getTypeIndex());
            }
            List<Integer> targerIndex = new ArrayList<>(indexes.length);
            for (int index : indexes) {
                targerIndex.add(index);
            }
            // containsAll ignores multiplicity, so indexes {1, 1, 1} match a single card at
            // position 1.
            if(indexList.containsAll(targerIndex)){
                result = true;
            }
        }

        return result;
    }

    /**
     * 判断是否是门前清
     * 暗杠可以例外
     * @return true 是门前清
     *         false 不是门前清
     */
    public static boolean isMenQianQing(CardsInfo cardsInfo, Dir dir){
        boolean result = true;
        List<Hand> handList = cardsInfo.getChiPengGang(dir).getAllHand();
        // An empty meld list means a concealed hand.
        if(handList.size() == 0){
            // 非碰非吃非杠，直接返回true
            return result;
        }else {
            Iterator<Hand> iterator = handList.iterator();
            while (iterator.hasNext()){
                Hand hand = iterator.next();
                // Concealed gangs do not break a concealed hand; the first other meld makes the
                // result false.
                if(hand.getType() == Hand.HandType.AnGang){
                    // 暗杠
                    continue;
                }else {
                    // 除暗杠外均构成非门前清
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    // 3 * n 组合
    public static boolean validCountWithoutJiang(int count){
        boolean valid = false;
        final List<Integer> pattern = Arrays.asList(0,3,6,9,12);
        // binarySearch works because the list is sorted; counts above 12 are rejected, so one suit
        // holds at most four sets.
        if(Collections.binarySearch(pattern, count) > -1){
            valid = true;
        }
        return valid;
    }

    // 3 * n + 2 组合
    public static boolean validCountWithJiang(int count){
        boolean valid = false;
        final List<Integer> pattern = Arrays.asList(2,5,8,11,14);
        // Counts 2 to 14 stepping by three, one pair plus up to four sets; 15 or more fails.
        if(Collections.binarySearch(pattern, count) > -1){
            valid = true;
        }
        return valid;
    }

    /**
     * Whether the cards split into runs only, taking the lowest three distinct cards each time,
     * e.g. 123 234 345 345.
     */
    public static boolean isAllRuns(CardArray cardArray) {
        // Works on a copy, so the caller's array is not changed.
        CardArray runCopy = cardArray.getCopy();
        while (runCopy.size() != 0) {
            // Trace for 123 234 345 345: counts 1:1 2:2 3:4 4:3 5:2; removing 123, 234, 345, 345
            // in turn empties the copy, so the result is true even though 3 is held four times.
            List<Card> cardList = new ArrayList<>(runCopy.cardSet());
            if (cardList.size() < 3) {
                return false;
            }
            Collections.sort(cardList, new CardArray.CardComparator());
            if (cardList.get(1).getId() - cardList.get(0).getId() != 1
                    || cardList.get(2).getId() - cardList.get(1).getId() != 1) {
                return false;
            }
            runCopy.remove(new CardArray(new Card[]{cardList.get(0), cardList.get(1), cardList.get(2)}));
        }
        return true;
    }
}
