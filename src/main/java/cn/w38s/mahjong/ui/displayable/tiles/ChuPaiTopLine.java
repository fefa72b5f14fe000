/*
 * Lays out the top seat's discarded tiles in rows of 12 that run leftward from the start point,
 * with each new row placed one overlapped tile height lower. tidy moves every card to its slot.
 */
package cn.w38s.mahjong.ui.displayable.tiles;

import android.graphics.Bitmap;
import android.graphics.Point;

import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.model.data.AnimConfig;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.CardDisplayable;
import cn.w38s.mahjong.ui.displayable.action.MoveAction;

public class ChuPaiTopLine extends ChuPaiLine {
	public static final int START_X = 688;
	public static final int START_Y = 194;

	private int tileWidth;
	private int titleHeight;

	public ChuPaiTopLine(Point position) {
		super(position, Posture.ChuPaiTop);

		Bitmap[] bitmaps = MjResources.get().getTypedBitmapArray("chupai_top_bottom");
		Bitmap bitmap = bitmaps[0];
		tileWidth = bitmap.getWidth();
		titleHeight = bitmap.getHeight() - 13;
	}

	public synchronized void tidy(boolean positionChanged) {
		if (positionChanged)
			sort();

		int count = cardList.size();
		for (int i=0;i<count;i++) {
			CardDisplayable card = cardList.get(i);
			card.setPosture(posture);
			// Example: card 13 goes to (position.x - tileWidth, position.y + titleHeight).
			Point to = new Point(position.x -(i%12)*tileWidth, position.y + (i/12)*titleHeight);
			MoveAction action = new MoveAction(to, isTidyWithAnimations() ? AnimConfig.TIDY_DURING : 0);
			card.startMove(action);
		}
	}
}
