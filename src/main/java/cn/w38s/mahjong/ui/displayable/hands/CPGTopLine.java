/*
 * Lines up the top seat's hands leftward from the line's position, each slot three
 * "chupai_top_bottom" tiles wide. tidy() places them and makeAnGangVisible() gives each the CPGTop
 * posture.
 */
package cn.w38s.mahjong.ui.displayable.hands;

import android.graphics.Bitmap;
import android.graphics.Point;

import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.model.data.AnimConfig;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.action.MoveAction;

public class CPGTopLine extends HandsLine {
	
	public static final int START_X = 734;
	public static final int START_Y = 64;

	private int handWidth;
	
	public CPGTopLine(Point position) {
		super(position);
		MjResources res = MjResources.get();
		Bitmap bitmap = res.getTypedBitmapArray("chupai_top_bottom")[0];
		handWidth = bitmap.getWidth() * 3;
	}

	@Override
	public synchronized void tidy() {
		int handLineSize = handList.size();
		for (int i = 0; i < handLineSize; i++) {
			HandDisplayable hand = handList.get(i);
			// x falls as i rises, so the row grows to the left. With handWidth 90, hand 2 sits at
			// position.x - 180.
			MoveAction moveAction = new MoveAction(new Point(position.x - i * handWidth, position.y), isTidyWithAnimations() ? AnimConfig.TIDY_DURING : 0);
			hand.startMove(moveAction);
		}
	}

	public int getHandWidth() {
		return handWidth;
	}
	
	@Override
	public void makeAnGangVisible() {
		for (HandDisplayable hand : handList) {
			hand.setPosture(Posture.CPGTop);
		}
	}
	
}
