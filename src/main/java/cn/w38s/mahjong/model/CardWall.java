/*
 * Holds a fixed array of shuffled cards and deals from it with two indices: castDice puts a draw
 * index at a dice-based offset and a supplement index one slot behind it. zhuaPai walks forward
 * and buPai walks backward, and both return null once the shared remain count reaches zero.
 * Indices wrap around the array, and reads go through getZhuaPaiIndex and getNatureBuPaiIndex,
 * which swap positions inside each pair of slots.
 */
package cn.w38s.mahjong.model;

import java.io.Serializable;
import java.util.Arrays;

/**
 * 麻将牌墙。
 * 
 * 
 */
public class CardWall implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;

	private Card[] cards;
	/**
	 * 抓牌索引。
	 */
	private int zhuaPaiIndex;
	/**
	 * 补牌索引。
	 */
	private int buPaiIndex;
	/**
	 * 牌墙中剩余的牌。
	 */
	private int remain;
	/**
	 * 在牌墙中横向从左至右起始抓牌的墩数。
	 */
	private int dunShuLeftRight;
	/**
	 * 在牌墙中纵向从上至下起始抓牌的墩数。
	 */
	private int dunShuTopBottom;
	/**
	 * 这局是谁做庄。
	 */
	private Dir zhuangJia;
	/**
	 * 当前点数。
	 */
	private int dicePoint;

	/**
	 * @param cards
	 *            侯码洗的麻将数组。
	 */
	public CardWall(Card cards[]) {
		this.cards = cards;
		this.remain = cards.length;
		// A 108-card set gets 13 and 14 stacks, and 2·2·(13 + 14) = 108; any other size gives both
		// counts length / 8, e.g. 136 gives 17, and 17·8 = 136.
		if (cards.length == Card.SC_CARD_COUNT) {
			dunShuLeftRight = 13;
			dunShuTopBottom = 14;
		} else {
			dunShuLeftRight = dunShuTopBottom = (remain / 8);
		}
	}

	/**
	 * 摇骰子，从指定方向的牌墙抓牌。
	 * 
	 * @param zhuangJia
	 *            当前庄家方向。
	 * @param dicePoint
	 *            骰子点数。
	 */
	public void castDice(Dir zhuangJia, int dicePoint) {
		this.dicePoint = dicePoint;
		this.zhuangJia = zhuangJia;
		// Call before zhuaPai or buPai, since both indices stay 0 until then.
		this.zhuaPaiIndex = calcInitZhuaPaiIndex(dicePoint, zhuangJia);
		this.buPaiIndex = calcInitBuPaiIndex(dicePoint, zhuangJia);
	}

	/**
	 * 根据摇骰子结果计算出抓牌时的开始索引。
	 * 
	 * @param dicePoint
	 *            骰子点数。
	 * @param zhuangJia
	 *            庄家在哪个方向。
	 * @return 抓牌的开始索引。
	 */
	public int calcInitZhuaPaiIndex(int dicePoint, Dir zhuangJia) {
		int initZhuaPaiIndex = 0;
		// Steps (dicePoint − 1) mod 4 places from the banker's Dir ordinal, e.g. a roll of 6 moves
		// one place; the side reached picks the base offset, and two cards per pip are added to
		// it.
		int dirAdd = (dicePoint - 1) % 4;
		int startDirOrdinal = (zhuangJia.ordinal() + dirAdd) % 4;
		Dir startDir = Dir.values()[startDirOrdinal];
		switch (startDir) {
		case Left:
			initZhuaPaiIndex = dunShuTopBottom * 2 + dicePoint * 2;
			break;
		case Inside:
			initZhuaPaiIndex = dicePoint * 2;
			break;
		case Right:
			// With 108 cards and a roll of 6, Right starts at (28 + 13)·2 + 12 = 94.
			initZhuaPaiIndex = (dunShuTopBottom * 2 + dunShuLeftRight) * 2
					+ dicePoint * 2;
			break;
		case Outside:
			initZhuaPaiIndex = (dunShuTopBottom + dunShuLeftRight) * 2
					+ dicePoint * 2;
			break;
		default:
			throw new RuntimeException("Logic Error.");
		}

		return (cards.length + initZhuaPaiIndex) % cards.length;
	}

	/**
	 * 计算出补牌时的索引。
	 * 
	 * @param dicePoint
	 *            骰子点数。
	 * @param zhuangJia
	 *            庄家方向。
	 * @return 补牌索引。
	 */
	public int calcInitBuPaiIndex(int dicePoint, Dir zhuangJia) {
		int initZhuaPaiIndex = calcInitZhuaPaiIndex(dicePoint, zhuangJia);
		// One slot before the draw start, wrapping from 0 to the last index, e.g. 107 of 108.
		int initBuPaiIndex = initZhuaPaiIndex - 1;
		return (cards.length + initBuPaiIndex) % cards.length;
	}

	/**
	 * 抓下一张牌。
	 * 
	 * @return 返回该张牌，牌墙已空时返回 null。
	 */
	public Card zhuaPai() {
		Card card = null;
		// Both draw methods share remain, so a supplement draw also shortens the normal draw.
		if (remain == 0) {
			card = null;
		} else {
			card = cards[getZhuaPaiIndex()];
			zhuaPaiIndex++;
			ensureIndex();
			remain--;
		}
		return card;
	}

	/**
	 * 补牌。
	 * 
	 * @return 返回该张牌，牌墙已空时返回 null。
	 */
	public Card buPai() {
		Card card = null;
		if (remain == 0) {
			card = null;
		} else {
			// Reads the pair partner of buPaiIndex: a stored 107 reads 106, then 106 reads 107, so
			// each pair is taken in swapped order as the index falls.
			card = cards[getNatureBuPaiIndex()];
			buPaiIndex--;
			ensureIndex();
			remain--;
		}
		return card;
	}

	/**
	 * 如果是偶数索引返回奇数索引，反之是奇数索引返回更小的偶数索引。
	 * 
	 * @param buPaiIndex
	 *            侯转换的补牌索引。
	 * @return 之前补牌索引转换后的索引，前者为奇数，后者则为偶数。
	 */
	public static int translateNatureBuPaiIndex(int buPaiIndex) {
		return (buPaiIndex % 2) == 0 ? (buPaiIndex + 1) : (buPaiIndex - 1);
	}

	/**
	 * 计算出实际（当前）补牌索引位置。
	 * 
	 * @return 补牌索引。
	 */
	public int getNatureBuPaiIndex() {
		// When the two indices meet on an odd slot, the partner swap is skipped and the slot
		// itself is read.
		return (zhuaPaiIndex == buPaiIndex && (buPaiIndex & 1) == 1) ? buPaiIndex
				: translateNatureBuPaiIndex(buPaiIndex);
	}

	/**
	 * 获取原始补牌索引。
	 * 
	 * @return 原始补牌索引。
	 */
	public int getOriginalBuPaiIndex() {
		return this.buPaiIndex;
	}

	/**
	 * 重新调整下当前抓牌和补牌索引。
	 */
	private void ensureIndex() {
		// Wraps the draw index from length to 0 and the supplement index from −1 to length − 1.
		zhuaPaiIndex = (zhuaPaiIndex + cards.length) % cards.length;
		buPaiIndex = (buPaiIndex + cards.length) % cards.length;
	}

	/**
	 * 取庄家方向。
	 * 
	 * @return 庄家方向。
	 */
	public Dir getZhuangJia() {
		return zhuangJia;
	}

	/**
	 * 取在牌墙中横向从左至右起始抓牌的墩数。
	 * 
	 * @return 返回在牌墙中横向从左至右起始抓牌的墩数。
	 */
	public int getDunShuLeftRight() {
		return dunShuLeftRight;
	}

	/**
	 * 取在牌墙中纵向从上至下起始抓牌的墩数。
	 * 
	 * @return 返回在牌墙中纵向从上至下起始抓牌的墩数。
	 */
	public int getDunShuTopBottom() {
		return dunShuTopBottom;
	}

	/**
	 * 抓牌索引。
	 * 
	 * @return 抓牌索引。
	 */
	public int getZhuaPaiIndex() {
		// When the two indices meet on an even slot, the draw reads the odd partner, e.g. both at
		// 10 read 11.
		return (zhuaPaiIndex == buPaiIndex && (buPaiIndex % 2) == 0) ? getNatureBuPaiIndex()
				: zhuaPaiIndex;
	}

	/**
	 * 剩余的牌。
	 * 
	 * @return 返回剩余的牌。
	 */
	public int getRemain() {
		return remain;
	}

	/**
	 * 交换麻将。
	 * 
	 * @param sourceIndex
	 *            源索引。
	 * @param targetIndex
	 *            目的索引。
	 * @return 交换前位于目的索引的麻将。
	 */
	public Card swap(int sourceIndex, int targetIndex) {
		Card temp = cards[targetIndex];
		cards[targetIndex] = cards[sourceIndex];
		cards[sourceIndex] = temp;
		return temp;
	}

	@Override
	public Object clone() throws CloneNotSupportedException {
		CardWall other = (CardWall) super.clone();
		other.cards = new Card[this.cards.length];
		// A fresh array copy keeps swap on the clone from reordering this wall; the int and Dir
		// fields already come across through super.clone.
		System.arraycopy(cards, 0, other.cards, 0, cards.length);
		other.zhuaPaiIndex = this.zhuaPaiIndex;
		other.buPaiIndex = this.buPaiIndex;
		other.remain = this.remain;
		other.dunShuLeftRight = this.dunShuLeftRight;
		other.dunShuTopBottom = this.dunShuTopBottom;
		other.zhuangJia = this.zhuangJia;
		return other;
	}

	/**
	 * 总共的数量。
	 * 
	 * @return 总共的数量。
	 */
	public int totalCards() {
		return cards.length;
	}

	/**
	 * 取指定索引位置的麻将。
	 * 
	 * @param index
	 *            要取的麻将的索引位置。
	 * @return 索引位置为 index 的麻将。
	 */
	public Card getCard(int index) {
		return cards[index];
	}

	/**
	 * 取当前点数。
	 * 
	 * @return 返回当前点数。
	 */
	public int getDicePoint() {
		return dicePoint;
	}

	@Override
	public String toString() {
		return "CardWall{cards=" + (cards == null ? null : Arrays.asList(cards))
				+ ", zhuaPaiIndex=" + zhuaPaiIndex + ", buPaiIndex="
				+ buPaiIndex + ", remain=" + remain + ", dunShuLeftRight="
				+ dunShuLeftRight + ", dunShuTopBottom=" + dunShuTopBottom
				+ ", zhuangJia=" + zhuangJia + ", dicePoint=" + dicePoint + '}';
	}

}
