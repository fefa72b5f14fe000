/*
 * Shows one meld for the top seat as a row of "chupai_top_bottom" tiles running leftward from the
 * origin. Any tile past the third is raised over the middle slot.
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

public class HandTopDisplayable extends HandDisplayable {

	public static final int START_X = 462;
	public static final int START_Y = 230;

	private int tileWidth;
	
	public HandTopDisplayable(Point position, CardDisplayable[] cards, Hand.HandType handType) {
		// AnGang hands use WallTop; all other types use CPGTop.
		super(position, handType == Hand.HandType.AnGang ? Posture.WallTop : Posture.CPGTop, cards, handType);

		MjResources res = MjResources.get();
		Bitmap bitmap = res.getTypedBitmapArray("chupai_top_bottom")[0];
		tileWidth = bitmap.getWidth();
		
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
			if (i < 3) {
				// Tile i goes to position.x - i * tileWidth. With tileWidth 40, tile 2 sits 80
				// pixels left of the origin.
				moveAction = new MoveAction(new Point(position.x - i * tileWidth, position.y), isTidyWithAnimations() ? AnimConfig.TIDY_DURING : 0);
			} else {
				int y;
				// Tiles from index 3 on go to the middle slot, raised 15 pixels for WallTop and 10
				// for any other posture.
				if (posture == Posture.WallTop) {
					y = position.y - 15;
				} else {
					y = position.y - 10;
				}
				moveAction = new MoveAction(new Point(position.x - tileWidth, y), isTidyWithAnimations() ? AnimConfig.TIDY_DURING : 0);
			}
			tile.startMove(moveAction);
		}
	}
	

}
