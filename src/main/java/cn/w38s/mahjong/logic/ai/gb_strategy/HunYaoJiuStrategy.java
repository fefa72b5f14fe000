/*
 * Judges whether a hand can go for the pattern built only from terminals and honours, then keeps
 * those tiles. isSuit rejects any chi, any meld holding a simple, fewer than ten terminal or
 * honour tiles, and too few pairs or sets. Once chosen, terminals and honours are never discarded
 * and chi is always refused. Peng is limited to terminals, winds and dragons.
 */
package cn.w38s.mahjong.logic.ai.gb_strategy;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.HandList;

import java.util.List;

/** 混幺九 */
public class HunYaoJiuStrategy extends NormalStrategy {
    private static final int NUM = 10; // 10张幺九
    private static final int OPTIMUM = 4;

    @Override
    public boolean isSuit(CardsInfo cardsInfo, Dir dir) {
        HandList chiPengGang = cardsInfo.getChiPengGang(dir);
        if (chiPengGang.checkExist(HandList.HandCategory.Chi)) {
            return false;
        }
        final CardArray cpgCardArray = chiPengGang.asCardArray();
        // 需要全是幺九牌或字牌
        if (cpgCardArray.getYaoJiu().size() + cpgCardArray.getZiPai().size() != cpgCardArray.size()) {
            return false;
        }
        CardArray allCards = cardsInfo.getShouPai(dir).getCopy();
        allCards.add(cpgCardArray);
        // 总的幺九牌和字牌中，需要有10张
        int ziYaoJiuNum = 0;
        for (Card card : allCards.getCards()) {
            if (card.isYaoJiuPai() || card.isZiPai()) {
                ziYaoJiuNum++;
            }
        }
        if (ziYaoJiuNum < NUM) {
            return false;
        }
        List<Card> jiangOrKeZi = allCards.getJiangOrKeZi();
        // NUM - 2 is eight entries of pairs or sets.
        if (jiangOrKeZi.size() < NUM - 2) {
            return false;
        }
        // 里面的幺九牌和字牌各至少一组，组数之和需要 >= 4
        CardArray jiangOrKeZiArray = new CardArray(jiangOrKeZi);
        CardArray yaoJiu = jiangOrKeZiArray.getYaoJiu();
        CardArray zi = jiangOrKeZiArray.getZiPai();
        // Integer division turns entries into pairs: five terminal entries give two pairs, and
        // with two honour pairs the total of four passes.
        int yaoJiuPairNum = yaoJiu.size() / 2;
        int ziPairNum = zi.size() / 2;
        return yaoJiuPairNum >= 1 && ziPairNum >= 1 && (yaoJiuPairNum + ziPairNum) >= OPTIMUM;
    }

    @Override
    protected CardArray restraintChuPaiRange(CardArray inHand, HandList chiPengGang) {
        CardArray restraint = inHand.getCopy();
        // Once terminals and honours are removed, only simples are left as discard candidates.
        restraint.remove(inHand.getYaoJiu());
        restraint.remove(inHand.getZiPai());
        return restraint;
    }

    @Override
    protected CardArray chi(Card target, CardsInfo cardsInfo, Dir dir) {
        return BU_CHI;
    }

    @Override
    protected boolean peng(Card target, CardsInfo cardsInfo, Dir dir) {
        CardType type = target.getType();
        // Peng only on a terminal, wind or dragon, and only if the normal peng check also agrees.
        return (target.isYaoJiuPai() || type == CardType.Feng || type == CardType.SanYuan)
                && super.peng(target, cardsInfo, dir);
    }
}
