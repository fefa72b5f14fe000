/*
 * Lays out the left seat's discarded tiles in columns of 12 that run downward, with each further
 * column placed one tile width to the right. tidy moves every card to its slot.
 */
package cn.w38s.mahjong.ui.displayable.tiles;

import android.graphics.Bitmap;
import android.graphics.Point;

import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.model.data.AnimConfig;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.CardDisplayable;
import cn.w38s.mahjong.ui.displayable.action.MoveAction;

public class ChuPaiLeftLine extends ChuPaiLine {
	public static final int START_X = 200;
	public static final int START_Y = 204;

	private int titleWidth;
	private int tileHeight;

	public ChuPaiLeftLine(Point position) {
		super(position, Posture.ChuPaiLeft);

		Bitmap[] bitmaps = MjResources.get().getTypedBitmapArray("chupai_left");
		Bitmap bitmap = bitmaps[0];
		titleWidth = bitmap.getWidth();
		// Spacing is 13 px less than the bitmap height, so tiles in a column overlap.
		tileHeight = bitmap.getHeight() - 13;
	}

	public synchronized void tidy(boolean positionChanged) {
		if (positionChanged)
			sort();

		int count = cardList.size();
		for (int i = 0; i < count; i++) {
			CardDisplayable card = cardList.get(i);
			card.setPosture(posture);
			// Example: card 13 goes to (position.x + titleWidth, position.y + tileHeight).
			Point to = new Point(position.x + (i / 12) * titleWidth, position.y + i%12 * tileHeight);
			MoveAction action = new MoveAction(to, isTidyWithAnimations() ? AnimConfig.TIDY_DURING : 0);
			card.startMove(action);
		}
	}
}
