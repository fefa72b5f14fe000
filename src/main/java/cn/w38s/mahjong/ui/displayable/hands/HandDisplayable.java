/*
 * A group of cards moved and drawn as one meld, tagged with its Hand.HandType. startMove shifts
 * the group's origin and every tile by the same offset. jiaGang turns a Peng into a JiaGang by
 * appending a card, and contains looks a card up by identity.
 */
package cn.w38s.mahjong.ui.displayable.hands;

import android.graphics.Point;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.ui.displayable.CardDisplayable;
import cn.w38s.mahjong.ui.displayable.action.MoveAction;
import cn.w38s.mahjong.ui.displayable.tiles.TilesLine;

public abstract class HandDisplayable extends TilesLine {
	
	protected MoveAction moveAction;
	// 此手牌的手牌类型。
	protected Hand.HandType handType;

	public HandDisplayable(Point position, Posture posture, CardDisplayable[] cards, Hand.HandType handType) {
		super(position, posture);
		
		for (CardDisplayable card : cards) {
			add(card);
		}

		this.handType = handType;
	}

	/**
	 * Only a Peng may take the extra card; any other type throws. The type becomes JiaGang after
	 * the card is added.
	 */
	public void jiaGang(CardDisplayable card) {
		if (this.handType == Hand.HandType.Peng) {
			super.add(card);
			this.handType = Hand.HandType.JiaGang;
		} else {
			throw new RuntimeException("Logic Error!");
		}
	}

	public void startMove(MoveAction moveAction) {
		// The offset is the target minus the current origin. Each tile shifts by that offset over
		// 150 ms, or 0 ms, not the duration of the passed action.
		int px = moveAction.getTo().x - position.x;
		int py = moveAction.getTo().y - position.y;

		for (CardDisplayable tile : cardList) {
			Point from = new Point(tile.getPosition());
			from.offset(px, py);
			tile.startMove(new MoveAction(from, isTidyWithAnimations() ? 150 : 0));
		}

		moveAction.setFrom(position);
		// 把 position 根据偏移量进行移动。
		position.offset(px, py);

		this.moveAction = moveAction;
	}

	public Hand.HandType getHandType() {
		return handType;
	}

	public void setHandType(Hand.HandType handType) {
		this.handType = handType;
	}

	public boolean contains(Card card) {
		boolean contains = false;

		for (CardDisplayable tile : cardList) {
			// Compares by reference, so a different Card object with equal content is not found.
			if (tile.getCard() == card) {
				contains = true;
				break;
			}
		}
		
		return contains;
	}


}
