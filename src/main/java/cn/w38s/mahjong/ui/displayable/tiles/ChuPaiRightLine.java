/*
 * Lays out the right seat's discarded tiles in columns of 12 that rise from the start point, with
 * each further column one tile width to the left. It sizes tiles from the left-seat bitmap. draw
 * paints from the highest index down, and draws emphasized cards in a second pass.
 */
package cn.w38s.mahjong.ui.displayable.tiles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.model.data.AnimConfig;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.CardDisplayable;
import cn.w38s.mahjong.ui.displayable.action.MoveAction;

public class ChuPaiRightLine extends ChuPaiLine {
	public static final int START_X = 780;
	public static final int START_Y = 491;

	private int tileWidth;
	private int tileHeight;

	public ChuPaiRightLine(Point position) {
		super(position, Posture.ChuPaiRight);

		Bitmap[] bitmaps = MjResources.get().getTypedBitmapArray("chupai_left");
		Bitmap bitmap = bitmaps[0];
		tileWidth = bitmap.getWidth();
		tileHeight = bitmap.getHeight() - 13;
	}

	public synchronized void tidy(boolean positionChanged) {
		if (positionChanged)
			sort();

		int count = cardList.size();
		for (int i=0;i<count;i++) {
			CardDisplayable card = cardList.get(i);
			card.setPosture(posture);
			// Example: card 13 goes to (position.x - tileWidth, position.y - tileHeight).
			Point to = new Point(position.x -(i/12)*tileWidth, position.y - i%12*tileHeight);
			MoveAction action = new MoveAction(to, isTidyWithAnimations() ? AnimConfig.TIDY_DURING : 0);
			card.startMove(action);
		}
	}

	public synchronized void draw(Canvas canvas) {
		// 高亮的后画
		for (int i=cardList.size()-1;i>=0;i--) {
			// Iterating from the end means lower-index cards, which sit lower on screen, are
			// painted over the cards above them.
			CardDisplayable card = cardList.get(i);
			if (card.getPosture() != Posture.Emphasize)
				card.draw(canvas);
		}
		for (int i=cardList.size()-1;i>=0;i--) {
			CardDisplayable card = cardList.get(i);
			if (card.getPosture() == Posture.Emphasize)
				card.draw(canvas);
		}
	}
}
