/*
 * Draws one player's tiles as a single row, in coordinates translated to the line's position. The
 * row shows each chi, peng or gang meld from left to right, then a 15-pixel gap if there are any
 * melds, then the hand tiles. Each helper returns the width it used, so the next one starts where
 * the last ended. setMask dims everything by changing the alpha of the shared paint.
 */
package cn.w38s.mahjong.ui.displayable.checkout;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.HandList;
import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.Displayable;

public class CheckoutCardLine extends Displayable {

    private HandList chiPengGang;
    private CardArray shouPai;

    private Paint paint;

    private boolean mask;

    public CheckoutCardLine(Point position, HandList chiPengGang, CardArray shouPai) {
        super(position);
        this.chiPengGang = chiPengGang;
        this.shouPai = shouPai;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void draw(Canvas canvas) {

        canvas.save(Canvas.MATRIX_SAVE_FLAG);

        // Translating lets every helper draw from x 0, y 0; the restore below undoes it for later
        // drawing.
        canvas.translate(position.x, position.y);

        int posX = 0;

        for (Hand hand : chiPengGang.getAllHand()) {
            posX += drawHand(posX, hand, canvas);
        }
        if (chiPengGang.size() > 0) {
            posX += 15;
        }
        drawCards(posX, shouPai, Posture.ChuPaiBottom, canvas);

        canvas.restore();
    }

    private int drawHand(int posX, Hand hand, Canvas canvas) {
        Hand.HandType type = hand.getType();
        int width;
        if (type == Hand.HandType.Chi || type == Hand.HandType.Peng) {
            width = drawCards(posX, hand, Posture.ChuPaiBottom, canvas);
        } else {
            // 杠: 三张平铺, 第四张叠在中间
            CardArray tmp = hand.getCopy();
            // For any kong, gangCard is removed from the copy and the remaining tiles are laid
            // flat; an AnGang draws those flat tiles in the WallBottom posture, while the stacked
            // tile always uses ChuPaiBottom.
            Card gangCard = hand.get(0);
            tmp.remove(gangCard);
            Posture posture = Posture.ChuPaiBottom;
            if (type == Hand.HandType.AnGang) {
                posture = Posture.WallBottom;
            }
            width = drawCards(posX, tmp, posture, canvas);
            Bitmap gangCardImage = MjResources.get().getCardImage(Posture.ChuPaiBottom, gangCard);
            // The stacked tile is centred over the flat ones and raised 5 pixels. For example,
            // three 40-wide tiles give a width of 120, so a 40-wide image lands at posX + 40; the
            // stacked tile adds nothing to the returned width.
            int gcx = posX + (width - gangCardImage.getWidth()) / 2;
            canvas.drawBitmap(gangCardImage, gcx, -5, paint);
        }
        return width;
    }

    private int drawCards(int posX, CardArray cards, Posture posture, Canvas canvas) {
        int cardsLength = cards.size();
        int pxIncr = 0;
        for (int i = 0; i < cardsLength; i++) {
            Card card = cards.get(i);
            Bitmap cardImage = MjResources.get().getCardImage(posture, card);
            // The step is taken from the first tile's image only, so every tile is placed as if it
            // had that width; an empty array returns 0.
            if (pxIncr == 0) {
                pxIncr = cardImage.getWidth();
            }
            int drawingX = posX + pxIncr * i;
            int drawingY = 0;
            cardImage.getWidth();
            cardImage.getHeight();
            canvas.drawBitmap(cardImage, drawingX, drawingY, paint);
        }
        return cardsLength * pxIncr;
    }

    public void setMask(boolean mask) {
        this.mask = mask;
        // An alpha of 128 draws at about half opacity, and 255 draws fully opaque.
        paint.setAlpha(mask ? 128 : 255);
    }

}
