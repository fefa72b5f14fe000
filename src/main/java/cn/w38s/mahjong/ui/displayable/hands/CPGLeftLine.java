/*
 * Stacks the left seat's hands downward from the line's position. Each slot is three "chupai_left"
 * tiles tall, counting 13 pixels less than the bitmap height per tile. tidy() places them and
 * makeAnGangVisible() gives each the CPGLeft posture.
 */
package cn.w38s.mahjong.ui.displayable.hands;

import android.graphics.Bitmap;
import android.graphics.Point;

import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.model.data.AnimConfig;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.action.MoveAction;

public class CPGLeftLine extends HandsLine {
	
	public static final int START_X = 94;
	public static final int START_Y = 80;

	private int handHeight;
	
	public CPGLeftLine(Point position) {
		super(position);
		MjResources res = MjResources.get();
		Bitmap bitmap = res.getTypedBitmapArray("chupai_left")[0];
		handHeight = (bitmap.getHeight() - 13) * 3;
	}

	@Override
	public synchronized void tidy() {
		int handLineSize = handList.size();
		for (int i = 0; i < handLineSize; i++) {
			HandDisplayable hand = handList.get(i);
			// Hand i goes to position.y + i * handHeight, so the column grows downward. With
			// handHeight 60, hand 2 sits at y + 120.
			MoveAction moveAction = new MoveAction(new Point(position.x, position.y + i * handHeight), isTidyWithAnimations() ? AnimConfig.TIDY_DURING : 0);
			hand.startMove(moveAction);
		}
	}

	public int getHandHeight() {
		return handHeight;
	}
	
	@Override
	public void makeAnGangVisible() {
		for (HandDisplayable hand : handList) {
			hand.setPosture(Posture.CPGLeft);
		}
	}
	
}
