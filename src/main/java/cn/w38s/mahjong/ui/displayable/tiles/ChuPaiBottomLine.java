/*
 * Lays out the bottom seat's discarded tiles in rows of 12 that run right from the start point,
 * with each new row stacked above the previous one. tidy computes each card's target point and
 * starts a move action toward it. draw paints the upper rows first so that the first row overlaps
 * them.
 */
package cn.w38s.mahjong.ui.displayable.tiles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.model.data.AnimConfig;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.CardDisplayable;
import cn.w38s.mahjong.ui.displayable.Displayable;
import cn.w38s.mahjong.ui.displayable.action.MoveAction;

public class ChuPaiBottomLine extends ChuPaiLine {
	public static final int START_X = 303;
	public static final int START_Y = 483;
	
	private int tileWidth;
	private int tileHeight;

	public ChuPaiBottomLine(Point position) {
		super(position, Posture.ChuPaiBottom);
		
		Bitmap[] bitmaps = MjResources.get().getTypedBitmapArray("chupai_top_bottom");
		Bitmap bitmap = bitmaps[0];
		tileWidth = bitmap.getWidth();
		// Rows are spaced 13 px less than the bitmap height, so adjacent rows overlap.
		tileHeight = bitmap.getHeight() - 13;
	}
	
	public synchronized void tidy(boolean positionChanged) {
		if (positionChanged)
			sort();
		
		int count = cardList.size();
		for (int i=0;i<count;i++) {
			CardDisplayable card = cardList.get(i);
			card.setPosture(posture);
			// 每行12张，新的一行往上叠
			Point to = new Point(position.x + i%12 * tileWidth, position.y - (i/12)*tileHeight);
			MoveAction action = new MoveAction(to, isTidyWithAnimations() ? AnimConfig.TIDY_DURING : 0);
			card.startMove(action);
		}
	}
	
	public synchronized void draw(Canvas canvas) {
		int size = cardList.size();
		// 先画上面的行，第一行最后画以盖住其他行
		for (int index = size - 1; index >= 12; index--) {
			Displayable displayable = cardList.get(index);
			displayable.draw(canvas);
		}
		
		for (int index = 0; index < 12 && index < size; index++) {
			Displayable displayable = cardList.get(index);
			displayable.draw(canvas);
		}
	}
}
