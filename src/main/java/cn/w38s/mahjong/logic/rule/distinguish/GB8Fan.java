/*
 * Recognises three 8-fan patterns by pooling a player's concealed tiles with their melds and
 * searching for the sequences or triplets each pattern needs. When a candidate is found, those
 * tiles are removed from a copy and GBRule.checkHuPai decides whether the rest still forms a
 * winning hand, so a pattern only counts if it fits into a real win. Every check is a static
 * method that reads the shared CardsInfo for one seat Dir. isTuiBuDao is different: it only scans
 * the pooled tiles for excluded cards.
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
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 8番
 */
public class GB8Fan {

    /**
     * 花龙
     * 三种花色的1、4、7顺子，拆开后剩余的牌仍可胡牌
     */
    public static boolean isHuaLong(CardsInfo cardsInfo, Dir dir) {
        //碰或杠不能超过1个
        if (RuleHelper.countPengOrGang(cardsInfo, dir) >= 2) {
            // A winning hand has four sets, and three of them must be the runs, so at most one set
            // may be a pung or kong.
            return false;
        }
        
        //检查是否有各色的147
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        
        // Melded tiles are pooled in so that an exposed chi can supply one of the three runs.
        HandList cpgList = cardsInfo.getChiPengGang(dir);
        allCards.add(cpgList.asCardArray());
        
        Set<Card> allCardsSet = allCards.cardSet();
        // Three runs of three different tiles each need at least nine distinct cards, so a smaller
        // set of distinct cards cannot match.
        if (allCardsSet.size() < 9) {
            return false;
        }
        
        // These are the six ways to give the starting ranks 1, 4 and 7 to the three suits, one
        // suit per rank. Each set holds the first tile of each run, and the loop returns on the
        // first success, so iteration order does not affect the result.
        Set<Set<Card>> configList = new HashSet<Set<Card>>();
        configList.add(new HashSet<Card>(Arrays.asList(new Card[]{Card.T1, Card.B4, Card.W7})));
        configList.add(new HashSet<Card>(Arrays.asList(new Card[]{Card.T1, Card.W4, Card.B7})));
        configList.add(new HashSet<Card>(Arrays.asList(new Card[]{Card.W1, Card.B4, Card.T7})));
        configList.add(new HashSet<Card>(Arrays.asList(new Card[]{Card.W1, Card.T4, Card.B7})));
        configList.add(new HashSet<Card>(Arrays.asList(new Card[]{Card.B1, Card.W4, Card.T7})));
        configList.add(new HashSet<Card>(Arrays.asList(new Card[]{Card.B1, Card.T4, Card.W7})));
        for (Set<Card> cardSet : configList) {
            //每个要检查的牌必须能作为顺子的首张
            int matched147 = 0;
            for (Card card : cardSet) {
                // A card counts only if it is present and verifyCardInShunZiLeft accepts it as the
                // left end of a run in the pooled tiles.
                if (allCards.contains(card) && allCards.verifyCardInShunZiLeft(card)) {
                    matched147++;
                }
            }
            
            // All three starting tiles must qualify; for {T1, B4, W7} the runs are T1-T3, B4-B6
            // and W7-W9.
            if (matched147 == 3) {
                //拆开这三个顺子后判定
                CardArray temp = allCards.getCopy();
                
                for (Card card : cardSet) {
                    // Takes out one copy each of the start card and of the cards whose ids are one
                    // and two higher, which is the rest of the run it heads.
                    temp.remove(card);
                    temp.remove(Card.find(card.getId() + 1));
                    temp.remove(Card.find(card.getId() + 2));
                }
                
                //最后判定胡牌
                if (GBRule.checkHuPai(temp)) {
                    // With 14 pooled tiles, five remain after the nine run tiles are removed, and
                    // these must still make a winning hand.
                    return true;
                }
            }
        }
        
        // No assignment both matched all three runs and left a winning remainder.
        return false;
    }
    
    /**
     * 推不倒
     */
    public static boolean isTuiBuDao(CardsInfo cardsInfo, Dir dir) {
        boolean result = false;
        // Concealed and melded tiles are checked together, because the restriction covers every
        // tile the player holds.
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());
        
        //不能有万字牌
        if (allCards.getSpecialCardType(CardType.Wan).size() > 0) {
            // Any Wan-suit tile disqualifies the hand.
            return result;
        }
        //收集所有不可有的牌
        List<Card> cards = Arrays.asList(new Card[] {Card.B6, Card.B7, Card.T1, Card.T3, Card.T7, Card.ZHONG, Card.FA, Card.DONG_FENG, Card.NAN_FENG, Card.BEI_FENG, Card.XI_FENG});
        Set<Card> cardSet = new HashSet<Card>(cards);
        for (Card card : cardSet) {
            if (allCards.contains(card)) {
                return result;
            }
        }
        
        // Reached only when no excluded tile was found.
        return true;
    }

    /**
     * 三色三同顺
     * 三种花色的三位数同顺
     */
    public static boolean isSanSeSanTongShun(CardsInfo cardsInfo, Dir dir) {
        //碰或杠不能超过1个
        if (RuleHelper.countPengOrGang(cardsInfo, dir) >= 2) {
            // At most one set may be a pung or kong, for the same reason as in isHuaLong: three of
            // the four sets must be the runs.
            return false;
        }
        //存在顺子在三个花色中
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        
        // Only chi melds are pooled, because pung and kong melds cannot supply a run.
        List<Hand> handList = cardsInfo.getChiPengGang(dir).getAllHand();
        for (Hand hand : handList) {
            if (hand.getType() == Hand.HandType.Chi) {
                allCards.add(hand);
            }
        }
        
        // Three runs need nine suited tiles; honors are subtracted because they never form runs.
        if (allCards.size() - allCards.getZiPai().size() < 9) {
            return false;
        }
        
        // Each candidate Wan run is tried as the anchor, and the other two suits must copy its
        // ranks.
        List<CardArray> wanShunZiList = RuleHelper.enumSunZi(allCards, CardType.Wan);
        if (wanShunZiList.size() < 1) {
            return false;
        }
        
        for (CardArray wanCards : wanShunZiList) {
            CardArray bingCards = new CardArray();
            CardArray tiaoCards = new CardArray();
            for (Card card : wanCards.cardSet()) {
                int cardIndex = card.getTypeIndex();
                // Builds the matching tile from the suit's type prefix plus the rank; for example,
                // Wan run 3-4-5 yields Bing 3-4-5 and Tiao 3-4-5.
                bingCards.add(Card.find(CardType.Bing.getTypePrefix() + cardIndex));
                tiaoCards.add(Card.find(CardType.Tiao.getTypePrefix() + cardIndex));
            }
            if (allCards.contains(bingCards) && allCards.contains(tiaoCards)) {
                //去除拿掉之后判定胡牌
                CardArray temp = allCards.getCopy();
                // All nine run tiles are removed and the rest is tested, so the three runs must
                // fit alongside a valid winning remainder, not merely appear in the hand.
                temp.remove(wanCards);
                temp.remove(bingCards);
                temp.remove(tiaoCards);
                
                if (GBRule.checkHuPai(temp)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 三色三节高
     * 三种花色的三位数连续刻子
     */
    public static boolean isSanSeSanJieGao(CardsInfo cardsInfo, Dir dir) {
        //吃碰杠中的数牌刻子或杠
        List<Hand> cpg = cardsInfo.getChiPengGang(dir).getAllHand();
        // Holds the first card of each triplet or kong, melded ones first and then concealed ones;
        // keZiTypes tracks which suits have one.
        List<Card> keZiList = new ArrayList<Card>();
        Set<CardType> keZiTypes = new HashSet<CardType>();
        for (Hand hand : cpg) {
            Card card = hand.get(0);
            // Chi melds and honor sets are skipped, and the first card stands for the whole set.
            if (hand.getType() != Hand.HandType.Chi && card.isXuShu()) {
                keZiList.add(card);
                keZiTypes.add(card.getType());
            }
        }
        
        //暗刻
        CardArray shouPai = cardsInfo.getShouPai(dir).getCopy();
        List<Card> keZiInShouPai = new ArrayList<Card>();
        for (Card card : shouPai.cardSet()) {
            // A concealed count of three or four counts as a triplet. These cards are also kept in
            // their own list, because only they must be taken out of shouPai before the final win
            // check.
            if (!card.isZiPai() && shouPai.countOf(card) >= 3) {
                keZiInShouPai.add(card);
                keZiTypes.add(card.getType());
            }
        }
        keZiList.addAll(keZiInShouPai);
        
        int keZiCount = keZiList.size();
        int keZiTypeCount = keZiTypes.size();
        // Each of the three suits needs a triplet, so fewer than three triplets or three suits
        // fails at once.
        if (keZiCount < 3 || keZiTypeCount < 3) {
            return false;
        }
        
        // Sorted by rank so that consecutive positions can be checked for a rising run of ranks.
        Collections.sort(keZiList, new Comparator<Card>() {
            @Override
            public int compare(Card c1, Card c2) {
                // Orders by rank alone, which runs 1 to 9 per the switch in SC3Fan, so the
                // subtraction stays small.
                return c1.getTypeIndex() - c2.getTypeIndex();
            }
        });
        // With exactly three triplets, keZiTypeCount of three means each is in a different suit;
        // for example, W3, B4 and T5 sort to ranks 3, 4, 5.
        if (keZiCount == 3) {
            //3个刻子须连续递增
            boolean can1 = RuleHelper.existIncreasingSequence(Arrays.asList(new Integer[]{keZiList.get(0).getTypeIndex(), keZiList.get(1).getTypeIndex(), keZiList.get(2).getTypeIndex()}), 3);
            if (can1) {
                //拿掉手中的刻子
                for (Card card : keZiInShouPai) {
                    CardArray hand = new CardArray(new Card[] {card, card, card});
                    shouPai.remove(hand);
                }
                // Melded triplets are not in shouPai, so only concealed ones are removed before
                // the remainder is tested.
                return GBRule.checkHuPai(shouPai);
            }
            
        } else if (keZiCount == 4) {
            //4个刻子
            CardType firstType = keZiList.get(0).getType();
            CardType lastType = keZiList.get(3).getType();
            
            // If the first and last triplets share a suit, either the lowest three or the highest
            // three may form the run, so both are tried, lowest first.
            if (firstType == lastType) {
                //首尾同类
                boolean can1 = RuleHelper.existIncreasingSequence(Arrays.asList(new Integer[]{keZiList.get(0).getTypeIndex(), keZiList.get(1).getTypeIndex(), keZiList.get(2).getTypeIndex()}), 3);
                if (can1) {
                    for (Card card : keZiInShouPai) {
                        // The dropped triplet stays in shouPai as part of the remainder that must
                        // still win.
                        if (card != keZiList.get(3)) {
                            CardArray hand = new CardArray(new Card[] {card, card, card});
                            shouPai.remove(hand);
                        }
                    }
                    return GBRule.checkHuPai(shouPai);
                }
                
                boolean can2 = RuleHelper.existIncreasingSequence(Arrays.asList(new Integer[]{keZiList.get(1).getTypeIndex(), keZiList.get(2).getTypeIndex(), keZiList.get(3).getTypeIndex()}), 3);
                if (can2) {
                    for (Card card : keZiInShouPai) {
                        if (card != keZiList.get(0)) {
                            CardArray hand = new CardArray(new Card[] {card, card, card});
                            shouPai.remove(hand);
                        }
                    }
                    return GBRule.checkHuPai(shouPai);
                }
                
            } else if (firstType == keZiList.get(1).getType() || firstType == keZiList.get(2).getType()) {
                //第一个和中间一个同类
                boolean can1 = RuleHelper.existIncreasingSequence(Arrays.asList(new Integer[]{keZiList.get(1).getTypeIndex(), keZiList.get(2).getTypeIndex(), keZiList.get(3).getTypeIndex()}), 3);
                // The first triplet's suit also appears in the middle, so the first is dropped and
                // the top three are tested.
                if (can1) {
                    for (Card card : keZiInShouPai) {
                        if (card != keZiList.get(0)) {
                            CardArray hand = new CardArray(new Card[] {card, card, card});
                            shouPai.remove(hand);
                        }
                    }
                    return GBRule.checkHuPai(shouPai);
                }
            } else if (lastType == keZiList.get(1).getType() || lastType == keZiList.get(2).getType()) {
                //最后一个和中间一个同类
                boolean can1 = RuleHelper.existIncreasingSequence(Arrays.asList(new Integer[]{keZiList.get(0).getTypeIndex(), keZiList.get(1).getTypeIndex(), keZiList.get(2).getTypeIndex()}), 3);
                // Here the last triplet repeats a middle suit, so the last is dropped and the
                // lowest three are tested.
                if (can1) {
                    for (Card card : keZiInShouPai) {
                        if (card != keZiList.get(3)) {
                            CardArray hand = new CardArray(new Card[] {card, card, card});
                            shouPai.remove(hand);
                        }
                    }
                    return GBRule.checkHuPai(shouPai);
                }
            }
        }
        // Reached when no rising run of three was found in a usable group, or when the triplet
        // count is outside three or four.
        return false;
    }
    
    /**
     * 无番和
     */
    public static boolean isWuFanHu(CardsInfo cardsInfo, Dir dir) {
        return false;
    }
}
