/*
 * Base for one seat's row of melds. It keeps the HandDisplayable list, paints each hand in list
 * order, and leaves placement to tidy() and posture switching to makeAnGangVisible() in
 * subclasses. draw, add and pull lock on the instance, but get, size and getHandList do not.
 */
package cn.w38s.mahjong.ui.displayable.hands;

import android.graphics.Canvas;
import android.graphics.Point;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.ui.displayable.CardDisplayable;
import cn.w38s.mahjong.ui.displayable.Displayable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public abstract class HandsLine extends Displayable {

	/**
	 * List order is slot order when a subclass tidies; getHandList returns this same list object.
	 */
	protected List<HandDisplayable> handList;
	/**
	 * Starts true. When false, subclass tidies and HandDisplayable moves use a 0 duration.
	 */
	protected boolean tidyWithAnimations = true;

	public HandsLine(Point position) {
		super(position);
		handList = new ArrayList<HandDisplayable>();
	}
	
	@Override
	public synchronized void draw(Canvas canvas) {
		Iterator<HandDisplayable> iter = handList.iterator();
		while (iter.hasNext()) {
			Displayable tile = iter.next();
			tile.draw(canvas);
		}
	}
	
	public synchronized void add(HandDisplayable hand) {
		handList.add(hand);
	}

	public HandDisplayable get(int index) {
		return handList.get(index);
	}

	/**
	 * Removes and returns the hand at index; the rest keep their old places until tidy() runs.
	 */
	public synchronized HandDisplayable pull(int index) {
		return handList.remove(index);
	}

	// 将自己安顿好
	public abstract void tidy();

	/**
	 * No hit is ever reported; the result is always -1.
	 */
	public synchronized int onTouched(Point point) {
		return -1;
	}

	/**
	 * 此方法主要用于对自己手牌进行排序
	 */
	protected void sort() {

		// Orders ascending by getCard().getId(), read through a cast of each entry to
		// CardDisplayable. The difference of the two ids is the comparison result.
		Collections.sort(handList, new Comparator<Displayable>() {
			@Override
			public int compare(Displayable a, Displayable b) {
				CardDisplayable tileA = (CardDisplayable) a;
				CardDisplayable tileB = (CardDisplayable) b;
				return tileA.getCard().getId() - tileB.getCard().getId();
			}
		});
	}

	/**
	 * Returns the first hand, in list order, whose contains() matches; null when none does.
	 */
	public HandDisplayable handContains(Card card) {
		Iterator<HandDisplayable> iter = handList.iterator();
		while (iter.hasNext()) {
			HandDisplayable hand = iter.next();
			if (hand.contains(card)) {
				return hand;
			}
		}
		
		return null;
	}

	public int size() {
		return handList.size();
	}

	public List<HandDisplayable> getHandList() {
		return handList;
	}

	/**
	 * Only the origin moves; hands follow on the next tidy().
	 */
	public void offset(int px, int py) {
		position.offset(px, py);
	}
	
	public boolean isTidyWithAnimations() {
		return tidyWithAnimations;
	}

	public void setTidyWithAnimations(boolean arrangeWithAnimations) {
		this.tidyWithAnimations = arrangeWithAnimations;
	}
	
	public abstract void makeAnGangVisible();

}
