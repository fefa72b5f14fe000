/*
 * Lays out the bottom seat's row of HandDisplayable groups left to right from the line's position,
 * each slot as wide as three "cpg_human" tiles. tidy() sends every hand to its slot, and
 * getRight() reports where the row ends.
 */
package cn.w38s.mahjong.ui.displayable.hands;

import android.graphics.Bitmap;
import android.graphics.Point;

import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.model.data.AnimConfig;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.action.MoveAction;

public class CPGBottomLine extends HandsLine {
	
	public static final int START_X = 96;
	public static final int START_Y = 621;
	
	// 一个手牌的宽度。
	protected int handWidth;
	
	public CPGBottomLine(Point position) {
		super(position);
		MjResources res = MjResources.get();
		Bitmap bitmap = res.getTypedBitmapArray("cpg_human")[0];
		// 吃碰杠，横向的width, 是3张牌的width
		handWidth = bitmap.getWidth() * 3;
	}

	@Override
	public synchronized void tidy() {
		int handLineSize = handList.size();
		for (int i = 0; i < handLineSize; i++) {
			HandDisplayable hand = handList.get(i);
			// Hand i goes to position.x + i * handWidth. With a 30-pixel tile, handWidth is 90, so
			// hand 2 lands at x + 180. The move takes AnimConfig.TIDY_DURING, or 0 when animations
			// are off.
			MoveAction moveAction = new MoveAction(new Point(position.x + i * handWidth, position.y), isTidyWithAnimations() ? AnimConfig.TIDY_DURING : 0);
			hand.startMove(moveAction);
		}
	}

	public int getHandWidth() {
		return handWidth;
	}

	/**
	 * The first x past the last hand; three hands of width 90 end at position.x + 270.
	 */
	public int getRight() {
		return position.x + getHandWidth() * size();
	}
	
	@Override
	public void makeAnGangVisible() {
		for (HandDisplayable hand : handList) {
			hand.setPosture(Posture.CPGBottom);
		}
	}
	
}
