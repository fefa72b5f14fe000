/*
 * Shows one meld for the left seat as a downward column of "chupai_left" tiles, each step 13
 * pixels less than the bitmap height. A fourth tile is stacked over the second.
 */
package cn.w38s.mahjong.ui.displayable.hands;

import android.graphics.Bitmap;
import android.graphics.Point;

import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.model.data.AnimConfig;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.CardDisplayable;
import cn.w38s.mahjong.ui.displayable.action.MoveAction;

public class HandLeftDisplayable extends HandDisplayable {

	public static final int START_X = 277;
	public static final int START_Y = 312;

	private int tileHeight;
	
	public HandLeftDisplayable(Point position, CardDisplayable[] cards, Hand.HandType handType) {
		// AnGang hands use WallLeft; all other types use CPGLeft.
		super(position, handType == Hand.HandType.AnGang ? Posture.WallLeft : Posture.CPGLeft, cards, handType);

		MjResources res = MjResources.get();
		Bitmap bitmap = res.getTypedBitmapArray("chupai_left")[0];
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
			// Tiles 0 to 2 step down by tileHeight. Index 3 and later go to y + tileHeight - 8,
			// over the second tile.
			if (i < 3) {
				moveAction = new MoveAction(new Point(position.x, position.y + i * tileHeight), isTidyWithAnimations() ? AnimConfig.TIDY_DURING : 0);
			} else {
				moveAction = new MoveAction(new Point(position.x, position.y + tileHeight - 8), isTidyWithAnimations() ? AnimConfig.TIDY_DURING : 0);
			}
			tile.startMove(moveAction);
		}
	}

	
}
