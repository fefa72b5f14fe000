/*
 * Tracks every seat's cards during a round: the concealed hand, the discard row, the claimed
 * melds, and the discards taken out of the row by claims, together with the card wall that draws
 * come from. Draws and replacement draws move wall cards into a hand, and chuPai moves a hand card
 * to the discard row. chi, peng and gang move the claimed discard from the discarder's row into
 * its removed list and build a Hand meld for the claimer. countKnown and countKnownExceptSelfCPG
 * read all of this state to count the visible copies of a card. zhuaPai records the drawn card in
 * Tracer, and discards and claims clear it.
 */
package cn.w38s.mahjong.model;

import cn.w38s.mahjong.logic.Tracer;
import cn.w38s.mahjong.model.Hand.HandType;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardsInfo implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    /**
     * 基本牌型
     */
    private Map<Dir, CardArray> shouPaiMap = new HashMap<>(4); // 手牌
    private Map<Dir, CardArray> chuPaiMap = new HashMap<>(4); // 出牌
    private Map<Dir, HandList> chiPengGangMap = new HashMap<>(4); // 吃碰杠

    /**
     * Discards taken out of a seat's row by removeC_P_G_H_ChuPai, keyed by the seat that discarded
     * them. They still count toward getExactChuPaiNum, and toward countKnown when no meld accounts
     * for them.
     */
    private Map<Dir, CardArray> removedChuPaiMap = new HashMap<>(4);

    /**
     * 牌墙数据
     */
    private CardWall cardWall;

    public CardsInfo() {
        // Every seat gets its four empty collections here, so the getters never return null for
        // any Dir and reset can clear them in place.
        for (Dir dir : Dir.values()) {
            shouPaiMap.put(dir, new CardArray());
            chuPaiMap.put(dir, new CardArray());
            chiPengGangMap.put(dir, new HandList());
            removedChuPaiMap.put(dir, new CardArray());
        }
    }

    public CardsInfo(CardWall cardWall) {
        this();
        this.cardWall = cardWall;
    }

    public void reset() {
        for (Dir dir : Dir.values()) {
            shouPaiMap.get(dir).clear();
            chuPaiMap.get(dir).clear();
            chiPengGangMap.get(dir).clear();
            removedChuPaiMap.get(dir).clear();
        }
    }

    /**
     * 获取各个方位的 手牌(包含摸到的新牌, 不包含碰杠牌)
     * @param dir
     * @return
     */
    public CardArray getShouPai(Dir dir) {
        return shouPaiMap.get(dir);
    }

    /**
     * 出牌
     * @param dir
     * @return
     */
    public CardArray getChuPai(Dir dir) {
        return chuPaiMap.get(dir);
    }

    public CardArray getAllMenQian() {
        CardArray allMenQianArray = new CardArray();
        for (Dir dir : Dir.values()) {
            // Adds each seat's discard row in Dir order; discards moved to the removed lists by
            // claims are not included.
            allMenQianArray.add(chuPaiMap.get(dir));
        }
        return allMenQianArray;
    }

    /**
     * 碰杠牌~
     * @param dir
     * @return
     */
    public HandList getChiPengGang(Dir dir) {
        return chiPengGangMap.get(dir);
    }

    public ArrayList<CardArray> getChiPengGangArrayList(Dir dir) {
        List<Hand> hands = chiPengGangMap.get(dir).getAllHand();
        ArrayList<CardArray> cardArrays = new ArrayList<CardArray>();

        for (Hand hand : hands) {
            cardArrays.add(hand);
        }

        return cardArrays;
    }

    /**
     * 抓牌
     * @param dir
     * @return
     */
    public Card zhuaPai(Dir dir) {
        // A null card from the wall is returned as is and leaves both the hand and Tracer
        // untouched.
        Card card = cardWall.zhuaPai();

        if (card != null) {
            shouPaiMap.get(dir).add(card);
            /** @see Tracer 记录上次抓到的牌  */
            Tracer.setLastZhuaPai(card);
        }

        return card;
    }

    /**
     * 发牌
     * @param dir
     * @param num 发牌数量
     */
    public void faPai(Dir dir, int num) {
        // Each dealt card goes through zhuaPai, so it gets the same null check and Tracer update
        // as a normal draw.
        for (int i = 0; i < num; i++) {
            zhuaPai(dir);
        }
    }

    /**
     * 补牌
     * @param dir
     * @return
     */
    public Card buPai(Dir dir) {
        // Replacement draw from cardWall.buPai; unlike zhuaPai, it leaves Tracer's last drawn card
        // as it is.
        Card card = cardWall.buPai();

        if (card != null) {
            shouPaiMap.get(dir).add(card);
        }
        return card;
    }

    /**
     * 出牌
     * @param dir
     * @param card
     */
    public void chuPai(Dir dir, Card card) {
        shouPaiMap.get(dir).remove(card);

        // Flower cards leave the hand but never enter the discard row, so neither
        // getExactChuPaiNum nor countKnown counts them.
        if (!card.isHua()) {
            chuPaiMap.get(dir).add(card);
        }

        /** @see Tracer 清除上次抓到的牌 */
        Tracer.setLastZhuaPai(null);
    }

    /**
     * 打出的 牌的 数量
     * @param dir
     * @return
     */
    public int getExactChuPaiNum(Dir dir) {
        // Counts the discards still in the row plus those claimed from it, e.g. 5 in the row and 2
        // taken by chi or peng give 7.
        int size = chuPaiMap.get(dir).size();
        return removedChuPaiMap.get(dir).size() + size;
    }

    /**
     * 吃牌不能抽象 只能根据实际情况来 x 表示当前牌  有以下吃牌形式
     * x ? ?
     * ? x ?
     * ? ? x
     * @param chuPaiDir
     * @param dir
     * @param target
     * @param otherTwoCards
     */
    public void chi(Dir chuPaiDir, Dir dir, Card target, CardArray otherTwoCards) {
        // Moves the claimed card from the discarder's row to its removed list first, then takes
        // the other two cards from the claimer's hand.
        removeC_P_G_H_ChuPai(chuPaiDir, target);
        shouPaiMap.get(dir).remove(otherTwoCards);

        // The meld is the two hand cards plus the target, sorted, e.g. claiming a 5 with 6 and 4
        // in hand gives the Chi meld 4, 5, 6.
        CardArray chiPai = otherTwoCards.getCopy().add(target);
        chiPai.sort();

        chiPengGangMap.get(dir).addHand(new Hand(chiPai, HandType.Chi));

        /** @see Tracer 清除上次抓到的牌  */
        Tracer.setLastZhuaPai(null);
    }

    /**
     * 碰
     * @param chuPaiDir
     * @param dir
     * @param target
     */
    public void peng(Dir chuPaiDir, Dir dir, Card target) {
        removeC_P_G_H_ChuPai(chuPaiDir, target);

        CardArray shouPai = shouPaiMap.get(dir);
        CardArray peng = new CardArray();

        // Only two copies leave the hand because the third is the discard just claimed; it is
        // added after the removal to complete the three-card Peng.
        peng.add(target).add(target);
        shouPai.remove(peng);

        peng.add(target);
        chiPengGangMap.get(dir).addHand(new Hand(peng, HandType.Peng));

        /** @see Tracer 清除上次抓到的牌  */
        Tracer.setLastZhuaPai(null);
    }

    /**
     *
     * @param chuPaiDir 接杠时需要知道点杠的是谁
     * @param dir
     * @param card
     */
    public HandType gang(Dir chuPaiDir, Dir dir, Card card) {
        /** @see Tracer 清除上次抓到的牌 */
        Tracer.setLastZhuaPai(null);

        CardArray shouPai = shouPaiMap.get(dir);
        HandList chiPengGang = chiPengGangMap.get(dir);

        // num is how many copies the hand held, and all of them move into the meld, e.g. with a
        // Peng of the card on the table and one copy in hand, num is 1 and the Peng grows to four
        // cards.
        int num = shouPai.removeAll(card);
        CardArray cards = new CardArray();
        for (int i = 0; i < num; i++) {
            cards.add(card);
        }

        HandType type;

        // A null chuPaiDir means no discard is used: an existing meld holding the card is extended
        // and retyped to JiaGang, otherwise the hand copies form a new AnGang.
        if (chuPaiDir == null) { // 加杠/暗杠
            Hand hand = chiPengGang.containsCard(card); // 加杠

            if (hand != null) {
                hand.add(cards);
                hand.setType(HandType.JiaGang);

                // 把原来的"碰"改成"加杠"
                type = HandType.JiaGang;

            } else { // 暗杠
                chiPengGang.addHand(new Hand(cards, HandType.AnGang));
                type = HandType.AnGang;
            }

        } else {
            /** 需要将打出的这张牌从他人的出牌序列里去除 */
            /** 需要将他人出牌序列中对应的这张牌备注为"被杠"的牌 */
            removeC_P_G_H_ChuPai(chuPaiDir, card);

            // 加上点杠的那张牌
            cards.add(card);
            // The num hand copies plus the claimed discard form the MingGang, e.g. 3 from the hand
            // and 1 claimed make 4.
            chiPengGang.addHand(new Hand(cards, Hand.HandType.MingGang));

            type = HandType.MingGang;
        }

        return type;
    }

    /**
     * Moves one copy of a claimed card from the discarder's row to its removed list, so the row no
     * longer shows it while getExactChuPaiNum's total stays the same.
     */
    public void removeC_P_G_H_ChuPai(Dir dir, Card card) {
        CardArray chuPai = chuPaiMap.get(dir);
        CardArray removed = removedChuPaiMap.get(dir);

        chuPai.remove(card);
        removed.add(card);
    }

    /**
     * 统计 card 出现的次数<br/>
     * 包括出牌, 被吃碰杠的出牌, 碰杠牌
     * @param card
     * @return
     */
    public int countKnown(Card card) {
        // result counts copies in discard rows and melds; claimed counts copies in removed lists,
        // which are added at the end only when no meld accounts for them.
        int result = 0;
        int claimed = 0;

        // e.g. a 5 discarded once and then claimed by Peng: the removed list gives claimed 1, the
        // Peng adds 3 and brings claimed back to 0, so the total is 3.
        for (Dir dir : Dir.values()) {
            // 出牌
            result += chuPaiMap.get(dir).countOf(card);

            // 被吃碰杠的出牌: only those not in a meld below are added at the end, e.g. a discard
            // won on
            claimed += removedChuPaiMap.get(dir).countOf(card);

            // 碰杠牌
            HandList cpg = chiPengGangMap.get(dir);
            // A Chi adds its one copy and a Peng adds all 3, claimed copy included. A Chi is taken
            // to hold a claimed copy, as the meld does not keep which card was claimed.
            // Any gang holding the card returns 4 at once, ending the count.
            for (Hand hand : cpg.getAllHand()) {
                if (hand.contains(card)) {
                    switch (hand.getType()) {
                        case Chi: result += 1; claimed--; break;
                        case Peng: result += 3; claimed--; break;
                        case MingGang:
                        case JiaGang:
                        case AnGang: return 4;
                    }
                }
            }
        }

        // The clamp keeps claimed from lowering the count, e.g. a Chi 4, 5, 6 made from a claimed
        // 4 still decrements claimed when counting 5, giving 1 plus max(0, -1), which is 1.
        return result + Math.max(0, claimed);
    }

    public int countKnownExceptSelfCPG(Card card, Dir self) {
        int result = 0;
        int claimed = 0;

        for (Dir dir : Dir.values()) {
            // Skips every map of self, including its discard row and removed list as well as its
            // melds. e.g. if Right pengs a card self discarded, self's removed copy is never
            // added, claimed ends at -1, and the total is 3.
            if (dir == self) continue;

            // 出牌
            result += chuPaiMap.get(dir).countOf(card);

            // 被吃碰杠的出牌
            claimed += removedChuPaiMap.get(dir).countOf(card);

            // 碰杠牌
            HandList cpg = chiPengGangMap.get(dir);
            for (Hand hand : cpg.getAllHand()) {
                if (hand.contains(card)) {
                    switch (hand.getType()) {
                        case Chi: result += 1; claimed--; break;
                        case Peng: result += 3; claimed--; break;
                        case MingGang:
                        case JiaGang:
                        case AnGang: return 4;
                    }
                }
            }
        }

        return result + Math.max(0, claimed);
    }

    public CardWall getCardWall() {
        return cardWall;
    }

    /**
     * super.clone copies the map fields by reference, so fresh maps are built and filled with
     * clone or getCopy of each seat's collections, and the wall is cloned as well.
     */
    public CardsInfo clone() throws CloneNotSupportedException {
        CardsInfo copy = null;
        try {
            copy = (CardsInfo) super.clone();
            copy.cardWall = (CardWall) cardWall.clone();

            copy.shouPaiMap = new HashMap<>();
            copy.chuPaiMap = new HashMap<>();
            copy.chiPengGangMap = new HashMap<>();
            copy.removedChuPaiMap = new HashMap<>();

            for (Dir dir : Dir.values()) {
                copy.shouPaiMap.put(dir, shouPaiMap.get(dir).clone());
                copy.chuPaiMap.put(dir, chuPaiMap.get(dir).clone());
                copy.chiPengGangMap.put(dir, chiPengGangMap.get(dir).getCopy());
                copy.removedChuPaiMap.put(dir, removedChuPaiMap.get(dir).clone());
            }
        } catch (CloneNotSupportedException e) {
            // On failure the trace is printed and copy is returned as it stands, which is null if
            // super.clone itself failed.
            e.printStackTrace();
        }

        return copy;
    }

    public CardsInfo getCopy() {
        CardsInfo info = null;

        try {
            info = this.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }

        return info;
    }
}
