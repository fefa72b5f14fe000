/*
 * Lays out the left player's hand as a downward column of overlapping tiles, with a gap before a
 * freshly drawn tile. recoverTidy does nothing here.
 */
package cn.w38s.mahjong.ui.displayable.tiles;

import android.graphics.Bitmap;
import android.graphics.Point;

import cn.w38s.mahjong.logic.MjHelper;
import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.model.data.AnimConfig;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.CardDisplayable;
import cn.w38s.mahjong.ui.displayable.action.MoveAction;

public class StandLeftLine extends StandLine{
	public static final int START_X = 94;
	public static final int START_Y = 88;
	
	private static final int SPLIT = 13;
	
	private int tileHeight;
	
	public StandLeftLine (Point position) {
		super(position, Posture.StandLeft);
		Bitmap bitmap = MjResources.get().getTypedBitmap("stand_left");
		// The step is the bitmap height minus STAND_HEIGHT_REDUCE, so consecutive tiles overlap by
		// that amount.
		tileHeight = bitmap.getHeight() - ScreenDefine.STAND_HEIGHT_REDUCE;
	}
	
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
			
			// Example: when needChuPai holds for 14 cards, card 13 goes to y = position.y +
			// 13*tileHeight + 13.
			MoveAction action = new MoveAction(new Point(position.x, position.y + tileHeight * i + split), 
					tidyWithAnimations ? AnimConfig.TIDY_DURING : 0);
			card.startMove(action);
		}
	}
	
	/**
	 * Empty, so calling recoverTidy leaves the cards where they are.
	 */
	@Override
	public synchronized void recoverTidy(boolean positionChanged) {
	}
	
	public int getBottom() {
		// Top y of the last card; the SPLIT gap is not included.
		return position.y + (cardList.size()-1) * tileHeight;
	}
}
