/*
 * Collects Hand objects in insertion order and keeps one flag per hand type, so checkExist can
 * answer without scanning the list. addHand is the only method that sets those flags. checkExist
 * reads the flags, while asCardArray and containsCard walk the list. getCopy and clone give an
 * instance with its own list, holding the same Hand objects and flags.
 */
package cn.w38s.mahjong.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class HandList implements Cloneable, Serializable {
	private static final long serialVersionUID = 1L;
	private List<Hand> handList = new ArrayList<Hand>();
	private boolean existChi;
	private boolean existPeng;
	private boolean existMingGang;
	private boolean existJiaGang;
	private boolean existAnGang;

	/**
	 * Appends the hand and sets the flag for its type; any type other than the five listed leaves
	 * every flag unchanged.
	 */
	public void addHand(Hand hand) {
		this.handList.add(hand);
		Hand.HandType type = hand.getType();

		switch (type) {
		case Chi:
			existChi = true;
			break;
		case Peng:
			existPeng = true;
			break;
		case MingGang:
			existMingGang = true;
			break;
		case JiaGang:
			existJiaGang = true;
			break;
		case AnGang:
			existAnGang = true;
			break;
		default:
			break;
		}
	}

	public CardArray asCardArray() {
		CardArray result = new CardArray();

		if (handList != null) {
			for (Hand hand : handList) {
				result.add(hand);
			}
		}

		return result;
	}

	public int size() {
		return handList.size();
	}

	public Hand get(int index) {
		return handList.get(index);
	}

	/**
	 * Returns the internal list itself, so hands added through it do not set the flags.
	 */
	public List<Hand> getAllHand() {
		return handList;
	}

	/**
	 * Returns the first hand, in insertion order, whose contains accepts the card, or null when
	 * none does.
	 */
	public Hand containsCard(Card card) {
		Hand hand;
		for (Iterator<Hand> iterator = handList.iterator(); iterator.hasNext();) {
			hand = iterator.next();
			if (hand.contains(card)) {
				return hand;
			}
		}

		return null;
	}

	public boolean checkExist(HandCategory handCategory) {
		boolean result = false;
		if (handCategory == null) {
			throw new IllegalArgumentException("handType should not be null !");
		}

		switch (handCategory) {
		case Chi:
			result = existChi;
			break;
		case Peng:
			result = existPeng;
			break;
		case Gang:
			// Gang is a summary category: it is true when any of MingGang, JiaGang or AnGang has
			// been added.
			result = existJiaGang || existMingGang || existAnGang;
			break;
		case MingGang:
			result = existMingGang;
			break;
		case JiaGang:
			result = existJiaGang;
			break;
		case AnGang:
			result = existAnGang;
			break;
		default:
			break;
		}
		return result;
	}

	public void add(HandList array) {
		handList.addAll(array.handList);
	}

	public HandList getCopy() {
		HandList theCopy = null;
		try {
			theCopy = clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}

		return theCopy;
	}

	@Deprecated
	@Override
	public HandList clone() throws CloneNotSupportedException {
		HandList result = (HandList) super.clone();
		// super.clone copies only the list reference, so a fresh list is needed before add copies
		// the hands; without it both objects would share one list.
		result.handList = new ArrayList<Hand>();
		result.add(this);
		result.existAnGang = this.existAnGang;
		result.existChi = this.existChi;
		result.existJiaGang = this.existJiaGang;
		result.existMingGang = this.existMingGang;
		result.existPeng = this.existPeng;

		return result;
	}

	public enum HandCategory {
		Chi, Peng, MingGang, JiaGang, AnGang, Gang
	}

	public void clear() {
		handList.clear();
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Hand card : handList) {
			sb.append(card).append(", ");
		}
		
		return " " + sb.toString() + " ";
	}
}
