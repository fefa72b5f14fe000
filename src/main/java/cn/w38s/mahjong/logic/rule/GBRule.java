/*
 * Decides whether a hand wins under GB rules and lists the fan it earns. validHu runs huTest on
 * copies of the hand, with the winning card added when needed, then applies the restraint fixed at
 * construction: self-draw only, an eight-fan minimum, or none. huTest accepts the special shapes
 * from GB24Fan, GB12Fan and GB88Fan, and otherwise the four-sets-plus-pair shape via checkHuPai.
 * checkHuPai splits the cards by suit and checks each suit with the recursive validStructure.
 */
package cn.w38s.mahjong.logic.rule;

import cn.w38s.mahjong.logic.rule.distinguish.GB12Fan;
import cn.w38s.mahjong.logic.rule.distinguish.GB24Fan;
import cn.w38s.mahjong.logic.rule.distinguish.GB88Fan;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.GameContext;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class GBRule extends AbstractRule {

	public static final String TAG = "GBRule";

	public enum Restraint {
		// 正常胡
		Normal,
		// 自摸胡要求
		ZiMo,
		// 八番起胡要求
		BaFan
	}

	private Restraint restraint;

	public GBRule(Restraint restraint){
		this.restraint = restraint;
	}

	/**
	 * 麻将的全部牌类型
	 */
	@Override
	public Set<Card> getSupportedCardSet() {
		Set<Card> supported = new HashSet<Card>();
		for(Card card : Card.values()){
			if(card.getType() != CardType.Hua){
				// 麻将的牌型，不包含花牌
				supported.add(card);
			}
		}
		return supported;
	}

	@Override
	public boolean validHu(Dir dir, CardsInfo cardsInfo, Card huCard, boolean shouldAddHuCard) {
		boolean result = true;

		boolean huTestResult = huTest(dir, cardsInfo, huCard, shouldAddHuCard);

		// Under ZiMo, a winning card still to be added counts as not self-drawn, so the win is
		// refused even when the shape is valid.
		if(restraint == Restraint.ZiMo){
			// 非自摸不胡
			if(shouldAddHuCard || ! huTestResult){
				result = false;
			}
		}else if(restraint == Restraint.BaFan && huTestResult){
			// Reached only when the shape test passed; a failed shape under BaFan falls to the
			// last branch and yields false.
			CheckoutData.HuType huType = GameContext.get().getRuntime().getTryNFanHu();
			Collection<FanZhong> fanZhongSet = null;
			if(shouldAddHuCard){
				// 还没有加上的手牌
				CardsInfo cardsInfoCopy = cardsInfo.getCopy();
				cardsInfoCopy.getShouPai(dir).add(huCard);
				fanZhongSet = getFanZhong(huCard, huType, cardsInfoCopy, dir);
				cardsInfoCopy.getShouPai(dir).remove(huCard);
			}else {
				fanZhongSet = getFanZhong(huCard, huType, cardsInfo, dir);
			}
			// Example: distinct fan worth 6 and 2 sum to 8 and pass, while 6 and 1 give 7 and
			// fail.
			int totalFanShu = 0;
			Iterator<FanZhong> iterator = fanZhongSet.iterator();
			while (iterator.hasNext()){
				FanZhong fanZhong = iterator.next();
				totalFanShu += fanZhong.getFanShu();
			}
			if(totalFanShu < 8){
				result = false;
			}
		}else {
			result = huTestResult;
		}
		return result;
	}

	private boolean huTest(Dir dir, CardsInfo cardsInfo, Card huCard, boolean shouldAddHuCard){
		boolean result = true;

		CardArray shouPaiCopy = cardsInfo.getShouPai(dir).getCopy();
		if(shouldAddHuCard) {
			// 还没有加上的手牌
			shouPaiCopy.add(huCard);
		}

		// Melded cards count only toward the 14-card minimum; the shape checks below read the
		// concealed cards, plus the copied cardsInfo for ZuHeLong.
		CardArray allCards = new CardArray();
		allCards.add(shouPaiCopy);
		allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());

		if(allCards.size() < 14){
			result = false;
		}else {
			// 创建牌信息的副本，用于安全计算胡牌过程中的各种番种
			CardsInfo cardsInfoCopy = cardsInfo.getCopy();
			if(shouldAddHuCard) {
				// 还没有加上的手牌
				cardsInfoCopy.getShouPai(dir).add(huCard);
			}
			// Special shapes are tried first since they do not split into sets and a pair.
			if(GB24Fan.isQiXingBuKao(shouPaiCopy)
					|| GB12Fan.isQuanBuKao(shouPaiCopy)
					|| GB12Fan.isZuHeLong(cardsInfoCopy, dir)
					|| GB24Fan.isQiDui(shouPaiCopy)
					|| GB88Fan.isShiSanYao(shouPaiCopy)){
				result = true;
			}else {
				result = checkHuPai(shouPaiCopy);
			}
		}
		return result;
	}

	@Override
	public List<FanZhong> getFanZhong(Card huCard, CheckoutData.HuType huType, CardsInfo cardsInfo, Dir dir) {
		// Duplicates are dropped through a HashSet, so FanZhong equality decides what counts once;
		// validHu sums this list for the eight-fan check.
		List<GBFanZhong> fanZhong = GBRuleUtil.getFanZhong(cardsInfo, dir, huCard, huType);

		// 唯一化：将重复的番种去除
		Set<FanZhong> allFangZhong = new HashSet<FanZhong>(fanZhong);

		// 番种分类，由大到小排序，返回有序列表
		return sortFanZhong(allFangZhong);
	}

	@Override
	protected boolean isChiSupported() {
		return true;
	}

	/**
	 * 胡牌检测（标准的四组加一将）
	 *
	 * @param allCards 手牌
	 * @return true 胡牌成功
	 *         false 胡牌条件不满足
	 */
	public static boolean checkHuPai(CardArray allCards){
		// 将牌所在的数组下标，-1 表示还没有找到将牌，3 表示将牌在字牌中
		int containJiangArray = -1;

		// 首先拆分万条饼字
		CardArray wanArray = allCards.getSpecialCardType(CardType.Wan);
		CardArray tiaoArray = allCards.getSpecialCardType(CardType.Tiao);
		CardArray bingArray = allCards.getSpecialCardType(CardType.Bing);
		CardArray ziArray = allCards.getZiPai();

		// 字牌不能组成顺子，只能是刻子或将牌
		// 所以首先判断字牌的全部情况，然后再对条饼万分别判断
		Set<Card> cardSet = ziArray.cardSet();
		// Honors can only be a triplet or the pair: 1 or 4 copies fail at once, 3 is a triplet, 2
		// is the pair, and a second honor pair fails.
		Iterator<Card> iterator = cardSet.iterator();
		while (iterator.hasNext()){
			Card card = iterator.next();
			int count = ziArray.countOf(card);
			if(count == 1){
				return false;
			}else if(count == 4){
				return false;
			}else if(count == 2){
				// 将牌只有一对
				if(containJiangArray != -1){
					return false;
				}
				// 3 marks the pair as lying among honors, outside the suit array indexes 0 to 2.
				containJiangArray = 3;
			}
		}

		// 然后检测是否有将牌
		// 为了方便检测顺子的情况，将三色单独放到数组中，用循环实现 同一解析函数的使用
		CardArray[] arrays = {wanArray, tiaoArray, bingArray};
		int i;
		// Exactly one group may hold 3n+2 cards: wan 5, tiao 6, bing 3 marks wan (index 0), while
		// wan 5 with tiao 8 fails at tiao.
		for (i = 0; i < arrays.length; i++) {
			CardArray cardArray = arrays[i];
			int count = cardArray.size();
			// 是不是将牌数量，三色有且只有一个将牌
			if(containJiangArray != -1){
				// 已经有将牌了，所以这里的牌数量只能是 3 的倍数
				if( ! RuleHelper.validCountWithoutJiang(count)){
					return false;
				}
			}else {
				if (RuleHelper.validCountWithJiang(count)) {
					// 标记将牌所在的数组
					containJiangArray = i;
				} else if (RuleHelper.validCountWithoutJiang(count)) {
					// 没有将牌的数量，继续在后面的花色中查找将牌
				} else {
					// 不是合法的数量组合，必然不构成胡牌，直接返回。
					return false;
				}
			}
		}

		// 递归检测胡牌情况
		if (containJiangArray != -1) {
			if(containJiangArray < 3){
				// 有将
				CardArray arrayContainJiang = arrays[containJiangArray];
				List<Card> pairs = arrayContainJiang.getJiangOrKeZi();
				boolean foundConcreteJiang = false;
				Iterator<Card> iterator1 = pairs.iterator();
				while (iterator1.hasNext()){
					Card card = iterator1.next();
					CardArray jiangCardsInCardArray = new CardArray(pairs);
					int indexCount = jiangCardsInCardArray.countOf(card);
					// 依次尝试抽去这张牌的 2 张、3 张……作为将牌，检查剩余的牌能否成组
					for (int j = 0; j < indexCount - 1; j++) {
						// j = 0 removes two copies, j = 1 three, and so on; the cards go back
						// before the next try, leaving the suit array unchanged.
						CardArray removedPair = new CardArray();
						for (int k = 0; k < j + 2; k ++){
							removedPair.add(card);
						}
						arrayContainJiang.remove(removedPair);
						boolean valid = validStructure(arrayContainJiang);
						arrayContainJiang.add(removedPair);
						if(valid){
							foundConcreteJiang = true;
							break;
						}
					}
				}
				if(!foundConcreteJiang){
					return false;
				}
			}
			// Suits other than the pair suit must split fully into sets; with an honor pair all
			// three suits are checked here.
			for (i = 0; i < arrays.length; i++) {
				if(i != containJiangArray){
					if(! validStructure(arrays[i])){
						return false;
					}
				}
			}
			return true;
		}else {
			// 无将
			return false;
		}
	}

	/**
	 * Whether one suit's cards split entirely into triplets and runs with no pair; works on a
	 * copy, and an empty array yields true so suits with no cards pass.
	 */
	private static boolean validStructure(CardArray cardArray){
		boolean result;
		CardArray dataCopy = cardArray.getCopy();
		Set<Card> cardSet = dataCopy.cardSet();
		List<Card> gangList = new ArrayList<>();
		Iterator<Card> iterator = cardSet.iterator();

		// 检测是否存在 4 张相同的牌
		// 如果是三组，则判断三组是否是同色连号
		// 否则逐个判断能否形成刻子或顺子
		while (iterator.hasNext()){
			Card card = iterator.next();
			int count = dataCopy.countOf(card);
			if(count == 4){
				gangList.add(card);
			}
		}

		// Three consecutive quads, such as four each of 4, 5 and 6, split as three runs 456; any
		// other trio of quads fails.
		if(gangList.size() == 3){
			// 三组，判断是否是连号
			List<Card> cards = new ArrayList<>(gangList);
			Collections.sort(cards, new CardArray.CardComparator());
			result = cards.get(2).getId() - cards.get(1).getId() == 1
					&& cards.get(1).getId() - cards.get(0).getId() == 1;
		}else if(!gangList.isEmpty() && RuleHelper.isAllRuns(dataCopy)){
			// Four-of-a-kind cards that fit only as overlapping runs, such as 123 234 345 345.
			result = true;
		}else {
			// Each quad keeps one copy, which must then fit a run: 1111 23 leaves 1 2 3.
			Iterator<Card> gangIterator = gangList.iterator();
			while (gangIterator.hasNext()){
				Card card = gangIterator.next();
				CardArray ke = new CardArray(new Card[]{card, card, card});
				dataCopy.remove(ke);
			}
			// 统计剩余牌中的刻子
			cardSet = dataCopy.cardSet();
			List<Card> keList = new ArrayList<>();
			iterator = cardSet.iterator();
			while (iterator.hasNext()){
				Card card = iterator.next();
				int count = dataCopy.countOf(card);
				if(count == 3){
					keList.add(card);
				}
			}
			int keCount = keList.size();
			if(keCount == 4){
				result = true;
			}else {
				// 依次尝试去掉一个刻子，递归检测剩余的牌
				Iterator<Card> tripleIterator = keList.iterator();
				boolean valid = false;
				while (tripleIterator.hasNext()){
					Card card = tripleIterator.next();
					CardArray ke = new CardArray(new Card[]{card, card, card});
					// Each triplet is tried as a set and the rest checked recursively, then put
					// back; 111 234 succeeds after removing 111.
					dataCopy.remove(ke);
					valid = validStructure(dataCopy);
					dataCopy.add(ke);
					if(valid){
						break;
					}
				}
				if(valid){
					result = true;
				}else {
					// 剩下的牌全部判断是否能依次组成顺子
					while (dataCopy.size() != 0) {
						// Fallback: peel off the three lowest distinct cards as a run, as in 234
						// 567, failing when they are not consecutive or fewer than three distinct
						// cards remain.
						cardSet = dataCopy.cardSet();
						if(cardSet.size() < 3){
							// 不同的牌不足三张，不可能组成顺子
							return false;
						}else {
							List<Card> cardList = new ArrayList<>(cardSet);
							Collections.sort(cardList, new CardArray.CardComparator());
							Card card0 = cardList.get(0);
							Card card1 = cardList.get(1);
							Card card2 = cardList.get(2);
							if (card1.getId() - card0.getId() != 1) {
								return false;
							}
							if (card2.getId() - card1.getId() != 1) {
								return false;
							}
							CardArray link = new CardArray(new Card[]{card0, card1, card2});
							dataCopy.remove(link);
						}
					}
					result = true;
				}
			}
		}
		return result;
	}

}
