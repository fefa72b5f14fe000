/*
 * Base for a player's hand. It draws each card in list order and overlays a highlight mask on the
 * card at selectedIndex.
 */
package cn.w38s.mahjong.ui.displayable.tiles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.CardDisplayable;

/**
 * 每人手持牌
 */
public abstract class StandLine extends TilesLine {
	/**
	 * Shared by all instances and reloaded by every constructor.
	 */
	private static Bitmap mask;
	/**
	 * -1 means no card is highlighted; any value outside the list range also draws no mask.
	 */
	protected int selectedIndex = -1;
	
	public StandLine (Point position, Posture posture) {
		super(position, posture);
		mask = MjResources.get().getBitmap(R.drawable.selected_mask);
	}
	
	public synchronized void draw(Canvas canvas) {
		int tileListSize = cardList.size();
		for (int index=0;index<tileListSize;index++) {
			CardDisplayable card = cardList.get(index);
			card.draw(canvas);
			if (selectedIndex == index) {
				Point maskPosition = card.getPosition();
				canvas.drawBitmap(mask, maskPosition.x, maskPosition.y, null);
			}
		}
	}
	
	public int getSelectedIndex() {
		return selectedIndex;
	}
	
	public void setSelectedIndex(int selectedIndex) {
		this.selectedIndex = selectedIndex;
	}

	/**
	 * 将新摸的牌复原后整理。
	 */
	public abstract void recoverTidy(boolean positionChanged);
}
