/*
 * Shows one meld in front of the bottom seat. Three tiles sit in a row, and any further tile is
 * stacked over the middle one. tidy() places tiles through move actions, while tidyNoAnimation()
 * sets positions at once and lays an extra tile crosswise, using sizes read from two bitmaps.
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

public class HandBottomDisplayable extends HandDisplayable {

	public static final int START_X = 432;
	public static final int START_Y = 384;	

	private int tileWidth;
	private int tileHeight;
	
	private int overlayWidth;
	private int overlayHeight;
	
	public HandBottomDisplayable(Point position, CardDisplayable[] cards, Hand.HandType handType) {
		// AnGang hands start in FallDownBottom; every other hand type starts in CPGBottom.
		this(position, handType == Hand.HandType.AnGang ? Posture.FallDownBottom : Posture.CPGBottom, cards, handType);
	}
	
	public HandBottomDisplayable(Point position, Posture posture, CardDisplayable[] cards, Hand.HandType handType) {
		super(position, posture, cards, handType);

		MjResources res = MjResources.get();
		Bitmap bitmap = res.getTypedBitmapArray("cpg_human")[0];
		tileWidth = bitmap.getWidth();
		// Both heights count 13 pixels less than the bitmap height. tileHeight and the overlay
		// sizes are only read by tidyNoAnimation().
		tileHeight = bitmap.getHeight() - 13;
		
		// 横着的牌
		bitmap = res.getTypedBitmapArray("chupai_left")[0];
		overlayWidth = bitmap.getWidth();
		overlayHeight = bitmap.getHeight() - 13;
		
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
			// Tiles 0 to 2 sit side by side. Any tile from index 3 on goes to the middle slot (x +
			// tileWidth), 15 pixels higher, on top of the row.
			if (i < 3) {
				moveAction = new MoveAction(new Point(position.x + tileWidth * i, position.y), isTidyWithAnimations() ? AnimConfig.TIDY_DURING : 0);
			} else {
				if (posture == Posture.FallDownBottom) {
					// 如果是扣着牌的话，此时就需要把 扣着的牌给翻过来了
					tile.setPosture(Posture.CPGBottom);
				}
				moveAction = new MoveAction(new Point(position.x + tileWidth, position.y - 15), isTidyWithAnimations() ? AnimConfig.TIDY_DURING : 0);
			}
			tile.startMove(moveAction);
		}
	}

	
	/**
	 * No move actions here; tiles jump straight to place. A tile from index 3 on takes ChuPaiRight
	 * and is centred over the three-tile row. With tileWidth 40 and overlayWidth 50, px = x + (120
	 * - 50) / 2 = x + 35.
	 */
	public void tidyNoAnimation(boolean sort) {
		if (sort) {
			sort();
		}
		
		int handSize = cardList.size();

		for (int i = 0; i < handSize; i++) {
			CardDisplayable tile = cardList.get(i);
			if (i < 3) {
				tile.setPosture(posture);
				Point point = new Point(position.x + tileWidth * i, position.y);
				tile.setPosition(point);
			} else {
				tile.setPosture(Posture.ChuPaiRight);
				int px = position.x + (tileWidth * 3 - overlayWidth) / 2;
				int py = position.y + (tileHeight - overlayHeight) / 2;
				Point point = new Point(px, py);
				tile.setPosition(point);
			}
		}
	}


}
