/*
 * Manages the bottom player's hand as one horizontal row. It hit-tests touches, places cards with
 * a gap before a freshly drawn tile, and dims cards outside an allowed index range. tidy sorts
 * through TilesLine and then moves cards to calCardPosition. recoverTidy uses recoverSort instead,
 * which keeps the newly drawn last card at the end. waveStandUp stands the cards up one after
 * another, and draw layers the disable mask over the base drawing.
 */
package cn.w38s.mahjong.ui.displayable.tiles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.logic.MjHelper;
import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.model.data.AnimConfig;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.CardDisplayable;
import cn.w38s.mahjong.ui.displayable.action.ActionCallback;
import cn.w38s.mahjong.ui.displayable.action.MoveAction;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class StandBottomLine extends StandLine{
	public static final int START_X = 96;
	public static final int START_Y = 612;
	
	/**
	 * Extra horizontal gap, in pixels, that separates the newly drawn tile from the rest of the
	 * hand.
	 */
	private static final int SPLIT = 13;
	
	protected int tileWidth;
	protected int tileHeight;
	/**
	 * Indices into cardList that may be chosen; null means no restriction and no masks are drawn.
	 */
	protected List<Integer> limitRange;
	
	public StandBottomLine (Point position) {
		super(position, Posture.StandBottom);
		
		Bitmap[] bitmaps = MjResources.get().getTypedBitmapArray("stand_bottom");
		Bitmap bitmap = bitmaps[0];
		tileWidth = bitmap.getWidth();
		tileHeight = bitmap.getHeight();
	}
	
	/**
	 * 站位中点中了哪张牌。
	 * @param point
	 * @return -1 表示没有中。
	 */
	public synchronized int onTouched(Point point) {
		int size = cardList.size();
		for (int index=0;index<size;index++) {
			CardDisplayable cardDisplayable = cardList.get(index);
			int x = cardDisplayable.getPosition().x;
			int y = cardDisplayable.getPosition().y;
			
			// The hit box is the card's current position plus the full tile size. The first
			// matching index in list order wins, so an overlap resolves to the lower index.
			Rect rect = new Rect(x, y, x + tileWidth, y + tileHeight);
			if (rect.contains(point.x, point.y))
				return index;
		}

		return -1;
	}

	/**
	 * 排序麻将，将出牌的新进牌复原。
	 */
	public synchronized void recoverTidy(boolean positionChanged) {
		if (positionChanged)
			recoverSort();
		
		int count = cardList.size();
		boolean needChuPai = MjHelper.needChuPai(count);
		for (int i = 0; i < count; i++) {
			CardDisplayable card = cardList.get(i);
			
			card.setPosture(posture);
			boolean last = i==count-1;
			boolean newMj = needChuPai && last;
			int split = newMj ? SPLIT : 0;
			// Example: when needChuPai holds for 14 cards, card 13 lands at position.x +
			// 13*tileWidth + 13, while card 12 lands at position.x + 12*tileWidth.
			MoveAction action = new MoveAction(new Point(position.x+tileWidth*i+split, position.y), tidyWithAnimations ? AnimConfig.TIDY_DURING : 0);
			card.startMove(action);
		}
	}
	
	public void recoverSort() {
		// 新摸的牌在最后，先拿出来，排好序再加回去。
		CardDisplayable cardDisplayable = cardList.get(cardList.size()-1);
		
		// With a count of 3n+2, such as 14, the last card is taken out, the other 13 are sorted by
		// card id, and the last card is appended again. With 3n+1, such as 13, all cards are
		// sorted.
		int shouPaiNum = cardList.size();
		if (shouPaiNum % 3 != 1) {
			// A count that is a multiple of 3 only logs to stderr, and then every card is sorted,
			// the last one included.
			if (shouPaiNum % 3 == 2)
				cardList.remove(cardList.get(cardList.size()-1));
			else
				System.err.println("recoverSort the mahjong num is wrong!");
		}
		
		// Orders cards by ascending card id.
		Collections.sort(cardList, new Comparator<CardDisplayable>() {
			@Override
			public int compare(CardDisplayable tile1, CardDisplayable tile2) {
				return tile1.getCard().getId() - tile2.getCard().getId();
			}
		});
		
		// Uses the count taken before the removal, so only a 3n+2 hand gets the saved card back.
		if (shouPaiNum % 3 == 2)
			cardList.add(cardDisplayable);
	}
	
	public synchronized void tidy(boolean positionChanged) {
		if (positionChanged)
			sort();
		
		int count = cardList.size();
		
		for (int i = 0; i < count; i++) {
			CardDisplayable card = cardList.get(i);
			
			card.setPosture(posture);
			MoveAction action = new MoveAction(calCardPosition(i), tidyWithAnimations ? AnimConfig.TIDY_DURING : 0);
			card.startMove(action);
		}
	}
	
	/**
	 * 已经排序好。
	 * @param index
	 */
	public Point calCardPosition(int index) {
		int count = cardList.size();
		boolean needChuPai = MjHelper.needChuPai(count);
		boolean last = index == count - 1;
		boolean newMj = needChuPai && last;
		
		// Only the final card gets SPLIT, and only when needChuPai holds for the current size, so
		// that card reads as the newly drawn tile.
		int split = newMj ? SPLIT : 0;
		
		return new Point(position.x + tileWidth * index + split, position.y);
	}
	
	public synchronized void waveStandUp(){
		final int count = cardList.size();
		for (int i = 0; i < count; i++) {
			final CardDisplayable card = cardList.get(i);
			
			// Moving a card to its current position changes nothing on screen. The duration i*30
			// only staggers when each card's callback fires, which gives a left-to-right wave.
			MoveAction action = new MoveAction(card.getPosition(),
					i * 30);
			final int finalI = i;
			action.setCallback(new ActionCallback() {
				@Override
				public void onActionCompleted() {
					card.setPosture(Posture.StandBottom);
					
					// The last card has the longest duration, so its callback marks the end of the
					// wave and switches the posture of the whole line.
					if (finalI == count -1) {
						StandBottomLine.this.setPosture(Posture.StandBottom);
					}
				}
			});
			card.startMove(action);
		}
	}

	public int getRight() {
		// Left x of the last card, without the SPLIT gap; an empty hand yields position.x -
		// tileWidth.
		return position.x + (cardList.size()-1) * tileWidth;
	}
	
	public void draw(Canvas canvas) {
		super.draw(canvas);
		
		// Masks are painted after the cards so that they sit on top.
		synchronized (this) {
			// 不在可选范围内的牌盖上遮罩
			if (limitRange != null) {
				int tileListSize = cardList.size();
				Bitmap mask = MjResources.get().getBitmap(R.drawable.disable_mask);
				for (int index = 0; index < tileListSize; index++) {
					// contains matches by equals, so each index is boxed and compared by value.
					if (!limitRange.contains(index)) {
						CardDisplayable card = cardList.get(index);
						Point maskPosition = card.getPosition();
						canvas.drawBitmap(mask, maskPosition.x, maskPosition.y, null);
					}
				}
			}
		}
	}
	
	public synchronized void setLimitRange(List<Integer> limitRange) {
		// Stored as given rather than copied, so later changes to the list show up on the next
		// draw.
		this.limitRange = limitRange;
	}
	
	public List<Integer> getLimitRange() {
		return limitRange;
	}
}
