package cn.w38s.mahjong.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * 麻将牌数组。
 *
 */
public class CardArray implements Cloneable, Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * 是否已经排序了
	 */
	private boolean sorted;
	/**
	 * 牌。
	 */
	private LinkedList<Card> cards = new LinkedList<Card>();

	public CardArray() {
	}

	/**
	 * 克隆复制构造。
	 * 
	 * @param cardArray
	 *            与要克隆复制的实例。
	 */
	public CardArray(CardArray cardArray) {
		this();
		// The copy keeps the source's order but starts flagged unsorted, even when the source was
		// sorted.
		this.add(cardArray);
	}

	/**
	 * 有初始化添加麻将的构造。
	 * 
	 * @param cards
	 *            元素类型为 Card 的集合。
	 */
	public CardArray(Collection<Card> cards) {
		this();
		this.add(cards.toArray(new Card[cards.size()]));
	}

	/**
	 * 有初始化添加麻将的构造。
	 * 
	 * @param cards
	 *            Card数组对象。
	 */
	public CardArray(Card cards[]) {
		this();
		this.add(cards);
	}

	/**
	 * 向自身增加一张牌。
	 * 
	 * @param card
	 *            指定要添加的牌。
	 * @return 返回 this。
	 */
	public CardArray add(Card card) {
		// Nulls are rejected because sort() and the count lookups call getId() on every element.
		if (card == null) {
			throw new NullPointerException("Null card be insert into CardArray.");
		}
		this.cards.add(card);
		// Any insertion may break id order, so the flag is cleared. Removals leave it alone, since
		// deleting from a sorted list keeps it sorted.
		sorted = false;
		return this;
	}

	/**
	 * 向自身增加多张牌。
	 * 
	 * @param card
	 *            指定要添加的牌。
	 * @return 返回 this。
	 */
	public CardArray add(Card card[]) {
		// All elements are checked before any is added, so one null leaves this array unchanged.
		List<Card> collection = Arrays.asList(card);
		for (Card aCard : collection) {
			if (aCard == null) {
				throw new NullPointerException("Null card be insert into CardArray.");
			}
		}
		this.cards.addAll(collection);
		sorted = false;
		return this;
	}

	/**
	 * 将 cardArray 所有的麻将添加到自身。
	 * 
	 * @param cardArray
	 *            侯添加的麻将数组。
	 */
	public void add(CardArray cardArray) {
		// No null check here; this relies on the source having rejected nulls when they were
		// added.
		this.cards.addAll(cardArray.cards);
		sorted = false;
	}

	/**
	 * 查找 card 是否存在于自身。
	 * 
	 * @param card
	 *            待查找的牌。
	 * @return 返回 card 存在于自身则为 true，不存在则返回 false。
	 */
	public boolean contains(Card card) {
		return cards.contains(card);
	}

	/**
	 * other 在自身是否存在。
	 * <p>
	 * 自身中每种牌的数量都不少于 <code>other</code> 中该种牌的数量时返回 true；否则返回 false。
	 * </p>
	 * 
	 * @param other
	 *            要测试存在的麻将。
	 * @return 存在返回 true，不存在返回 false。
	 */
	public boolean contains(CardArray other) {
		// Compares per-card counts, so duplicates matter: [W1] does not contain [W1, W1]. An empty
		// other always gives true. countOf may re-sort both arrays in place.
		Set<Card> cardSet = other.cardSet();
		for (Card card : cardSet)
		{
			if (countOf(card) < other.countOf(card))
				return false;
		}
		return true;
	}

	/**
	 * 自身中是否存在至少一张 card。
	 * 
	 * @param card
	 *            指定待查找的麻将对象。
	 * @return 若存在至少一张麻将则返回其索引位置，否则返回小于 0 的值 0 - （1 + insertion point）。
	 */
	public int findOne(Card card) {
		if (!sorted) {
			sort();
		}
		// Sorts in place first, so the order seen through get(index) and getCards() can change.
		// With duplicates, any one of their indexes may be returned.
		return Collections.binarySearch(cards, card);
	}

	/**
	 * 统计自身集合中 card 的个数。
	 * 
	 * @param card
	 *            指定待计数的麻将。
	 * @return 自身集合中 card 的个数。
	 */
	public int countOf(Card card) {
		if (!sorted) {
			sort();
		}
		int i, size;
		// binarySearch may land on any copy of a repeated card, so the count scans both ways from
		// the hit. For [W1, W1, W1, W2] hitting index 1: 1 + 1 below + 1 above = 3. == is enough
		// because cards are enum constants.
		int pos = Collections.binarySearch(cards, card);
		int count = 0;
		if (pos < 0)
			return count;
		else
			count = 1;
		for (i = pos - 1; i >= 0 && cards.get(i) == card; i--)
			count++;
		// 从找到的位置向后统计相同的牌
		for (i = pos + 1, size = size(); i < size && cards.get(i) == card; i++)
			count++;
		return count;
	}

	/**
	 * 获取该麻将的副本放置在 Set 中。
	 * 
	 * @return Set<Card> 副本。
	 */
	public Set<Card> cardSet() {
		// HashSet iteration order is unspecified, so the grouped lists built from this set give
		// card kinds in no fixed order.
		return new HashSet<Card>(cards);
	}

	/**
	 * 根据类别来取所取的牌。
	 * 
	 * @param cardType
	 *            指定所取的类别。
	 * @return 如果无该类别的牌，则大小为0。
	 */
	public CardArray getSpecialCardType(CardType cardType) {
		CardArray filtrate = new CardArray();
		for (Card card : cards) {
			if (card.getType() == cardType) {
				filtrate.add(card);
			}
		}
		// A filtered subsequence of a sorted list is still sorted, so the flag that add cleared is
		// restored.
		filtrate.sorted = this.sorted;
		return filtrate;
	}

	/**
	 * 字牌（风、三元）。
	 * 
	 * @return 返回字牌的数组对象。
	 */
	public CardArray getZiPai() {
		CardArray fengArray = this.getSpecialCardType(CardType.Feng);
		CardArray sanYuanArray = this.getSpecialCardType(CardType.SanYuan);
		// Built through the constructor, so the result is flagged unsorted even when both parts
		// were sorted.
		CardArray ziArray = new CardArray(fengArray);
		ziArray.add(sanYuanArray);
		return ziArray;
	}

	/**
	 * 取自身中恰好两张的牌（对子）。
	 * 
	 * @return 返回将牌。
	 */
	public List<Card> getJiang() {
		// Exactly two: a card held three or four times is left out. Each match appears twice in
		// the list.
		return findSameCards(2);
	}

	/**
	 * 取自身中数量不少于两张的牌（对子、刻子或杠），此方法不判断其中组成的是否是将牌。
	 * 
	 * @return 数量不少于两张的牌，每种牌按其数量重复。
	 */
	public List<Card> getJiangOrKeZi() {
		List<Card> matched = new ArrayList<Card>();
		Set<Card> cardSet = cardSet();
		int num;
		for (Card card : cardSet) {
			num = countOf(card);
			if (num >= 2) {
				for (int i = 0; i < num; i++)
					matched.add(card);
			}
		}
		return matched;
	}

	/**
	 * 获取自身中的单张牌，不含在顺子中的单张牌。
	 * 
	 * @return 只有一张且不在任何顺子中的牌。
	 */
	public List<Card> getDanZhang() {
		List<Card> single = new ArrayList<Card>(3);
		Set<Card> cardSet = this.cardSet();
		for (Card card : cardSet) {
			if (countOf(card) == 1 && !verifyCardInShunZi(card))
				single.add(card);
		}
		return single;
	}

	/**
	 * 获取自身中的刻子。
	 * 
	 * @return 返回刻子。
	 */
	public List<Card> getKeZi() {
		return findSameCards(3);
	}

	/**
	 * 获取自身中的杠。
	 * 
	 * @return 返回杠。
	 */
	public List<Card> getGang() {
		return findSameCards(4);
	}

	/**
	 * 获取自身中的刻子或杠。
	 * 
	 * @return 返回刻子或杠。
	 */
	public List<Card> getKeZiOrGang() {
		return findSameCards(3, 4);
	}

	/**
	 * 据需要返回数量的牌集合。
	 * 
	 * @param requestNum
	 *            需要返回的数量。
	 * @return 返回指定数量（requestNum）的牌。
	 */
	private List<Card> findSameCards(int requestNum) {
		// Each matching card is repeated count times, e.g. three T1 give T1, T1, T1.
		List<Card> matched = new ArrayList<Card>(3);
		Set<Card> cardSet = this.cardSet();
		int num;
		for (Card card : cardSet) {
			num = this.countOf(card);
			if (num == requestNum) {
				for (int i = 0; i < num; i++)
					matched.add(card);
			}
		}
		return matched;
	}

	/**
	 * 据需要返回数量的牌集合。
	 * <p>
	 * 如自身麻将组成如下： <table border=1><tr><td>条1</td><td>条1</td><td>条1</td><td>条3</td><td>条
	 * 4</td><td>条4</td><td>条4</td><td>条4</td></tr></table>
	 * 若输入参数为（3， 4），则返回集合中包含： <table border=1><tr><td>条1</td><td>条1
	 * </td><td>条1</td><td>条4</td><td>条4</td><td>条4</td><td>条4</td></tr></table>
	 * </p>
	 * 
	 * @param firstNum
	 *            第一需要返回的数量。
	 * @param secondNum
	 *            第二需要返回的数量。
	 * @return 返回指定数量（firstNum、secondNum）的牌。
	 */
	private List<Card> findSameCards(int firstNum, int secondNum) {
		List<Card> matched = new ArrayList<Card>(3);
		Set<Card> cardSet = this.cardSet();
		int num;
		for (Card card : cardSet) {
			num = this.countOf(card);
			if (num == firstNum || num == secondNum) {
				for (int i = 0; i < num; i++)
					matched.add(card);
			}
		}
		return matched;
	}

	/**
	 * 取自身数组幺九牌（序数牌中的1、9，不含字牌）集合。
	 * 
	 * @return 幺九牌。
	 */
	public CardArray getYaoJiu() {
		CardArray filtrate = new CardArray();
		for (Card card : cards) {
			if (card.isYaoJiuPai()) {
				filtrate.add(card);
			}
		}
		filtrate.sorted = this.sorted;
		return filtrate;
	}

	/**
	 * 取自身麻将的集合。
	 * 
	 * @return 麻将集合。
	 */
	public LinkedList<Card> getCards() {
		// This is the internal list itself. Changes made through it bypass both the sorted flag
		// and the null check in add.
		return cards;
	}

	/**
	 * 取自身集合中索引为index的麻将。
	 * 
	 * @param index
	 *            索引下标。
	 * @return 麻将。
	 */
	public Card get(int index) {
		return this.cards.get(index);
	}

	/**
	 * 从自身集合中移除索引为 index 的麻将。
	 * 
	 * @param index
	 *            索引下标。
	 * @return 被移除的麻将。
	 */
	public Card remove(int index) {
		return cards.remove(index);
	}

	/**
	 * 从自身集合中移除一张 card。
	 * 
	 * @param card
	 *            麻将。
	 * @return 是否移除成功。
	 */
	public boolean remove(Card card) {
		return cards.remove(card);
	}

	/**
	 * 移除所有 card。即移除所有存在于自身的 card。
	 * 
	 * @param card
	 *            麻将。
	 * @return 返回移除 card 的数量。
	 */
	public int removeAll(Card card) {
		// Counting first may sort the list. If card is absent, this returns 0 and changes nothing.
		int num = countOf(card);
		for (int i = 0; i < num; i++)
			this.cards.remove(card);
		return num;
	}

	/**
	 * 移除所有 cardArray 中的麻将。
	 * 
	 * @param cardArray
	 *            待移除的牌。
	 */
	public void remove(CardArray cardArray) {
		// Removes one occurrence per element, so multiplicity counts: taking [W1, W1] from [W1,
		// W1, W1] leaves one W1. Cards absent from this array are skipped.
		for (int i = 0; i < cardArray.size(); i++) {
			this.remove(cardArray.get(i));
		}
	}

	/**
	 * 从自身集合中移除掉精确给定的麻将集合sample的中的麻将。
	 * 
	 * @param sample
	 *            给定用于精确移除的麻将集合。
	 */
	public void removeExactly(Collection<Card> sample) {
		for (Card card : sample) {
			this.remove(card);
		}
	}

	/**
	 * 自身的麻将数量。
	 * 
	 * @return 大小（数量）。
	 */
	public int size() {
		return cards.size();
	}

	/**
	 * 对自身的集合进行排序操作。
	 */
	public void sort() {
		Collections.sort(cards, new CardComparator());
		this.sorted = true;
	}

	/**
	 * 在外部调用取出自身是否已经排序的状态。
	 * 
	 * @return 若已经排序返回 true，否则返回 false。
	 */
	public boolean isSorted() {
		return sorted;
	}

	/**
	 * 取自身的副本。
	 * 
	 * @return 自身的克隆复制对象。
	 */
	public CardArray getCopy() {
		// The class implements Cloneable and clone() throws nothing itself, so null is not
		// returned here.
		CardArray theCopy = null;
		try {
			theCopy = this.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return theCopy;
	}

	/**
	 * 对自身的克隆复制。
	 * 
	 * @return 自身的克隆复制对象（含有相同的牌）。
	 * @throws CloneNotSupportedException
	 *             若无实现 java.lang.Cloneable 接口。
	 */
	@Override
	public CardArray clone() throws CloneNotSupportedException {
		CardArray other = (CardArray) super.clone();
		// super.clone() copies the list reference, so without a new list the copy and the original
		// would share one list. The Card constants stay shared.
		other.cards = new LinkedList<Card>(); // 不克隆Card对象。
		other.add(this);
		// Set after add, because add clears the flag.
		other.sorted = this.sorted;
		return other;
	}

	/**
	 * 清空自身所有麻将。
	 */
	public void clear() {
		// The flag is left as it is; an empty list is trivially sorted.
		cards.clear();
	}

	/**
	 * 验证牌是否在顺数中。
	 * 
	 * @return 若牌在顺子中返回 true，否则返回 false。
	 */
	public boolean verifyCardInShunZi(Card card) {
		// A 1 can only start a run and a 9 only end one; other ranks may sit left, centre or
		// right. Wind, dragon and flower cards always give false.
		boolean result = false;
		if (card.isXuShu()) {
			int temp = card.getId() % 10;
			if (temp == 1) {
				result = verifyCardInShunZiLeft(card);
			} else if (temp == 9) {
				result = verifyCardInShunZiRight(card);
			} else if (verifyCardInShunZiCenter(card)) {
				result = true;
			} else if (verifyCardInShunZiLeft(card)) {
				result = true;
			} else if (verifyCardInShunZiRight(card)) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 判断牌是否是顺子中的第一张，即自身含有其后两张牌。
	 * 
	 * @param card
	 *            待测试是否是顺子中的第一张麻将。
	 * @return 存在返回 true，不存在返回 false。
	 */
	public boolean verifyCardInShunZiLeft(Card card) {
		boolean result = false;
		if (card.isXuShu()) {
			// Past rank 9, Card.find returns null (19 + 1 = 20). contains(null) is false because
			// add never stores null, so getId() is never reached with null.
			Card after = Card.find(card.getId() + 1);
			if (this.contains(after)) {
				after = Card.find(after.getId() + 1);
				result = this.contains(after);
			}
		}
		return result;
	}

	/**
	 * 判断牌是否是顺子中的最后一张，即自身含有其前两张牌。
	 * 
	 * @param card
	 *            待测试是否是顺子中的最后一张麻将。
	 * @return 存在返回 true，不存在返回 false。
	 */
	public boolean verifyCardInShunZiRight(Card card) {
		boolean result = false;
		if (card.isXuShu()) {
			Card before = Card.find(card.getId() - 1);
			if (this.contains(before)) {
				before = Card.find(before.getId() - 1);
				result = this.contains(before);
			}
		}
		return result;
	}

	/**
	 * 判断牌是否是顺子中的中间一张，即自身含有其前一张和后一张牌。
	 * 
	 * @param card
	 *            待测试是否是顺子中的中间一张麻将。
	 * @return 存在返回 true，不存在返回 false。
	 */
	public boolean verifyCardInShunZiCenter(Card card) {
		boolean result = false;
		if (card.isXuShu()) {
			Card before = Card.find(card.getId() - 1);
			if (this.contains(before)) {
				Card after = Card.find(card.getId() + 1);
				result = this.contains(after);
			}
		}
		return result;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		for (Card card : cards) {
			sb.append(card).append(", ");
		}
		return "CardArray [cards = " + sb.toString() + "]";
	}

	/**
	 * 若自身已排序，则 Hash code 一定相同。
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Hash and equals follow list order, so the same cards in a different order differ. Sort
		// both first to compare them as multisets. The sorted flag plays no part.
		result = prime * result + ((cards == null) ? 0 : cards.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		CardArray other = (CardArray) obj;
		if (cards == null) {
			if (other.cards != null)
				return false;
		} else if (!cards.equals(other.cards))
			return false;
		return true;
	}

	/**
	 * 麻将比较器。
	 */
	public static class CardComparator implements Comparator<Card>, Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * 按自增牌ID排序。
		 */
		@Override
		public int compare(Card o1, Card o2) {
			// Ids lie in 11–68, so the subtraction cannot overflow.
			return o1.getId() - o2.getId();
		}
	}

}
