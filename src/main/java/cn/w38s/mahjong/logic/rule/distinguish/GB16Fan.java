/*
 * Decides sixteen-fan patterns for one seat. Most methods build a working copy of the concealed
 * cards and add chi melds; some reject any peng or gang. They then either match fixed card
 * templates and pass the leftover to GBRule.checkHuPai, or test shapes directly. isYiSeSanBuGao
 * tries each suit through the private findYiSeSanBuGao, and isSanAnKe relies on
 * RuleHelper.sumAnKeCount. Every method is static and keeps no state, so calls can come in any
 * order.
 */
package cn.w38s.mahjong.logic.rule.distinguish;

import cn.w38s.mahjong.logic.rule.GBRule;
import cn.w38s.mahjong.logic.rule.RuleHelper;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.HandList;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * <p> Description: [十六番(fān)]
 */
public class GB16Fan {
    /**
     * 清龙：同花色的123，456，789三副顺子，其余牌须能胡牌
     *
     * @param cardsInfo
     * @param dir
     * @return
     */
    public static boolean isQingLong(CardsInfo cardsInfo, Dir dir) {
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        HandList chiPengGang = cardsInfo.getChiPengGang(dir);
        // Only chi melds are merged in, so peng and gang cards never reach the checkHuPai call
        // below.
        for (Hand hand : chiPengGang.getAllHand()) {
            if (hand.getType() == Hand.HandType.Chi) {
                allCards.add(hand);
            }
        }

        CardType[] types = new CardType[]{CardType.Wan, CardType.Bing, CardType.Tiao};
        // Suits go Wan, Bing, Tiao, and the first suit with at least nine cards decides. If it
        // holds nine distinct cards, one of each is removed and the rest must win. If any is
        // missing, the method returns false without trying later suits.
        for (CardType cardType : types) {
            CardArray theType = allCards.getSpecialCardType(cardType);
            if (theType.size() < 9) {
                continue;
            }
            // 同花色1至9各一张，去掉后其余牌是否可胡
            if (theType.cardSet().size() == 9) {
                CardArray copy = allCards.getCopy();
                copy.removeExactly(theType.cardSet());
                return GBRule.checkHuPai(copy);
            } else {
                // 该花色凑不齐1至9
                return false;
            }
        }
        return false;
    }

    /**
     * 三色双龙会
     * 两种花色各有123和789两副顺子，另一种花色的5作将牌
     *
     * @param cardsInfo -
     * @param dir       -
     * @return -
     */
    public static boolean isSanSeShuangLongHui(CardsInfo cardsInfo, Dir dir) {
        List<Hand> handList = cardsInfo.getChiPengGang(dir).getAllHand();
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        // A peng or gang fails at once. Chi melds are merged, so the suit counts below include
        // them.
        for (Hand hand : handList) {
            if (hand.getType() != Hand.HandType.Chi) {
                // 不能有碰杠
                return false;
            }
            allCards.add(hand);
        }
        // 手牌不能有字牌
        if (allCards.getZiPai().size() > 0) {
            return false;
        }

        CardArray wanCards = allCards.getSpecialCardType(CardType.Wan);
        CardArray tiaoCards = allCards.getSpecialCardType(CardType.Tiao);
        CardArray bingCards = allCards.getSpecialCardType(CardType.Bing);

        // 两种花色最多6张，将牌花色2张
        int wc = wanCards.size();
        int tc = tiaoCards.size();
        int bc = bingCards.size();

        // The largest suit count must be 6 and the smallest 2, as in the 6/6/2 split of 14 cards.
        // The middle suit isn't tested here, but mustExists below needs six cards from each
        // non-pair suit, so it must be 6 too.
        if (Math.max(Math.max(wc, tc), Math.max(tc, bc)) != 6) {
            return false;
        }
        if (Math.min(Math.min(wc, tc), Math.min(tc, bc)) != 2) {
            return false;
        }

        CardType jiang;
        // Wan, then Tiao, then Bing is picked as the pair suit; with a 6/6/2 split only one suit
        // has 2 cards.
        if (wc == 2) {
            jiang = CardType.Wan;
        } else if (tc == 2) {
            jiang = CardType.Tiao;
        } else {
            jiang = CardType.Bing;
        }
        Card[] mustExists = null;
        switch (jiang) {
            case Wan:
                // Both pair cards must be the 5 of that suit; W5, W6 gives a count of 1 and fails.
                if (wanCards.countOf(Card.W5) != 2) {
                    return false;
                }
                // 至少不能没有1 9的两个顺子
                mustExists = new Card[]{Card.B1, Card.B2, Card.B3, Card.B7, Card.B8, Card.B9,
                        Card.T1, Card.T2, Card.T3, Card.T7, Card.T8, Card.T9};
                break;
            case Tiao:
                if (tiaoCards.countOf(Card.T5) != 2) {
                    return false;
                }
                // 至少不能没有1 9的两个顺子
                mustExists = new Card[]{Card.B1, Card.B2, Card.B3, Card.B7, Card.B8, Card.B9,
                        Card.W1, Card.W2, Card.W3, Card.W7, Card.W8, Card.W9};
                break;
            case Bing:
                if (bingCards.countOf(Card.B5) != 2) {
                    return false;
                }
                // 至少不能没有1 9的两个顺子
                mustExists = new Card[]{Card.W1, Card.W2, Card.W3, Card.W7, Card.W8, Card.W9,
                        Card.T1, Card.T2, Card.T3, Card.T7, Card.T8, Card.T9};
                break;
        }
        // Each other suit must hold 1, 2, 3, 7, 8, 9. With six cards per suit that is exactly 123
        // and 789, so no separate win check is made.
        return allCards.contains(new CardArray(mustExists));
    }

    /**
     * 一色三步高
     * <p>
     * 同一花色三副顺子，依次递增一位或依次递增二位。
     */
    public static boolean isYiSeSanBuGao(CardsInfo cardsInfo, Dir dir) {
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        List<Hand> handList = cardsInfo.getChiPengGang(dir).getAllHand();
        for (Hand hand : handList) {
            if (hand.getType() == Hand.HandType.Chi) {
                allCards.add(hand);
            }
        }

        CardType[] typeArray = new CardType[]{CardType.Wan, CardType.Bing, CardType.Tiao};
        // The first suit where a template fits and the rest wins returns true.
        for (CardType type : typeArray) {
            if (findYiSeSanBuGao(allCards, type)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 全带五
     * <p>
     * 牌型：每副顺子、刻子和将牌都必须有5。
     */
    public static boolean isQuanDaiWu(CardsInfo cardsInfo, Dir dir) {
        // 已经碰杠吃的牌
        List<Hand> handList = cardsInfo.getChiPengGang(dir).getAllHand();
        // Each meld is judged by its first card. An honor meld fails, and a suited meld must
        // contain the 5 of its suit, so chi T4 T5 T6 passes and T6 T7 T8 fails.
        for (Hand hand : handList) {
            // 如果是字牌，必然有错
            Card card = hand.get(0);
            if (card.isZiPai()) {
                return false;
            }
            // 副露中必须含有5
            Card fiveCard = Card.find(card.getType().getTypePrefix() + 5);
            if (hand.countOf(fiveCard) == 0) {
                return false;
            }
        }

        // 除开已经碰的牌的剩下的手牌
        CardArray shouPai = cardsInfo.getShouPai(dir).getCopy();
        Card[] cards = new Card[]{Card.W5, Card.B5, Card.T5};
        // 每张5连同能与它组成顺子的两张牌一起移除
        for (Card card : cards) {
            int cardId = card.getId();
            int cardCount = shouPai.countOf(card);
            for (int i = 0; i < cardCount; i++) {
                shouPai.remove(card);
                // Neighbours come from id arithmetic, taking the ids one and two below and above
                // the 5.
                Card c3 = Card.find(cardId - 2);
                Card c4 = Card.find(cardId - 1);
                Card c6 = Card.find(cardId + 1);
                Card c7 = Card.find(cardId + 2);
                if (shouPai.contains(c3) && shouPai.contains(c4)) {
                    shouPai.remove(c3);
                    shouPai.remove(c4);
                } else if (shouPai.contains(c4) && shouPai.contains(c6)) {
                    shouPai.remove(c4);
                    shouPai.remove(c6);
                } else if (shouPai.contains(c6) && shouPai.contains(c7)) {
                    shouPai.remove(c6);
                    shouPai.remove(c7);
                }
            }
        }

        // 所有手牌都须被移除
        return shouPai.size() == 0 ? true : false;
    }

    /**
     * 三同刻
     * <p>
     * 数字相同的刻子，每种花色都有。碰和杠也算作刻子。
     * <p>
     * 这里刻子的判断必须以{@code GBRule.checkHuPai}为依据
     */
    public static boolean isSanTongKe(CardsInfo cardsInfo, Dir dir) {
        // 保存已经找到的刻子
        Set<Card> keZiCards = new HashSet<>();
        // 碰杠的一定属于刻子的一种
        List<Hand> allHand = cardsInfo.getChiPengGang(dir).getAllHand();
        for (Hand hand : allHand) {
            // A peng or gang counts as a triplet through its first card; chi melds are skipped.
            if (hand.getType() != Hand.HandType.Chi) {
                keZiCards.add(hand.get(0));
            }
        }
        // 需要记牌扣除，因此是getCopy(). 这里只可能有暗刻
        CardArray shouPai = cardsInfo.getShouPai(dir).getCopy();
        // A concealed triple counts only if the other concealed cards, without meld cards, pass
        // checkHuPai after it is removed.
        for (Card card : shouPai.cardSet()) {
            if (shouPai.countOf(card) >= 3) {
                CardArray tempArray = shouPai.getCopy();
                // 去掉该刻子后，剩余的牌仍须能胡
                CardArray hand = new CardArray(new Card[]{card, card, card});
                tempArray.remove(hand);
                // 这里需要识别为胡牌
                if (GBRule.checkHuPai(tempArray)) {
                    keZiCards.add(card);
                }
            }
        }

        // 找到同一数字三种花色的刻子
        if (keZiCards.size() >= 3) {
            for (Card card : keZiCards) {
                CardType type = card.getType();
                int cardIndex = card.getTypeIndex();
                if (type == CardType.Wan) {
                    Card tiao = Card.find(CardType.Tiao.getTypePrefix() + cardIndex);
                    Card bing = Card.find(CardType.Bing.getTypePrefix() + cardIndex);
                    if (keZiCards.contains(tiao) && keZiCards.contains(bing)) {
                        return true;
                    }
                } else if (type == CardType.Bing) {
                    Card tiao = Card.find(CardType.Tiao.getTypePrefix() + cardIndex);
                    Card wan = Card.find(CardType.Wan.getTypePrefix() + cardIndex);
                    if (keZiCards.contains(tiao) && keZiCards.contains(wan)) {
                        return true;
                    }
                } else if (type == CardType.Tiao) {
                    Card bing = Card.find(CardType.Bing.getTypePrefix() + cardIndex);
                    Card wan = Card.find(CardType.Wan.getTypePrefix() + cardIndex);
                    if (keZiCards.contains(bing) && keZiCards.contains(wan)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * 三暗刻
     *
     * @param cardsInfo CardsInfo
     * @param huCard    胡的那张牌
     * @param dir       dir
     * @param huType    胡牌方式
     * @return 是否有三暗刻
     */
    public static boolean isSanAnKe(CardsInfo cardsInfo, Dir dir, Card huCard, CheckoutData.HuType huType) {
        // Four concealed triplets also pass, since the test is at least three.
        return RuleHelper.sumAnKeCount(cardsInfo, dir, huCard, huType) >= 3;
    }

    //region 一色三步高记牌

    /**
     * 记牌寻找可符合{一色三步高}的一种方式
     */
    private static boolean findYiSeSanBuGao(CardArray allCards, CardType type) {
        CardArray typeCards = allCards.getSpecialCardType(type);
        // Fewer than nine cards of the suit can't form three sequences, so no template is tried.
        if (typeCards.size() < 9) {
            // 不可能找得到了
            return false;
        }


        // 去掉模板中的9张牌后，其余牌须能胡牌
        int prefix = typeCards.get(0).getType().getTypePrefix();
        // Five rows step by one, starting at 1 to 5, such as 123 234 345. Three rows step by two,
        // starting at 1 to 3, such as 123 345 567. Each row lists its three sequences as nine
        // cards with repeats.
        Card[][] templates = new Card[][]{
                // 每副顺子递增一位
                {Card.find(prefix + 1), Card.find(prefix + 2), Card.find(prefix + 3), Card.find(prefix + 2), Card.find(prefix + 3), Card.find(prefix + 4), Card.find(prefix + 3), Card.find(prefix + 4), Card.find(prefix + 5)},
                {Card.find(prefix + 2), Card.find(prefix + 3), Card.find(prefix + 4), Card.find(prefix + 3), Card.find(prefix + 4), Card.find(prefix + 5), Card.find(prefix + 4), Card.find(prefix + 5), Card.find(prefix + 6)},
                {Card.find(prefix + 3), Card.find(prefix + 4), Card.find(prefix + 5), Card.find(prefix + 4), Card.find(prefix + 5), Card.find(prefix + 6), Card.find(prefix + 5), Card.find(prefix + 6), Card.find(prefix + 7)},
                {Card.find(prefix + 4), Card.find(prefix + 5), Card.find(prefix + 6), Card.find(prefix + 5), Card.find(prefix + 6), Card.find(prefix + 7), Card.find(prefix + 6), Card.find(prefix + 7), Card.find(prefix + 8)},
                {Card.find(prefix + 5), Card.find(prefix + 6), Card.find(prefix + 7), Card.find(prefix + 6), Card.find(prefix + 7), Card.find(prefix + 8), Card.find(prefix + 7), Card.find(prefix + 8), Card.find(prefix + 9)},
                // 每副顺子递增二位
                {Card.find(prefix + 1), Card.find(prefix + 2), Card.find(prefix + 3), Card.find(prefix + 3), Card.find(prefix + 4), Card.find(prefix + 5), Card.find(prefix + 5), Card.find(prefix + 6), Card.find(prefix + 7)},
                {Card.find(prefix + 2), Card.find(prefix + 3), Card.find(prefix + 4), Card.find(prefix + 4), Card.find(prefix + 5), Card.find(prefix + 6), Card.find(prefix + 6), Card.find(prefix + 7), Card.find(prefix + 8)},
                {Card.find(prefix + 3), Card.find(prefix + 4), Card.find(prefix + 5), Card.find(prefix + 5), Card.find(prefix + 6), Card.find(prefix + 7), Card.find(prefix + 7), Card.find(prefix + 8), Card.find(prefix + 9)},
        };

        for (Card[] template : templates) {
            if (typeCards.contains(new CardArray(template))) {
                // The template is taken from the cards of all suits, so the win check sees the
                // whole remaining hand, including merged chi melds.
                CardArray temp = allCards.getCopy();
                temp.remove(new CardArray(template));
                // A contained template decides only if the rest still wins; otherwise later templates are tried.
                if (GBRule.checkHuPai(temp)) {
                    return true;
                }
            }
        }
        return false;
    }

    //endregion
}
