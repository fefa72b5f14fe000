/*
 * Shows one meld for the right seat as a downward column of "chupai_right" tiles. The fourth tile
 * of a four-tile hand sits over the second, and draw() paints tiles in list order.
 */
package cn.w38s.mahjong.ui.displayable.hands;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.model.data.AnimConfig;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.CardDisplayable;
import cn.w38s.mahjong.ui.displayable.action.MoveAction;

public class HandRightDisplayable extends HandDisplayable {

	public static final int START_X = 725;
	public static final int START_Y = 312;
	
	private int tileHeight;
	
	public HandRightDisplayable(Point position, CardDisplayable[] cards, Hand.HandType handType) {
		// AnGang hands use WallRight; all other types use CPGRight.
		super(position, handType == Hand.HandType.AnGang ? Posture.WallRight : Posture.CPGRight, cards, handType);

		MjResources res = MjResources.get();
		Bitmap bitmap = res.getTypedBitmapArray("chupai_right")[0];
		tileHeight = bitmap.getHeight() - 13;
		
	}

	@Override
	public void tidy(boolean sort) {
		if (sort) {
			sort();
		}
		
		int handSize = cardList.size();
		
		for (int i = 0; i < handSize; i++) {
			CardDisplayable tile = cardList.get(i);
			tile.setPosture(posture);
			MoveAction moveAction;
			// Only a hand of exactly four tiles puts index 3 at y + tileHeight - 10. In any other
			// case tile i goes to y + i * tileHeight, so a fifth tile would land at 4 *
			// tileHeight.
			if (i == 3 && handSize == 4) {
				moveAction = new MoveAction(new Point(position.x, position.y + tileHeight - 10), isTidyWithAnimations() ? AnimConfig.TIDY_DURING : 0);
			} else {
				moveAction = new MoveAction(new Point(position.x, position.y + i * tileHeight), isTidyWithAnimations() ? AnimConfig.TIDY_DURING : 0);
			}
			tile.startMove(moveAction);
		}
	}

	@Override
	public synchronized void draw(Canvas canvas) {
		int size = cardList.size();
		// List order paints later tiles last, so the fourth tile ends up over the second it
		// overlaps.
		for (int i = 0; i < size; i++) {
			cardList.get(i).draw(canvas);
		}
	}

}
