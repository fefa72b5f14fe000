package cn.w38s.mahjong.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * 麻将：Mahjong，也作Majiang，简称麻，也称麻雀。<br>
 * 每张牌的 id 由两位组成：十位表示牌的类别，个位为牌在该类别中的序数。
 * <p>
 * 
 * 下面表格中的id为该麻将在系统中的唯一标识。
 * <table>
 * <tr>
 * <td colspan='2'></td>
 * <td>类别</td>
 * <td>id</td>
 * </tr>
 * <tr>
 * <td>序</td>
 * <td>数</td>
 * <td rowspan="9">万</td>
 * <td>11</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>12</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>13</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>14</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>15</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>16</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>17</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>18</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>19</td>
 * </tr>
 * <tr>
 * <td>序</td>
 * <td>数</td>
 * <td rowspan="9">索</td>
 * <td>21</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>22</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>23</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>24</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>25</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>26</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>27</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>28</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>29</td>
 * </tr>
 * <tr>
 * <td>序</td>
 * <td>数</td>
 * <td rowspan="9">筒</td>
 * <td>31</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>32</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>33</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>34</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>35</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>36</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>37</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>38</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>39</td>
 * </tr>
 * <tr>
 * <td>序</td>
 * <td></td>
 * <td rowspan="4">风</td>
 * <td>41</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td></td>
 * <td>42</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td></td>
 * <td>43</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td></td>
 * <td>44</td>
 * </tr>
 * <tr>
 * <td>序</td>
 * <td></td>
 * <td rowspan="3">三元</td>
 * <td>55</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td></td>
 * <td>56</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td></td>
 * <td>57</td>
 * </tr>
 * <tr>
 * <td>序</td>
 * <td></td>
 * <td rowspan="8">花</td>
 * <td>61</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td></td>
 * <td>62</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td></td>
 * <td>63</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td></td>
 * <td>64</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td></td>
 * <td>65</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td></td>
 * <td>66</td>
 * </tr> <tr>
 * <td></td>
 * <td></td>
 * <td>67</td>
 * </tr> <tr>
 * <td></td>
 * <td></td>
 * <td>68</td>
 * </tr>
 * </table>
 * </p>
 *
 */
public enum Card implements Serializable {
	/**
	 * 万：四张为一枚
	 */
	W1(CardType.Wan.getTypePrefix() + 1), W2(CardType.Wan.getTypePrefix() + 2), W3(CardType.Wan.getTypePrefix() + 3),
	/**
	 * Each id is type prefix plus rank, e.g. W3 = 10 + 3 = 13. Keep the constants in ascending id
	 * order. CardArray sorts by id but binary-searches by enum natural (declaration) order, and
	 * the two agree only while those orders match.
	 */
	W4(CardType.Wan.getTypePrefix() + 4), W5(CardType.Wan.getTypePrefix() + 5), W6(CardType.Wan.getTypePrefix() + 6),
	W7(CardType.Wan.getTypePrefix() + 7), W8(CardType.Wan.getTypePrefix() + 8), W9(CardType.Wan.getTypePrefix() + 9),
	/**
	 * 索：四张为一枚
	 */
	T1(CardType.Tiao.getTypePrefix() + 1), T2(CardType.Tiao.getTypePrefix() + 2), T3(CardType.Tiao.getTypePrefix() + 3),
	T4(CardType.Tiao.getTypePrefix() + 4), T5(CardType.Tiao.getTypePrefix() + 5), T6(CardType.Tiao.getTypePrefix() + 6),
	T7(CardType.Tiao.getTypePrefix() + 7), T8(CardType.Tiao.getTypePrefix() + 8), T9(CardType.Tiao.getTypePrefix() + 9),
	/**
	 * 筒：四张为一枚
	 */
	B1(CardType.Bing.getTypePrefix() + 1), B2(CardType.Bing.getTypePrefix() + 2), B3(CardType.Bing.getTypePrefix() + 3),
	B4(CardType.Bing.getTypePrefix() + 4), B5(CardType.Bing.getTypePrefix() + 5), B6(CardType.Bing.getTypePrefix() + 6),
	B7(CardType.Bing.getTypePrefix() + 7), B8(CardType.Bing.getTypePrefix() + 8), B9(CardType.Bing.getTypePrefix() + 9),
	/**
	 * 风（东南西北）
	 */
	DONG_FENG(CardType.Feng.getTypePrefix() + 1), NAN_FENG(CardType.Feng.getTypePrefix() + 2), XI_FENG(CardType.Feng
			.getTypePrefix() + 3), BEI_FENG(CardType.Feng.getTypePrefix() + 4),
	/**
	 * 三元（中发白）
	 */
	ZHONG(CardType.SanYuan.getTypePrefix() + 5), FA(CardType.SanYuan.getTypePrefix() + 6), BAI(CardType.SanYuan
			.getTypePrefix() + 7),
	/**
	 * 花（四季、梅兰竹菊）
	 */
	CHUN(CardType.Hua.getTypePrefix() + 1), XIA(CardType.Hua.getTypePrefix() + 2), QIU(CardType.Hua.getTypePrefix() + 3), DONG(
			CardType.Hua.getTypePrefix() + 4), MEI(CardType.Hua.getTypePrefix() + 5), LAN(CardType.Hua.getTypePrefix() + 6), ZHU(
			CardType.Hua.getTypePrefix() + 7), JU(CardType.Hua.getTypePrefix() + 8);
	/**
	 * 筒、索、万无风、无花，共108张；
	 */
	public final static int SC_CARD_COUNT = 108;
	/**
	 * 包括风、三元在内，共 136 张。
	 */
	public final static int GB_CARD_COUNT = 136;
	/**
	 * 发牌（播牌）53 张。
	 */
	public final static int FA_PAI_COUNT = 53;

	/**
	 * Tens digit is the type prefix divided by 10 and the units digit is the rank. Every id is
	 * unique within 11–68, with gaps (e.g. 20, 45, 50) that match no card. Dragons use 55–57, not
	 * 51–53.
	 */
	private int id;

	private Card(int id) {
		this.id = id;
	}

	/**
	 * 根据 id 查找对应的 Card。
	 * 
	 * @param id
	 *            要查找的 Card 的 id。
	 * @return 对应的 Card，没有找到则返回 null。
	 */
	public static Card find(int id) {
		// Linear scan over all 42 constants. Any id in a gap gives null, so neighbour lookups such
		// as W9's id + 1 = 20 yield null.
		for (Card card : values()) {
			if (card.id == id)
				return card;
		}
		return null;
	}

	public int getId() {
		return id;
	}

	/**
	 * 取该 Card 对应的 CardType。
	 * 
	 * @return 返回该 Card 对应的 CardType
	 */
	public CardType getType() {
		// Integer division drops the rank digit: 37 / 10 * 10 = 30, giving Bing.
		return CardType.find(id / 10 * 10);
	}

	/**
	 * 麻将序数。
	 * 
	 * @return 返回该麻将在其类别中的索引序数，如(1~9)、(1~4)。
	 */
	public int getTypeIndex() {
		// For dragons this gives 5–7, not 1–3: ZHONG is 55 − 50 = 5.
		return id - getType().getTypePrefix();
	}

	/**
	 * 是否是字牌。
	 * 
	 * @return 是字牌返回 true，否则返回 false。
	 */
	public boolean isZiPai() {
		return this.getType() == CardType.Feng || this.getType() == CardType.SanYuan;
	}

	/**
	 * 是否是幺九牌。
	 * 
	 * @return 是幺九牌返回 true，否则返回 false。
	 */
	public boolean isYaoJiuPai() {
		// Wind, dragon and flower cards always give false. Suit cards are judged by their units digit
		// alone, e.g. B9 = 39, digit 9, true.
		if (isXuShu()) {
			int id = this.id % 10;
			return id == 1 || id == 9;
		} else {
			return false;
		}
	}

	/**
	 * 取是否是花牌（非序数牌，特指梅兰菊竹、春夏秋冬）。
	 * 
	 * @return 是花牌返回 true，否则返回 false。
	 */
	public boolean isHua() {
		return this.getType() == CardType.Hua;
	}

	/**
	 * 是否是序数牌。
	 * 
	 * @return 若该麻将是序数牌则返回 true，否则返回 false。
	 */
	public boolean isXuShu() {
		CardType myType = this.getType();
		return myType == CardType.Wan || myType == CardType.Bing || myType == CardType.Tiao;
	}

	/**
	 * 取是否是三元牌（中、发、白）。
	 * 
	 * @return 是三元牌返回 true，否则返回 false。
	 */
	public boolean isSanYuan() {
		return this.getType() == CardType.SanYuan;
	}

	/**
	 * 取同序类型的所有牌（Collection）。
	 * 
	 * @param type
	 *            指定牌的类别（万、条、筒）。
	 * @return 指定类别的所有牌对象（cn.w38s.mahjong.model.Card）的集合，其他类别返回 null。
	 */
	public static Collection<Card> getAllXuShu(CardType type) {
		// The list comes from Arrays.asList and is fixed-size, so add or remove on it throws
		// UnsupportedOperationException. Feng, SanYuan, Hua and Unknown give null. A null type
		// throws NullPointerException at the switch.
		List<Card> list = null;
		switch (type) {
		case Wan:
			list = Arrays.asList(W1, W2, W3, W4, W5, W6, W7, W8, W9);
			break;
		case Bing:
			list = Arrays.asList(B1, B2, B3, B4, B5, B6, B7, B8, B9);
			break;
		case Tiao:
			list = Arrays.asList(T1, T2, T3, T4, T5, T6, T7, T8, T9);
			break;
		default:
			break;
		}
		return list;
	}
}
