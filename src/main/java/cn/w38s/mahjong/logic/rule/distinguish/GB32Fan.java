/*
 * Three 32-fan checks for the GB rule set, each reading one player's concealed hand and melds from
 * CardsInfo. isYiSeSiBuGao rejects any pung or kong meld, merges hand and chow melds, and passes
 * each suit to findYiSeSiBuGao. That helper matches fixed four-chow templates and then requires
 * that the suit's leftover tiles contain no single. isSanGang defers to RuleHelper.countOfGang,
 * and isHunYaoJiu compares the kinds of tiles held with a fixed terminal-and-honour set.
 */
package cn.w38s.mahjong.logic.rule.distinguish;

import cn.w38s.mahjong.logic.rule.RuleHelper;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.HandList;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class GB32Fan {
    /**
     * 判定是否 为“一色四步高”：
     * 判定标准：
     * 1，无碰杠，一种花色四副依次递增一位数或两位数的顺子。
     * 2，该花色其余牌中无单张。
     */
    public static boolean isYiSeSiBuGao(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;

        HandList cpg = cardsInfo.getChiPengGang(dir);
        // Pung and kong melds rule the pattern out; chow melds are allowed and merged back with
        // the hand below.
        if (cpg.checkExist(HandList.HandCategory.Gang) || cpg.checkExist(HandList.HandCategory.Peng)) {
            return result;
        } else {
            //获取用成面子的手牌
            CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
            allCards.add(cpg.asCardArray());

            //按花色分别判定
            CardType[] types = new CardType[] {CardType.Wan, CardType.Bing, CardType.Tiao};
            // Only the three suits are tried, and the first suit that matches returns true.
            for (CardType type : types) {
                CardArray typeCards = allCards.getSpecialCardType(type);

                result = findYiSeSiBuGao(typeCards);
                if (result) {
                    return true;
                }
            }
        }

        return result;
    }

    /**
     *判定是否 为“三杠”：
     * 判定标准：拥有三个杠（明杠和暗杠都算）
     */
    public static boolean isSanGang(CardsInfo cardsInfo, Dir dir) {
        // Requires exactly three kongs, so a hand with four kongs fails here.
        return RuleHelper.countOfGang(cardsInfo, dir) == 3;
    }

    /**
     * 判定是否 为“混幺九”：
     * 判定标准：由字牌和序数牌1、9组成的和牌。
     */
    public static boolean isHunYaoJiu(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;

        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());

        CardArray wan = allCards.getSpecialCardType(CardType.Wan);
        CardArray bing = allCards.getSpecialCardType(CardType.Bing);
        CardArray tiao = allCards.getSpecialCardType(CardType.Tiao);

        // A hand with no suited tiles at all is rejected here, so an all-honours hand does not
        // count as this pattern.
        if (wan.size() == 0 && bing.size() == 0 && tiao.size() == 0) {
            return result;
        }

        List<Card> cards = Arrays.asList(Card.B1, Card.B9, Card.T1, Card.T9, Card.W1, Card.W9, Card.DONG_FENG,
                Card.NAN_FENG, Card.XI_FENG, Card.BEI_FENG, Card.ZHONG, Card.FA, Card.BAI);
        Set<Card> cardSet = new HashSet<Card>(cards);
        // Compares kinds, not counts: for example, tiles drawn from {W1, W9, B1, DONG_FENG, ZHONG}
        // all lie in the set, so the result is true however many copies there are.
        result = cardSet.containsAll(allCards.cardSet());

        return result;
    }

    /**
     * 判定同种花色下是否能找到一色四步高的可能性
     * @param cards 相同花色的牌
     * @return 是否找到
     */
    private static boolean findYiSeSiBuGao(CardArray cards) {
        boolean result = true;
        boolean notFound = false;

        // Four chows need twelve tiles of one suit, so fewer returns false at once.
        if (cards.size() < 12) {
            return notFound;
        }

        // The suit prefix comes from the first tile; the caller passes tiles of a single suit
        // obtained from getSpecialCardType.
        int typePrefix = cards.get(0).getType().getTypePrefix();
        // Rows one to four are chows stepping by one, starting at 1, 2, 3 and 4. The last row
        // steps by two (123 345 567 789), the only two-step run that fits within 1 to 9.
        Card[][] templates = new Card[][]{
                {Card.find(typePrefix + 1), Card.find(typePrefix + 2), Card.find(typePrefix + 3),
                        Card.find(typePrefix + 2), Card.find(typePrefix + 3), Card.find(typePrefix + 4),
                        Card.find(typePrefix + 3), Card.find(typePrefix + 4), Card.find(typePrefix + 5),
                        Card.find(typePrefix + 4), Card.find(typePrefix + 5), Card.find(typePrefix + 6)},
                {Card.find(typePrefix + 2), Card.find(typePrefix + 3), Card.find(typePrefix + 4),
                        Card.find(typePrefix + 3), Card.find(typePrefix + 4), Card.find(typePrefix + 5),
                        Card.find(typePrefix + 4), Card.find(typePrefix + 5), Card.find(typePrefix + 6),
                        Card.find(typePrefix + 5), Card.find(typePrefix + 6), Card.find(typePrefix + 7)},
                {Card.find(typePrefix + 3), Card.find(typePrefix + 4), Card.find(typePrefix + 5),
                        Card.find(typePrefix + 4), Card.find(typePrefix + 5), Card.find(typePrefix + 6),
                        Card.find(typePrefix + 5), Card.find(typePrefix + 6), Card.find(typePrefix + 7),
                        Card.find(typePrefix + 6), Card.find(typePrefix + 7), Card.find(typePrefix + 8)},
                {Card.find(typePrefix + 4), Card.find(typePrefix + 5), Card.find(typePrefix + 6),
                        Card.find(typePrefix + 5), Card.find(typePrefix + 6), Card.find(typePrefix + 7),
                        Card.find(typePrefix + 6), Card.find(typePrefix + 7), Card.find(typePrefix + 8),
                        Card.find(typePrefix + 7), Card.find(typePrefix + 8), Card.find(typePrefix + 9)},
                {Card.find(typePrefix + 1), Card.find(typePrefix + 2), Card.find(typePrefix + 3),
                        Card.find(typePrefix + 3), Card.find(typePrefix + 4), Card.find(typePrefix + 5),
                        Card.find(typePrefix + 5), Card.find(typePrefix + 6), Card.find(typePrefix + 7),
                        Card.find(typePrefix + 7), Card.find(typePrefix + 8), Card.find(typePrefix + 9)}
        };

        // The first template contained in the suit decides the result, and later templates are not
        // tried.
        for (Card[] template : templates) {
            CardArray templateCardArray = new CardArray(template);
            if (cards.contains(templateCardArray)) {
                //如果符合条件的话，则手牌中除此种牌之外的其他牌都成为面子或没有单张
                CardArray temp = cards.getCopy();
                temp.remove(templateCardArray);
                // For example, suit tiles 123 234 345 456 99 leave 99 after removal; there is no
                // single, so the result is true.
                return temp.getDanZhang().size() != 0 ? false : result;
            }
        }

        return notFound;
    }
}
