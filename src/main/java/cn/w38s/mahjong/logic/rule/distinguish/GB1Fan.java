/*
 * Checks the 1-fan patterns of the GB scoring rules for one seat. Each check reads that seat's
 * hand and melds from CardsInfo and returns a boolean. Most checks pool the hand tiles, sometimes
 * adding some or all meld tiles. They then remove the tiles that make up the candidate pattern and
 * pass the rest to GBRule.checkHuPai. A pattern therefore counts only when it is part of a winning
 * arrangement. The edge and closed wait checks also take the winning tile, and the edge check asks
 * GB12Fan.isZuHeLong about knitted straights.
 */
package cn.w38s.mahjong.logic.rule.distinguish;

import cn.w38s.mahjong.logic.rule.GBRule;
import cn.w38s.mahjong.logic.rule.RuleHelper;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.HandList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 1番
 */
public class GB1Fan
{
    /**
     * GB. 一般高 1番.
     * Asserts the user's cards contain two identical runs.
     * @param cardsInfo user's cards information
     * @param dir user's direction
     */
    public static boolean isYiBanGao(CardsInfo cardsInfo, Dir dir)
    {
        boolean result = false;

        // The pool is a copy of the hand plus only the tiles of Chi melds, so removing tiles below
        // never changes the player's real hand.
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        //add Chi cards
        List<Hand> handList = cardsInfo.getChiPengGang(dir).getAllHand();
        for(Hand hand : handList)
        {
            if(hand.getType() == Hand.HandType.Chi)
                allCards.add(hand);
        }

        // Each distinct tile is visited once, lowest first, as the possible start of the doubled
        // run.
        CardArray allCardsSet = new CardArray(allCards.cardSet());
        allCardsSet.sort();

        for(Card card : allCardsSet.getCards())
        {
            if(card.isZiPai() || allCards.countOf(card) < 2)
                continue;

            // Subtracting the suit prefix gives the rank, so a run can start only at rank 1 to 7;
            // rank 8 would need a rank 10 tile.
            if(card.getId() - card.getType().getTypePrefix() > 7)
                continue;

            if(allCards.countOf(Card.find(card.getId() + 1)) < 2)
                continue;

            if(allCards.countOf(Card.find(card.getId() + 2)) < 2)
                continue;

            // The index i/2 runs 0,0,1,1,2,2, so for a start of rank 4 two 4s, two 5s and two 6s
            // are taken out.
            CardArray anotherCopy = allCards.getCopy();
            // remove two copies each of card, card + 1 and card + 2
            for(int i = 0; i < 6; i++)
                anotherCopy.remove(Card.find( card.getId() + i/2 ));

            // The first start whose six tiles leave a winning remainder ends the search; otherwise
            // the next distinct tile is tried.
            if(GBRule.checkHuPai(anotherCopy))
            {
                result = true;
                break;
            }
        }

        return result;
    }

    /**
     * GB. 喜相逢 1番.
     * @param cardsInfo user's cards information
     * @param dir user's direction
     */
    public static boolean isXiXiangFeng(CardsInfo cardsInfo, Dir dir)
    {
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        //add Chi cards
        List<Hand> handList = cardsInfo.getChiPengGang(dir).getAllHand();
        for(Hand hand : handList)
        {
            if(hand.getType() == Hand.HandType.Chi)
                allCards.add(hand);
        }

        // Two runs in different suits need at least six suited tiles, so smaller pools are
        // rejected before any win check.
        int xuShuPaiNum = allCards.size() - allCards.getZiPai().size();
        //至少有2个两门 skip to make it faster
        if(xuShuPaiNum < 6)
            return false;

        allCards.sort();
        for(Card card : allCards.cardSet())
        {
            // Only a suited tile that begins a run present in the pool can start the first run.
            if(card.isZiPai() || !allCards.verifyCardInShunZiLeft(card))
                continue;

            CardType passed = card.getType();
            CardType typeA, typeB;
            // The two suits other than the run's suit are the candidates for the matching run.
            switch (passed)
            {
                case Wan:
                    typeA = CardType.Bing; typeB = CardType.Tiao;
                    break;
                case Bing:
                    typeA = CardType.Wan; typeB = CardType.Tiao;
                    break;
                case Tiao:
                    typeA = CardType.Bing; typeB = CardType.Wan;
                    break;
                default:
                    return false;
            }

            // The rank here is the id modulo 10, and it is added to each other suit's prefix to
            // find the same-rank start tile there.
            final int passedId = card.getId() % 10;
            Card toValidA, toValidB;
            toValidA = Card.find(typeA.getTypePrefix() + passedId);

            toValidB = Card.find(typeB.getTypePrefix() + passedId);

            // This copy is used only for the suit A attempt.
            CardArray tempAllCards = allCards.getCopy();

            // Suit A is tried first; suit B is then tried on a fresh copy.
            if(allCards.contains(toValidA) && tempAllCards.verifyCardInShunZiLeft(toValidA)) // 复制allCards直接少移除各种顺子
            {
                // Each pass removes one tile of the run in its own suit and the same-rank tile in
                // suit A, so three passes remove both runs.
                for(int i = 0; i < 3; i++)
                {
                    tempAllCards.remove(Card.find(passed.getTypePrefix() + passedId + i));
                    Card cardA = Card.find(typeA.getTypePrefix() + passedId + i);
                    //代表万条饼的同类符号
                    tempAllCards.remove(cardA);
                }

                if(GBRule.checkHuPai(tempAllCards))
                    return true;
            }
            // The suit B test reads the untouched pool, because tempAllCards may already have had
            // tiles removed by the suit A attempt.
            if(allCards.contains(toValidB) && allCards.verifyCardInShunZiLeft(toValidB)) // 复制allCards直接少移除各种顺子
            {
                tempAllCards = allCards.getCopy();
                for(int i = 0; i < 3; i++)
                {
                    tempAllCards.remove(Card.find(passed.getTypePrefix() + passedId + i));
                    tempAllCards.remove(Card.find(typeB.getTypePrefix() + passedId + i));
                }

                if(GBRule.checkHuPai(tempAllCards))
                    return true;
            }
        }

        return false;
    }

    /**
     * GB. 连六 1番.
     * @param cardsInfo user's cards information
     * @param dir user's direction
     */
    public static boolean isLianLiu(CardsInfo cardsInfo, Dir dir)
    {
        boolean result = true;

        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        //add Chi cards
        List<Hand> handList = cardsInfo.getChiPengGang(dir).getAllHand();
        for(Hand hand : handList)
        {
            if(hand.getType() == Hand.HandType.Chi)
                allCards.add(hand);
        }

        CardType[] cardTypes = {CardType.Wan, CardType.Bing, CardType.Tiao};

        for(CardType type : cardTypes)
        {
            // Suits are tried in the order Wan, Bing, Tiao, and the first suit with a fitting
            // six-tile straight decides.
            if(findLianLiu(allCards, type))
                return result;
        }

        result = false;
        return result;
    }

    /**
     * Looks for six consecutive ranks of one suit whose removal leaves a winning hand. It tries
     * lower starting ids first.
     */
    public static boolean findLianLiu(CardArray allCards, CardType type)
    {
        boolean result;

        CardArray tongSeCards = allCards.getSpecialCardType(type);
        // Six consecutive ranks need six distinct tiles of the suit, so fewer distinct tiles fail
        // at once.
        if(tongSeCards.cardSet().size() < 6)
        {
            result = false;
            return result;
        }

        List<Integer> cardIdList = new ArrayList<Integer>();

        for(Card card : tongSeCards.cardSet())
        {
            cardIdList.add(card.getId());
        }

        // Integer.MAX_VALUE is the value this loop treats as no more six-long sequences.
        int minId = RuleHelper.findIncreasingSequence(cardIdList, 6);
        while(minId != Integer.MAX_VALUE)
        {
            CardArray copy = allCards.getCopy();
            // One copy of each of the six tiles is removed from the full pool, not only from the
            // suit's tiles.
            for(int i = 0; i < 6; i++)
                copy.remove(Card.find(minId + i));

            if(GBRule.checkHuPai(copy))
            {
                result = true;
                return result;
            }

            // Dropping the failed start moves the search up. Example: with ranks 1 to 7 held, 1-6
            // is tried first, then 2-7.
            cardIdList.remove(Integer.valueOf(minId));
            minId = RuleHelper.findIncreasingSequence(cardIdList, 6);
        }

        result = false;

        return result;
    }

    /**
     * GB. 老少副 1番.
     * @param cardsInfo user's cards information
     * @param dir user's direction
     */
    public static boolean isLaoShaoFu(CardsInfo cardsInfo, Dir dir)
    {
        boolean result = true;

        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        //add Chi cards
        List<Hand> handList = cardsInfo.getChiPengGang(dir).getAllHand();
        for(Hand hand : handList)
        {
            if(hand.getType() == Hand.HandType.Chi)
                allCards.add(hand);
        }

        CardType[] types = { CardType.Wan, CardType.Bing, CardType.Tiao };

        for (CardType type : types)
        {
            // The pattern needs six tiles of one suit, so a suit with fewer is skipped without
            // building the target set.
            if(allCards.getSpecialCardType(type).size() < 6)
                continue;

                    /*
                      至少拥有6张牌，并且为 1 2 3 7 8 9
                     */
            CardArray targetCards = new CardArray();
            targetCards.add(Card.find(type.getTypePrefix() + 1));
            targetCards.add(Card.find(type.getTypePrefix() + 2));
            targetCards.add(Card.find(type.getTypePrefix() + 3));
            targetCards.add(Card.find(type.getTypePrefix() + 7));
            targetCards.add(Card.find(type.getTypePrefix() + 8));
            targetCards.add(Card.find(type.getTypePrefix() + 9));

            CardArray tempArray = allCards.getCopy();
            // The six target tiles, ranks 1, 2, 3, 7, 8 and 9, are removed together, and the rest
            // must still win.
            if(tempArray.contains(targetCards))
            {
                tempArray.remove(targetCards);

                if (GBRule.checkHuPai(tempArray))
                {
                    return result;
                }

            }
        }

        return false;
    }

    /**
     * GB. 幺九刻 1番.
     * @param cardsInfo user's cards information
     * @param dir user's direction
     */
    public static boolean isYaoJiuKe(CardsInfo cardsInfo, Dir dir)
    {
        boolean result = true;

        // Melded triplets and kongs are already fixed sets, so one of them is enough without any
        // win check.
        HandList handList = cardsInfo.getChiPengGang(dir);
        for(Hand hand : handList.getAllHand())
        {
            //skip Chi hands
            if(hand.getType() == Hand.HandType.Chi)
                continue;

            //得到刻子中的第一张牌
            Card card = hand.get(0);
            // Honor tiles are skipped, so only suited 1s and 9s count here.
            if(!card.isXuShu())
                continue;

            int cardId = card.getTypeIndex();
            if ( cardId == 1 || cardId == 9 )
                return result;
        }

        /*
            若非，看看手牌中是否有幺九刻
         */
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();

        // Each check removes three copies from its own copy of the hand.
        if(allCards.countOf(Card.B1) >= 3)
        {
            // Only hand tiles are checked here. Meld tiles stay out of this win check, and each of
            // the six terminal tiles gets its own fresh copy.
            CardArray rest = allCards.getCopy();
            rest.remove(Card.B1); rest.remove(Card.B1); rest.remove(Card.B1);
            // The triplet counts only if the rest still forms a winning hand.
            if(GBRule.checkHuPai(rest))
                return result;
        }

        if(allCards.countOf(Card.B9) >= 3)
        {
            CardArray rest = allCards.getCopy();
            rest.remove(Card.B9); rest.remove(Card.B9); rest.remove(Card.B9);
            if(GBRule.checkHuPai(rest))
                return result;
        }

        if(allCards.countOf(Card.W1) >= 3)
        {
            CardArray rest = allCards.getCopy();
            rest.remove(Card.W1); rest.remove(Card.W1); rest.remove(Card.W1);
            if(GBRule.checkHuPai(rest))
                return result;
        }

        if(allCards.countOf(Card.W9) >= 3)
        {
            CardArray rest = allCards.getCopy();
            rest.remove(Card.W9); rest.remove(Card.W9); rest.remove(Card.W9);
            if(GBRule.checkHuPai(rest))
                return result;
        }

        if(allCards.countOf(Card.T1) >= 3)
        {
            CardArray rest = allCards.getCopy();
            rest.remove(Card.T1); rest.remove(Card.T1); rest.remove(Card.T1);
            if(GBRule.checkHuPai(rest))
                return result;
        }

        if(allCards.countOf(Card.T9) >= 3)
        {
            CardArray rest = allCards.getCopy();
            rest.remove(Card.T9); rest.remove(Card.T9); rest.remove(Card.T9);
            if(GBRule.checkHuPai(rest))
                return result;
        }

        // Reached when no meld and no concealed terminal triplet qualifies.
        return result = false;
    }

    /**
     * GB. 明杠 1番.
     * Return true if the user has a 明杠 or 加杠.
     * @param cardsInfo user's cards information
     * @param dir user's direction
     */
    public static boolean isMingGang(CardsInfo cardsInfo, Dir dir)
    {
        boolean result;
        HandList handList = cardsInfo.getChiPengGang(dir);

        for(Hand hand : handList.getAllHand())
        {
            // Only these two kong kinds count. Concealed kongs and all other meld types are
            // ignored.
            if(hand.getType() == Hand.HandType.JiaGang ||
                    hand.getType() == Hand.HandType.MingGang)
            {
                result = true;
                return result;
            }
        }

        return result = false;
    }

    /**
     * GB. 缺一门 1番.
     * Return true if exactly two of the three suits are present.
     * @param cardsInfo user's cards information
     * @param dir user's direction
     */
    public static boolean isQueYiMen(CardsInfo cardsInfo, Dir dir)
    {
        boolean result = true;

        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        // Unlike the Chi-only pool above, every meld's tiles are included, since any tile shows
        // which suits are used.
        CardArray chiPengGangArray = cardsInfo.getChiPengGang(dir).asCardArray();

        allCards.add(chiPengGangArray);

        List<CardType> cardTypes = Arrays.asList(CardType.Wan, CardType.Bing, CardType.Tiao);
        int huaSeCount = 0;

        for(CardType cardType : cardTypes)
        {
            CardArray array = allCards.getSpecialCardType(cardType);
            // Honor tiles belong to none of the three suits, so a hand of Wan, Tiao and winds
            // still counts two suits and qualifies.
            if (array.size() > 0)
                huaSeCount++;
        }

        // Either no suit or all three suits give false.
        return huaSeCount != 2 ? false : result;
    }

    /**
     * GB. 无字 1番.
     * Return true if the user has no 字牌 in hand
     * @param cardsInfo user's cards information
     * @param dir user's direction
     */
    public static boolean isWuZi(CardsInfo cardsInfo, Dir dir)
    {
        boolean result = false;

        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        CardArray chiPengGangArray = cardsInfo.getChiPengGang(dir).asCardArray();

        allCards.add(chiPengGangArray);


        List<Card> cards = Arrays.asList(Card.DONG_FENG, Card.NAN_FENG, Card.XI_FENG, Card.BEI_FENG, Card.ZHONG, Card.FA, Card.BAI);
        Set<Card> cardSet = new HashSet<Card>(cards);

        for(Card card : cardSet)
        {
            // One honor tile anywhere in the hand or melds is enough to fail.
            if (allCards.contains(card))
                return result;
        }

        return result = true;
    }

    /**
     * GB. 边张 1番.
     * @param cardsInfo user's cards information
     * @param dir user's direction
     */
    public static boolean isBianZhang(CardsInfo cardsInfo, Dir dir, Card huCard)
    {
        boolean result = false;
        //边张只和123 789
        if(huCard.isZiPai()) {
            return result;
        }

        CardType type = huCard.getType();
        int cardIndex = huCard.getTypeIndex();

        // Only a 3 or a 7 can complete an edge run, 1-2-3 or 7-8-9, so other ranks fail at once.
        if (cardIndex != 3 && cardIndex != 7) {
            return result;
        }

        CardArray shouPaiCopy = cardsInfo.getShouPai(dir).getCopy();
        CardArray sameTypeCards = shouPaiCopy.getSpecialCardType(type);
        // A knitted straight decides which of the two branches below is used.
        boolean zuHeLong = GB12Fan.isZuHeLong(cardsInfo, dir);
        // The count includes the winning tile, so 1 means no other copy of it is held in the suit.
        int huCardCount = sameTypeCards.countOf(huCard);

        if(!zuHeLong) {
            // A second copy of the winning tile would let it fill another set, so only a single
            // copy is accepted.
            if(huCardCount <= 1)
            {
                // For a winning 3, the hand must hold 1-2-3 ending at this tile, and it must still
                // win once those three are removed.
                if (cardIndex == 3 && sameTypeCards.verifyCardInShunZiRight(huCard)) {
                    CardArray cards = shouPaiCopy.getCopy();
                    cards.remove(huCard);
                    cards.remove(Card.find(huCard.getId() - 1));
                    cards.remove(Card.find(huCard.getId() - 2));
                    if(GBRule.checkHuPai(cards)) {
                        return true;
                    }
                }

                // For a winning 7, the run is 7-8-9 starting at this tile, checked the same way.
                if (cardIndex == 7 && sameTypeCards.verifyCardInShunZiLeft(huCard)) {
                    CardArray cards = shouPaiCopy.getCopy();
                    cards.remove(huCard);
                    cards.remove(Card.find(huCard.getId() + 1));
                    cards.remove(Card.find(huCard.getId() + 2));
                    if(GBRule.checkHuPai(cards)) {
                        result = true;
                    }
                }
            }
        } else {
            //如果手牌拥有的是3 6 9那么胡3就不是边张而胡7就是边张
            if(cardIndex == 3 && RuleHelper.containsGroup(sameTypeCards, type, new int[]{3, 6, 9}))
            {
                // The 3 inside a 3-6-9 knitted group is used by that group, so it is not counted
                // as a spare copy of the winning tile.
                huCardCount--;
            }

            //如果手牌拥有的是1 4 7那么胡7就不是边张而胡3就是边张
            if(cardIndex == 7 && RuleHelper.containsGroup(sameTypeCards, type, new int[]{1, 4, 7}))
            {
                huCardCount--;
            }

            // In this branch only the run shape is checked, and no win check is made on the
            // remainder.
            if(huCardCount <= 1)
            {
                if (cardIndex == 3 && sameTypeCards.verifyCardInShunZiRight(huCard)) {
                    result = true;
                }

                if (cardIndex == 7 && sameTypeCards.verifyCardInShunZiLeft(huCard)) {
                    result = true;
                }
            }

        }

        return result;
    }

    /**
     * GB. 坎张 1番.
     * @param cardsInfo user's cards information
     * @param dir user's direction
     */
    public static boolean isKanZhang(CardsInfo cardsInfo, Dir dir, Card huCard)
    {
        boolean result = false;

        if(huCard.isZiPai()) {
            return result;
        }


        CardArray shouPai = cardsInfo.getShouPai(dir);
        
        // The hand must hold the run with the winning tile in the middle, for example 4-5-6 when
        // winning on 5.
        if(!shouPai.verifyCardInShunZiCenter(huCard))
        {
            return result;
        }

        // 先移除以胡牌为中心的顺子，检查剩余牌能否胡
        CardArray inHandCopy = shouPai.getCopy();
        inHandCopy.remove(Card.find(huCard.getId() - 1));
        inHandCopy.remove(huCard);
        inHandCopy.remove(Card.find(huCard.getId() + 1));
        // If the hand cannot win with the middle run removed, the result is false.
        if (GBRule.checkHuPai(inHandCopy))
        {
            // 如果能胡两边则不算坎张 两面
            if (shouPai.verifyCardInShunZiLeft(huCard))
            {
                inHandCopy = shouPai.getCopy();
                inHandCopy.remove(huCard);
                inHandCopy.remove(Card.find(huCard.getId() + 1));
                inHandCopy.remove(Card.find(huCard.getId() + 2));
                if (GBRule.checkHuPai(inHandCopy))
                {
                    return result;
                }
            }

            if (shouPai.verifyCardInShunZiRight(huCard))
            {
                // 如果能胡两边则不算坎张 两面
                inHandCopy = shouPai.getCopy();
                inHandCopy.remove(Card.find(huCard.getId() - 1));
                inHandCopy.remove(Card.find(huCard.getId() - 2));
                inHandCopy.remove(huCard);
                if (GBRule.checkHuPai(inHandCopy))
                {
                    return result;
                }
            }

            // 判断是否强行加入可以成组的牌能组成牌型，组成就不算平胡坎张
            inHandCopy = shouPai.getCopy();
            // Copies beyond the one used in the middle run. Example: three copies of the winning
            // tile in hand give remain = 2.
            int remain = inHandCopy.countOf(huCard) - 1;
            if (remain > 1) {
                // The spare copies are swapped for an honor tile the hand does not hold. Two
                // spares become a pair of that honor and three become a triplet. The check then
                // asks whether the hand wins while the spares stay apart from the winning tile.
                Card replaceCard = findReplaceZiPai(inHandCopy);
                if (replaceCard == null) { // no replace card found
                    return true;
                }
                // replace the extra copies
                for (int i = 0; i < remain; i++) {
                    inHandCopy.remove(huCard);
                    inHandCopy.add(replaceCard);
                }
                if (GBRule.checkHuPai(inHandCopy)) {
                    return result;
                }
            }
            return true;
        }

        return result;
    }

    // find an honor card that is not in hand
    private static Card findReplaceZiPai(CardArray inHand) {
        // Honors are tried in this fixed order, and the first one absent from the hand is
        // returned. The result is null when all seven are held.
        Card[] replaceCases = new Card[]{Card.DONG_FENG, Card.NAN_FENG, Card.XI_FENG, Card.BEI_FENG, Card.ZHONG, Card.FA, Card.BAI};
        Card card;
        for (int i = 0, length = replaceCases.length;i < length; i++) {
            card = replaceCases[i];
            if (!inHand.contains(card)) {
                return card;
            }
        }
        return null;
    }

    /**
     * GB. 单钓将 1番.
     * @param cardsInfo user's cards information
     * @param dir user's direction
     */
    public static boolean isDanDiaoJiang(CardsInfo cardsInfo, Dir dir, Card huCard)
    {
        CardArray shouPai = cardsInfo.getShouPai(dir);
        boolean result;

        // The hand must hold exactly two of the winning tile, the tile itself and its partner.
        if(shouPai.countOf(huCard) != 2)
            return result = false;

        // For this tile the swap below would change nothing, so the pair is accepted directly.
        if (huCard == Card.NAN_FENG)
            return true;

        // The two copies are replaced by two of this honor, which cannot form runs. A win then
        // shows the copies can stand as a separate group rather than as part of a run.
        CardArray shouPaiCopy = shouPai.getCopy();
        shouPaiCopy.remove(huCard);
        shouPaiCopy.remove(huCard);
        shouPaiCopy.add(Card.NAN_FENG);
        shouPaiCopy.add(Card.NAN_FENG);

        result = GBRule.checkHuPai(shouPaiCopy);

        return result;
    }
}
