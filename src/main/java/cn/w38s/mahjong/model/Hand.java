/*
 * A meld: a CardArray of its cards plus a HandType, which gang can change from Peng to JiaGang.
 * getCardType reads the first card, so it needs a non-empty meld.
 */
package cn.w38s.mahjong.model;

import java.io.Serializable;

public class Hand extends CardArray implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum HandType {
        Chi,
        Peng,
        MingGang,
        JiaGang,
        AnGang;

        public boolean isGangFamily() {
            // Covers the three kong types and excludes Chi and Peng.
            return this == MingGang
                    || this == JiaGang
                    || this == AnGang;
        }
    }

    private HandType type;

    public Hand(CardArray cardArray, HandType type) {
        super(cardArray);
        this.type = type;
    }

    public HandType getType() {
        return type;
    }

    public void setType(HandType type) {
        this.type = type;
    }

    public CardType getCardType() {
        return get(0).getType();
    }
}
