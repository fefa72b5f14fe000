/*
 * Holds an ordered row of tile displayables in one posture and draws them in list order. Callers
 * add tiles, remove them by index, from the end or by card, search for them and sort them. Layout
 * is left to subclasses through tidy, which setPosture runs without animation whenever the posture
 * really changes. The draw, add, pull, find and size methods are synchronized on the instance, so
 * drawing and list changes take turns on the same list.
 */
package cn.w38s.mahjong.ui.displayable.tiles;

import android.graphics.Canvas;
import android.graphics.Point;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.ui.displayable.CardDisplayable;
import cn.w38s.mahjong.ui.displayable.Displayable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class TilesLine extends Displayable {
	/**
	 * Only stored and exposed in this class; it is for subclasses to read when they tidy.
	 */
	protected boolean tidyWithAnimations = true;
	protected Posture posture;
	protected List<CardDisplayable> cardList;

	public TilesLine(Point position, Posture posture) {
		super(position);
		this.posture = posture;
		cardList = new ArrayList<CardDisplayable>();
	}

	@Override
	public synchronized void draw(Canvas canvas) {

		for (CardDisplayable card : cardList) {
			card.draw(canvas);
		}
	}

	@Override
	public boolean removable() {
		return false;
	}

	public synchronized void add(CardDisplayable card) {
		cardList.add(card);
	}

	/**
	 * 摸一张牌
	 */
	public synchronized CardDisplayable pull(int index) {

		return cardList.remove(index);
	}

	/**
	 * 摸一张牌
	 */
	public synchronized CardDisplayable pullLast() {
		// On an empty row lastIndex is -1, and remove throws IndexOutOfBoundsException.
		int lastIndex = cardList.size() - 1;

		return cardList.remove(lastIndex);
	}

	public synchronized List<CardDisplayable> pullAll(Card card) {
		List<CardDisplayable> list = new ArrayList<CardDisplayable>();
		Iterator<CardDisplayable> iterator = cardList.iterator();
		while (iterator.hasNext()) {
			CardDisplayable tile = iterator.next();
			// Cards are matched by reference (==), not by equals.
			if (tile.getCard() == card) {
				list.add(tile);
				// Removing through the iterator lets matches be taken out while the loop is still
				// walking the list.
				iterator.remove();
			}
		}

		return list;
	}

	public synchronized int onTouched(Point point) {
		// Returns -1 in every case here, meaning no tile was hit; subclasses may override this.
		return -1;
	}

	public void sort() {
		Collections.sort(cardList, new Comparator<CardDisplayable>() {

			@Override
			public int compare(CardDisplayable t1, CardDisplayable t2) {
				// Ascending by card id. For example, ids 3 and 7 give -4, so the tile with id 3
				// comes first.
				return t1.getCard().getId() - t2.getCard().getId();
			}
		});
	}

	/**
	 * 移位
	 */
	public void offset(int dx, int dy) {
		// Shifts only the line's own anchor; the tiles in cardList are not moved here.
		position.offset(dx, dy);
	}

	public CardDisplayable get(int index) {

		return cardList.get(index);
	}

	public synchronized int findOne(Card card) {
		int size = cardList.size();
		for (int i = 0; i < size; i++) {
			CardDisplayable tile = cardList.get(i);
			if (tile.getCard() == card) {
				return i;
			}
		}

		return -1;
	}

	public synchronized List<Integer> findAll(Card card) {
		List<Integer> list = new ArrayList<Integer>();

		int size = cardList.size();
		for (int i = 0; i < size; i++) {
			CardDisplayable tile = cardList.get(i);
			if (tile.getCard() == card) {
				// found it
				list.add(i);
			}
		}

		return list;
	}

	public synchronized int size() {
		return cardList.size();
	}

	public void setPosture(Posture posture) {
		// Compared by reference, so setting the same posture again does not re-layout.
		boolean changed = posture != this.posture;
		this.posture = posture;
		if (changed) {
			tidy(false);
		}
	}

	/**
	 * 得到姿势
	 */
	public Posture getPosture() {
		return posture;
	}

	public abstract void tidy(boolean animated);

	public boolean isTidyWithAnimations() {
		return tidyWithAnimations;
	}

	public void setTidyWithAnimations(boolean tidyWithAnimations) {
		this.tidyWithAnimations = tidyWithAnimations;
	}
}
