/*
 * Lays out the top player's hand as a row that runs leftward from the start point, with a SPLIT
 * gap further left before a freshly drawn tile. recoverTidy does nothing.
 */
package cn.w38s.mahjong.ui.displayable.tiles;

import android.graphics.Bitmap;
import android.graphics.Point;

import cn.w38s.mahjong.logic.MjHelper;
import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.model.data.AnimConfig;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.CardDisplayable;
import cn.w38s.mahjong.ui.displayable.action.MoveAction;

public class StandTopLine extends StandLine {
	public static final int START_X = 734;
	public static final int START_Y = 64;
	
	private static final int SPLIT = 13;
	
	private int tileWidth;
	
	public StandTopLine (Point position) {
		super(position, Posture.StandTop);
		Bitmap bitmap = MjResources.get().getTypedBitmap("stand_top");
		tileWidth = bitmap.getWidth();
	}
	
	@Override
	public synchronized void tidy(boolean positionChanged) {
		if (positionChanged)
			sort();
		
		int count = cardList.size();
		
		boolean needChuPai = MjHelper.needChuPai(count);
		
		for (int i = 0; i < count; i++) {
			CardDisplayable card = cardList.get(i);
			card.setPosture(posture);
			
			boolean last = i==count-1;
			boolean newMj = needChuPai && last;
			int split = newMj ? SPLIT : 0;
			// Example: when needChuPai holds for 14 cards, card 13 goes to x = position.x -
			// 13*tileWidth - 13.
			MoveAction action = new MoveAction(new Point(position.x - tileWidth * i - split, position.y), 
					tidyWithAnimations ? AnimConfig.TIDY_DURING : 0);
			card.startMove(action);
		}
	}
	
	@Override
	public synchronized void recoverTidy(boolean positionChanged) {
	}
	
	public int getLeft() {
		// Left x of the last card; the SPLIT gap is not included.
		return position.x - (cardList.size()-1) * tileWidth;
	}
}
