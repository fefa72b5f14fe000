/*
 * Stacks the right seat's hands upward from the line's position, each slot three trimmed
 * "chupai_right" tiles tall. tidy() places them, draw() paints them in reverse list order, and
 * makeAnGangVisible() gives each the CPGRight posture.
 */
package cn.w38s.mahjong.ui.displayable.hands;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.model.data.AnimConfig;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.Displayable;
import cn.w38s.mahjong.ui.displayable.action.MoveAction;

public class CPGRightLine extends HandsLine {
	
	public static final int START_X = 903;
	public static final int START_Y = 505;
	
	private int handHeight;
	
	public CPGRightLine(Point position) {
		super(position);
		MjResources res = MjResources.get();
		Bitmap bitmap = res.getTypedBitmapArray("chupai_right")[0];
		handHeight = (bitmap.getHeight() - 13) * 3;
	}

	@Override
	public synchronized void tidy() {
		int handLineSize = handList.size();
		for (int i = 0; i < handLineSize; i++) {
			HandDisplayable hand = handList.get(i);
			// y falls as i rises, so later hands sit higher. With handHeight 60, hand 2 sits at
			// position.y - 120.
			MoveAction moveAction = new MoveAction(new Point(position.x, position.y - i * handHeight), isTidyWithAnimations() ? AnimConfig.TIDY_DURING : 0);
			hand.startMove(moveAction);
		}
	}

	@Override
	public synchronized void draw(Canvas canvas) {
		int handLineSize = handList.size();
		// Painting from last to first draws hand 0, the lowest on screen, after the hands above
		// it, so it lies on top where they overlap.
		for (int i = handLineSize - 1; i >= 0; --i) {
			Displayable displayable = handList.get(i);
			displayable.draw(canvas);
		}
	}
	
	public int getHandHeight() {
		return handHeight;
	}
	
	@Override
	public void makeAnGangVisible() {
		for (HandDisplayable hand : handList) {
			hand.setPosture(Posture.CPGRight);
		}
	}
	
}
