/*
 * Draws one tile bitmap at a position and, while a MoveAction is attached, takes the position from
 * that action on every draw. startMove seeds the action with the tile's current position, draw
 * polls the action, drops it once it completes and fires its callback, and setPosture reloads the
 * bitmap when the orientation changes.
 */
package cn.w38s.mahjong.ui.displayable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.action.ActionCallback;
import cn.w38s.mahjong.ui.displayable.action.MoveAction;

public class CardDisplayable extends Displayable {

    private Bitmap cardTile;
    private Card card;
    private Posture posture;

    private MoveAction moveAction;

    public CardDisplayable(Card card, Posture posture, Point position) {
        super(position);

        this.card = card;
        this.posture = posture;
        this.cardTile = MjResources.get().getCardImage(posture, card);
    }

    /**
     * The action's starting point is the tile's position at the moment of this call.
     */
    public void startMove(MoveAction moveAction) {
        moveAction.setFrom(position);
        this.moveAction = moveAction;
    }

    @Override
    public void draw(Canvas canvas) {
        if (moveAction != null) {
            position = moveAction.getPosition();
            // The final position is kept, and the action is cleared before the callback runs, so a
            // callback that calls startMove is not overwritten.
            if (moveAction.isCompleted()) {
                ActionCallback callback = moveAction.getCallback();
                position = moveAction.getPosition();
                moveAction = null;

                if (callback != null)
                    callback.onActionCompleted();
            }
        }
        canvas.drawBitmap(cardTile, position.x, position.y, null);
    }

    @Override
    public boolean removable() {
        return false;// never
    }

    /**
     * True only while a move is attached and still in progress.
     */
    public boolean isLiving() {
        return moveAction != null && !moveAction.isCompleted();
    }

    public Card getCard() {
        return card;
    }

    public Posture getPosture() {
        return posture;
    }

    public void setPosture(Posture posture) {
        if (this.posture != posture) {
            this.posture = posture;
            MjResources res = MjResources.get();
            this.cardTile = res.getCardImage(posture, card);
        }
    }
}
