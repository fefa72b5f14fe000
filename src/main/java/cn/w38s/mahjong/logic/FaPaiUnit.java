/*
 * Builds the shuffled tile wall (CardWall) for a new hand under GuoBiao or SiChuan rules, chosen
 * from the room type. The plain path shuffles copies of every tile the Rule supports and lets
 * CardWall set the draw start from the dealer and dice. The special-hand and debug paths work
 * differently: they pick preset tiles, remove them from a fresh shuffled pile, and compute which
 * wall slots a seat will draw from. They then place the preset in those slots and the leftovers
 * everywhere else. The smart path deals normally, simulates the opening draw on a clone, then
 * swaps each seat's drawn slots with later wall slots according to that seat's level gap with the
 * Outside player.
 */
package cn.w38s.mahjong.logic;

import android.os.Environment;

import cn.w38s.mahjong.debug.ChangedFaPaiBean;
import cn.w38s.mahjong.logic.ai.Ai;
import cn.w38s.mahjong.logic.ai.GuoBiaoAi;
import cn.w38s.mahjong.logic.ai.SiChuanAi;
import cn.w38s.mahjong.logic.player.Player;
import cn.w38s.mahjong.logic.rule.Rule;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardWall;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.RoomType;
import cn.w38s.mahjong.model.RuleType;
import cn.w38s.mahjong.utils.XML2BeansUtil;

import lombok.SneakyThrows;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * 发牌单元
 */
public class FaPaiUnit {
	/**
	 * 默认作弊XML地址
	 */
	public static final String CHEATS = "cheats.xml";
	/**
	 * 字牌的簇的集合
	 */
	private static final Card[] ZI_FAMILY = new Card[]{
			Card.DONG_FENG, Card.DONG_FENG, Card.DONG_FENG, Card.DONG_FENG,
			Card.NAN_FENG, Card.NAN_FENG, Card.NAN_FENG, Card.NAN_FENG,
			Card.XI_FENG, Card.XI_FENG, Card.XI_FENG, Card.XI_FENG,
			Card.BEI_FENG, Card.BEI_FENG, Card.BEI_FENG, Card.BEI_FENG,
			Card.ZHONG, Card.ZHONG, Card.ZHONG, Card.ZHONG,
			Card.FA, Card.FA, Card.FA, Card.FA,
			Card.BAI, Card.BAI, Card.BAI, Card.BAI
	};
	/**
	 * 规则类型
	 */
	private RuleType ruleType;
	/**
	 * 规则决策器
	 */
	private Rule rule;

	/**
	 * The rule supplies the tile set used by every deal.
	 */
	public FaPaiUnit(Rule rule, RoomType roomType) {
		this.rule = rule;
		// ruleType is fixed here. It selects the wall length, the wall segment lengths in
		// calcZhuaPaiIndex, the AI used by changeBetter, and whether SiChuan filtering applies.
		this.ruleType = roomType.isGbGame() ? RuleType.GuoBiao : RuleType.SiChuan;
	}

	/**
	 * 普通的发牌方法
	 *
	 * @param zhuangJia  庄家
	 * @param castPoints 骰子点数
	 * @return 牌墙
	 */
	public CardWall normalFaPai(Dir zhuangJia, int castPoints) {
		List<Card> cards = createRandomCards();
		CardWall cardWall = new CardWall(cards.toArray(new Card[cards.size()]));
		cardWall.castDice(zhuangJia, castPoints);
		return cardWall;
	}

	/**
	 * 若满足特殊牌型的条件，为其发特殊的牌。
	 * 若没有满足的特殊牌型条件，则随机发牌。
	 *
	 * @param zhuangJia  庄家
	 * @param castPoints 骰子点数
	 * @return 牌墙
	 */
	public CardWall specialPaiXin(Dir zhuangJia, int castPoints, SupportsPaiXin paiXin) {
		// QingYiShe, PengPengHu and QiDui are dealt under both rules; HunYiShe and ZiYiShe only
		// under GuoBiao.
		switch (paiXin) {
			case QingYiShe:
				return qingYiSheFaPai(zhuangJia, castPoints);
			case PengPengHu:
				return pengPengHuFaPai(zhuangJia, castPoints);
			case QiDui:
				return qiDuiFaPai(zhuangJia, castPoints);
			case HunYiShe:
				// There is no break, so a SiChuan HunYiShe falls into the ZiYiShe case. Its check
				// also fails, and control reaches normalFaPai below.
				if (ruleType.isGuoBiao()) {
					return hunYiSheFaPai(zhuangJia, castPoints);
				}
			case ZiYiShe:
				if (ruleType.isGuoBiao()) {
					return ziYiSheFaPai(zhuangJia, castPoints);
				}
		}
		return normalFaPai(zhuangJia, castPoints);
	}

	/**
	 * 智能地发牌，根据各家与玩家的段位差调整各家的手牌。<br/>
	 * 注意规则的适配。<br/>
	 *
	 * @param zhuangJia  庄家
	 * @param castPoints 骰子点数
	 * @return 发牌结果
	 */
	public CardWall smartFaPai(Dir zhuangJia, int castPoints, Map<Dir, Player> playerMap) {
		// cardWall1 is the wall that is returned and adjusted. The clone is consumed by the
		// simulated draws inside CardsInfo, so the returned wall keeps its starting draw position.
		CardWall cardWall1 = normalFaPai(zhuangJia, castPoints);
		CardWall cardWall2;
		try {
			cardWall2 = (CardWall) cardWall1.clone();
		} catch (CloneNotSupportedException e) {
			// Callers receive null rather than a wall when the clone cannot be made.
			return null;
		}
		CardsInfo cardsInfo = new CardsInfo(cardWall2);
		// For each seat this records the drawn tiles and the wall slots they came from. Those
		// slots are then swapped directly in cardWall1.
		Map<Dir, CardsWithIndexes> inHandMap = tryZhuaPai(zhuangJia, cardsInfo);

		for (Dir dir : Dir.values()) {
			// Outside is the user, the reference level for every other seat, so its hand is never
			// adjusted.
			if (dir != Dir.Outside) {
				smartAdjust(cardWall1, cardsInfo, inHandMap, dir, playerMap);
			}
		}
		return cardWall1;
	}

	/**
	 * 作弊发牌
	 *
	 * @param zhuangJia  庄家
	 * @param castPoints 骰子点数
	 * @return 牌墙
	 */
	@SneakyThrows
	public CardWall debugFaPai(Dir zhuangJia, int castPoints) {
		InputStream in = null;
		Map<Dir, List<Card>> preset = null;
		// The preset is read only when external storage is mounted and cheats.xml exists in its
		// root. Otherwise preset stays null and a normal deal follows.
		if (Environment.getExternalStorageState().equals("mounted")) {
			File root = Environment.getExternalStorageDirectory();
			File cheatFile = new File(root, CHEATS);
			if (cheatFile.exists()) {
				XML2BeansUtil xml2Beans = new XML2BeansUtil();
				ChangedFaPaiBean bean = new ChangedFaPaiBean();
				try {
					in = new FileInputStream(cheatFile);
					// The XML fills a ChangedFaPaiBean, whose map gives the list of tiles to deal
					// to each direction.
					xml2Beans.fill(bean, in);
					preset = bean.getFaPaiMap();
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}
		// A missing or empty preset map falls back to a random wall.
		if (preset == null || preset.size() == 0) {
			return normalFaPai(zhuangJia, castPoints);
		}
		//过滤非法数据
		if (ruleType.isSiChuan()) {
			// Under SiChuan, non-suited tiles are removed in place from each seat's list, so those
			// seats get fewer preset tiles.
			for (Dir dir : preset.keySet()) {
				List<Card> pres = preset.get(dir);
				Iterator<Card> iterator = pres.iterator();
				while (iterator.hasNext()) {
					Card card = iterator.next();
					if (!card.isXuShu()) {
						iterator.remove();
					}
				}
			}
		}

		for (Dir dir : Dir.values()) {
			if (preset.containsKey(dir)) {
				// Each list is cut to a full hand: 14 for the dealer, 13 otherwise. For example,
				// 16 listed tiles for a non-dealer keep only the first 13.
				int handSize = zhuangJia == dir ? 14 : 13;
				List<Card> pres = preset.get(dir);
				pres = pres.subList(0, Math.min(pres.size(), handSize));
				preset.put(dir, pres);
			}
		}
		return generateCardWall(zhuangJia, castPoints, preset);
	}

	/**
	 * 生成一套洗乱的牌堆
	 *
	 * @return 牌堆集合
	 */
	private List<Card> createRandomCards() {
		// Flowers get one copy and every other tile four. For example, a set of 34 non-flower
		// tiles and 8 flowers yields 136 + 8 = 144 tiles.
		List<Card> tmpList = new ArrayList<Card>();
		Set<Card> cardSet = rule.getSupportedCardSet();
		for (Card card : cardSet) {
			tmpList.add(card);
			if (card.getType() != CardType.Hua) {
				tmpList.add(card);
				tmpList.add(card);
				tmpList.add(card);
			}
		}
		// The shuffle is seeded from the current time.
		Collections.shuffle(tmpList, new Random(System.currentTimeMillis()));
		return tmpList;
	}

	/**
	 * 生成一个牌墙
	 *
	 * @param zhuangJia  庄家
	 * @param castPoints 骰子点数
	 * @param faPaiMap   预设的发牌
	 * @return 牌墙
	 */
	private CardWall generateCardWall(Dir zhuangJia, int castPoints, Map<Dir, List<Card>> faPaiMap) {
		// All seats' presets are merged so that exactly those tiles can be removed from a fresh
		// shuffled pile.
		Collection<List<Card>> values = faPaiMap.values();
		List<Card> preset = new ArrayList<Card>();
		for (List<Card> lists : values) {
			preset.addAll(lists);
		}
		//牌墙的余牌
		List<Card> leaveCards = exceptPresetCards(preset);
		//牌墙的抓牌起点
		int startIndex = calcZhuaPaiIndex(zhuangJia, castPoints);
		//每个方位的插入位置
		Set<Dir> dirSet = faPaiMap.keySet();
		//每方位的插入索引
		Map<Dir, List<Integer>> putIndexesMap = new HashMap<Dir, List<Integer>>();
		// Each seat's draw slots depend on its turn order after the dealer and on the start index
		// from the same dice.
		for (Dir dir : dirSet) {
			List<Integer> indexList = calcInsertPosition(zhuangJia, dir, startIndex);
			putIndexesMap.put(dir, indexList);
		}
		//填充牌墙后的结果
		Card[] cards = fillCards(faPaiMap, leaveCards, putIndexesMap);

		// The wall gets the same dealer and dice points that chose the preset slots in
		// calcZhuaPaiIndex.
		CardWall cardWall = new CardWall(cards);
		cardWall.castDice(zhuangJia, castPoints);
		return cardWall;
	}

	/**
	 * 填充牌墙
	 *
	 * @param faPaiMap      预设的玩家手牌
	 * @param leaveCards    除了预设外的剩余的牌堆
	 * @param putIndexesMap 牌对应的插入位置索引
	 * @return 填充成功后的牌墙
	 */
	private Card[] fillCards(Map<Dir, List<Card>> faPaiMap, List<Card> leaveCards, Map<Dir, List<Integer>> putIndexesMap) {
		// The wall length follows the rule, not the size of the Rule's tile set.
		Card[] cards = new Card[ruleType.isGuoBiao() ? Card.GB_CARD_COUNT : Card.SC_CARD_COUNT];
		int leaveCardsIndex = 0;
		Set<Dir> dirSet = faPaiMap.keySet();
		// For each wall slot, every seat's remaining slots are searched, but only as far as that
		// seat still has preset tiles.
		for (int i = 0; i < cards.length; i++) {
			Dir dir = null;
			int index = -1;
			for (Dir seatDir : dirSet) {
				List<Integer> seatPositions = putIndexesMap.get(seatDir);
				for (int presetIndex = 0; presetIndex < seatPositions.size() && presetIndex < faPaiMap.get(seatDir).size(); presetIndex++) {
					if (seatPositions.get(presetIndex) == i) {
						dir = seatDir;
						index = presetIndex;
						break;
					}
				}
				if (index != -1) {
					break;
				}
			}
			// A slot claimed by no seat takes the next leftover tile in shuffled order.
			if (dir == null || index == -1 || faPaiMap.get(dir).size() <= 0) {
				cards[i] = leaveCards.get(leaveCardsIndex++);
			} else {
				List<Card> cardList = faPaiMap.get(dir);
				cards[i] = cardList.get(index);
				// The used tile and its slot are removed together. This keeps a seat's tile list
				// and slot list aligned by position, so the next match pairs the next tile with
				// its slot.
				cardList.remove(index);
				putIndexesMap.get(dir).remove(index);
			}
		}
		return cards;
	}

	/**
	 * 根据原始牌墙，以及抓到的牌，每个人的牌进行智能的交换调整
	 *
	 * @param cardWall  牌墙
	 * @param cardsInfo 牌信息
	 * @param inHandMap 每个人抓到的牌
	 * @param dir       方向
	 * @param playerMap 玩家
	 */
	private void smartAdjust(CardWall cardWall, CardsInfo cardsInfo, Map<Dir, CardsWithIndexes> inHandMap, Dir dir, Map<Dir, Player> playerMap) {
		// The level gap is the current seat's role level minus the user's. For example, levels 5
		// and 3 give diff 2, which means 2 improving swaps, or 4 in an ScMatch room. Levels 2 and
		// 5 give diff -3, which means 3 worsening swaps. Equal levels change nothing.
		int changeBetterNum = 0;
		int changeWorseNum = 0;
		//得到和用户的段位差
		Player user = playerMap.get(Dir.Outside);
		// playerMap must hold both Outside and this seat.
		Player current = playerMap.get(dir);
		int diff = current.getRole().getLevel() - user.getRole().getLevel();
		if (diff > 0) {
			changeBetterNum = diff;
			//比赛场会稍微多给一些
			if (Config.get().getRoomType() == RoomType.ScMatch) {
				changeBetterNum += 2;
			}
		}
		if (diff < 0) {
			changeWorseNum = -diff;
		}
		//根据分差的计算，决定调整的方式
		CardsWithIndexes cardsWithIndexes = inHandMap.get(dir);
		// At most one of the two counts is non-zero, so only one direction of adjustment happens.
		changeBetter(changeBetterNum, cardWall, cardsInfo, dir, cardsWithIndexes);
		changeWorse(changeWorseNum, cardWall, cardsWithIndexes);
	}

	/**
	 * 用AI选出要打的牌换掉，使该家的牌更好一点
	 *
	 * @param changeNum 变化的数目
	 * @param cardWall  牌墙
	 * @param cardsInfo 牌信息
	 * @param dir       方位
	 * @param cards     相关信息
	 */
	private void changeBetter(int changeNum, CardWall cardWall, CardsInfo cardsInfo,
							  Dir dir, CardsWithIndexes cards) {
		// The AI matches the rule so that it judges the hand by the same scoring.
		Ai ai;
		if (ruleType.isGuoBiao()) {
			ai = new GuoBiaoAi();
		} else {
			ai = new SiChuanAi();
		}
		for (int i = 0; i < changeNum; i++) {
			// The AI's chosen discard is the weakest tile in the seat's current hand. It is
			// swapped with a random later wall tile, and the CardsInfo hand is updated so the next
			// iteration judges the improved hand.
			Card card = ai.chuPai(cardsInfo, dir);
			Card addition = swap(cardWall, cards, card);
			CardArray shouPai = cardsInfo.getShouPai(dir);
			shouPai.remove(card);
			shouPai.add(addition);
		}

	}

	/**
	 * 换掉成型的牌，使该家的牌更差一点
	 *
	 * @param changeWorseNum 变化的数目
	 * @param cardWall       牌墙
	 * @param cardsWithIndex 相关信息
	 */
	private void changeWorse(int changeWorseNum, CardWall cardWall,
							 CardsWithIndexes cardsWithIndex) {
		// inHand is the same list that swap rewrites in place, so each new CardArray sees the
		// earlier swaps.
		List<Card> inHand = cardsWithIndex.cards;
		for (int i = 0; i < changeWorseNum; i++) {
			CardArray cardArray = new CardArray(inHand);
			//刻子
			List<Card> keZi = cardArray.getKeZiOrGang();
			if (keZi.size() > 0) {
				Card card = keZi.get(0);
				swap(cardWall, cardsWithIndex, card);
				continue;
			}
			//顺子
			Card card = findCardContainsByShuZi(cardArray);
			if (card != null) {
				swap(cardWall, cardsWithIndex, card);
				continue;
			}
			//将
			List<Card> jiang = cardArray.getJiang();
			if (jiang.size() > 0) {
				card = jiang.get(0);
				swap(cardWall, cardsWithIndex, card);
				continue;
			}
			//选取最长的子簇集
			int size = 0;
			CardArray maxCardSpare = null;
			for (CardType type : CardType.values()) {
				// Flowers are never picked here.
				if (type != CardType.Hua) {
					CardArray cardSpare = cardArray.getSpecialCardType(type);
					// Strict comparison keeps the earlier CardType on ties.
					if (cardSpare.size() > size) {
						size = cardSpare.size();
						maxCardSpare = cardSpare;
					}
				}
			}
			// maxCardSpare stays null only when the hand holds no non-flower tile, and then this
			// round swaps nothing.
			if (maxCardSpare != null) {
				card = maxCardSpare.get(0);
				swap(cardWall, cardsWithIndex, card);
			}
		}
	}

	/**
	 * 交换牌墙中的牌
	 *
	 * @param cardWall       牌墙
	 * @param cardsWithIndex 相关信息
	 * @param card           要交换的牌
	 * @return 返回交换来的牌
	 */
	private Card swap(CardWall cardWall, CardsWithIndexes cardsWithIndex, Card card) {
		// The tile is located by identity, so it must be present in cards. Its position is used
		// directly to find the wall slot it was drawn from.
		int first = findFirst(cardsWithIndex.cards, card);
		Integer index = cardsWithIndex.indexes.get(first);
		Random random = new Random();
		int position;
		if (ruleType.isGuoBiao()) {
			// The target slot starts FA_PAI_COUNT slots past the wall's current draw index, plus a
			// random offset, and wraps modulo the wall length. For example, a draw index of 0 and
			// an offset of 5 give FA_PAI_COUNT + 5.
			position = random.nextInt(83);
			position = (cardWall.getZhuaPaiIndex() + Card.FA_PAI_COUNT + position) % Card.GB_CARD_COUNT;
		} else {
			position = random.nextInt(55);
			position = (cardWall.getZhuaPaiIndex() + Card.FA_PAI_COUNT + position) % Card.SC_CARD_COUNT;
		}
		// The tile returned from the wall swap replaces the old one at the same list position,
		// keeping cards aligned with indexes.
		Card addition = cardWall.swap(index, position);
		cardsWithIndex.cards.set(first, addition);
		return addition;
	}

	/**
	 * 找出一张处在顺子中的序数牌
	 *
	 * @param cardArray 牌簇集
	 * @return 查找结果，没有时返回null
	 */
	private Card findCardContainsByShuZi(CardArray cardArray) {
		// Distinct tiles are tried in the set's iteration order. The first suited tile that sits
		// in a run is returned.
		Set<Card> cardSet = cardArray.cardSet();
		for (Card card : cardSet) {
			if (card.isXuShu()) {
				if (cardArray.verifyCardInShunZi(card)) {
					return card;
				}
			}
		}
		return null;
	}

	/**
	 * 找到首次出现的位置，没找到时，返回-1
	 *
	 * @param cardList 牌簇
	 * @param card     查找的牌
	 * @return 第一次出现的位置
	 */
	private int findFirst(List<Card> cardList, Card card) {
		// Reference equality finds the first copy of the tile. Later duplicates are left alone.
		for (int i = 0; i < cardList.size(); i++) {
			if (cardList.get(i) == card) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 临时抓4轮，再加庄家1个
	 *
	 * @param zhuangJia 庄家
	 * @param cardsInfo 牌信息
	 * @return 每方位抓的牌
	 */
	private Map<Dir, CardsWithIndexes> tryZhuaPai(Dir zhuangJia, CardsInfo cardsInfo) {
		Map<Dir, CardsWithIndexes> inHandMap = new HashMap<Dir, CardsWithIndexes>();
		// There are 16 turns, cycling from the dealer through the first four Dir values. The first
		// 12 turns take 4 tiles each and the last 4 take 1 each. After the extra dealer draw
		// below, the dealer holds 14 tiles and every other seat 13.
		for (int i = zhuangJia.ordinal(), countI = 0; countI < 16; i++, countI++) {
			i = i % 4;
			Dir dir = Dir.values()[i];
			CardsWithIndexes cardsWithIndexes = inHandMap.get(dir);
			if (cardsWithIndexes == null) {
				cardsWithIndexes = new CardsWithIndexes();
				inHandMap.put(dir, cardsWithIndexes);
			}
			int cha;
			if (countI < 12) {
				cha = 4;
			} else {
				cha = 1;
			}
			for (int k = 0; k < cha; k++) {
				// The slot is read before zhuaPai advances the draw index, so it is the slot of
				// the tile about to be drawn.
				cardsWithIndexes.indexes.add(cardsInfo.getCardWall().getZhuaPaiIndex());
				cardsWithIndexes.cards.add(cardsInfo.zhuaPai(dir));
			}
		}
		CardsWithIndexes cardsWithIndexes = inHandMap.get(zhuangJia);
		cardsWithIndexes.indexes.add(cardsInfo.getCardWall().getZhuaPaiIndex());
		// The dealer's extra tile is drawn last, matching the extra slot in calcInsertPosition.
		cardsWithIndexes.cards.add(cardsInfo.zhuaPai(zhuangJia));
		return inHandMap;
	}

	/**
	 * 清一色的发牌方法
	 *
	 * @param zhuangJia  庄家
	 * @param castPoints 骰子转的点数
	 * @return 发牌结果
	 */
	private CardWall qingYiSheFaPai(Dir zhuangJia, int castPoints) {
		List<Card> preset = scheduleQingYiShePreset();
		// The preset always goes to Dir.Outside, the user's seat.
		return generateCardWall(zhuangJia, castPoints, Dir.Outside, preset);
	}

	/**
	 * 混一色的发牌方法
	 *
	 * @param zhuangJia  庄家
	 * @param castPoints 骰子点数
	 * @return 牌墙
	 */
	private CardWall hunYiSheFaPai(Dir zhuangJia, int castPoints) {
		List<Card> preset = scheduleHunYiSheFaPaiPreset();
		return generateCardWall(zhuangJia, castPoints, Dir.Outside, preset);
	}

	/**
	 * 碰碰胡的发牌方法
	 *
	 * @param zhuangJia  庄家
	 * @param castPoints 骰子点数
	 * @return 发牌结果
	 */
	private CardWall pengPengHuFaPai(Dir zhuangJia, int castPoints) {
		List<Card> preset = schedulePengPengHuFaPaiPreset();
		return generateCardWall(zhuangJia, castPoints, Dir.Outside, preset);
	}

	/**
	 * 七对的发牌方法
	 *
	 * @param zhuangJia  庄家
	 * @param castPoints 骰子点数
	 * @return 发牌结果
	 */
	private CardWall qiDuiFaPai(Dir zhuangJia, int castPoints) {
		List<Card> preset = scheduleQiDuiFaPaiPreset();
		return generateCardWall(zhuangJia, castPoints, Dir.Outside, preset);
	}

	/**
	 * 字一色的发牌方法
	 *
	 * @param zhuangJia  庄家
	 * @param castPoints 骰子点数
	 * @return 发牌结果
	 */
	private CardWall ziYiSheFaPai(Dir zhuangJia, int castPoints) {
		List<Card> preset = scheduleZiYiSheFaPaiPreset();
		return generateCardWall(zhuangJia, castPoints, Dir.Outside, preset);
	}

	/**
	 * 计划清一色的牌
	 *
	 * @return 预设的发牌
	 */
	private List<Card> scheduleQingYiShePreset() {
		// A random suit is chosen. Its family holds 4 copies of ranks 1 to 9, and 9 distinct
		// positions are picked, so one rank can appear up to 4 times.
		CardType[] types = new CardType[]{CardType.Wan, CardType.Bing, CardType.Tiao};
		CardType type = types[new Random().nextInt(3)];
		Card[] cardFamily = createCardFamily(type);
		return selectFromRange(cardFamily, 9);
	}

	/**
	 * 进行混一色的计划预设
	 *
	 * @return 发牌结果
	 */
	private List<Card> scheduleHunYiSheFaPaiPreset() {
		CardType[] types = new CardType[]{CardType.Wan, CardType.Bing, CardType.Tiao};
		CardType type = types[new Random().nextInt(3)];
		Card[] cardFamily = createCardFamily(type);
		// The result is 7 suited tiles plus 2 honours, 9 preset tiles in all.
		List<Card> cards = selectFromRange(cardFamily, 7);
		cards.addAll(selectFromRange(ZI_FAMILY, 2));
		return cards;
	}

	/**
	 * 计划碰碰胡的牌
	 *
	 * @return 预设的发牌
	 */
	private List<Card> schedulePengPengHuFaPaiPreset() {
		Card[] cards = new Card[34];
		// Only the first 34 Card constants are candidates, suited cards only in SiChuan. Four
		// distinct cards are picked; the first two are tripled and the last two paired, giving 10 cards.
		System.arraycopy(Card.values(), 0, cards, 0, 34);
		if (ruleType.isSiChuan()) {
			cards = xuShuOnly(cards);
		}
		// selectFromRange returns distinct array entries, so the four tiles are different.
		List<Card> cardList = selectFromRange(cards, 4);
		List<Card> cardall = new ArrayList<Card>();
		for (int i = 0; i < 4; i++) {
			cardall.add(cardList.get(i));
			cardall.add(cardList.get(i));
			if (i < 2)
				cardall.add(cardList.get(i));
		}
		return cardall;
	}

	/**
	 * 计划七对的牌
	 *
	 * @return 预设的发牌
	 */
	private List<Card> scheduleQiDuiFaPaiPreset() {
		Card[] cards = new Card[34];
		System.arraycopy(Card.values(), 0, cards, 0, 34);
		if (ruleType.isSiChuan()) {
			cards = xuShuOnly(cards);
		}
		// Five distinct tiles are each doubled, giving 10 tiles that form five pairs.
		List<Card> cardList = selectFromRange(cards, 5);
		List<Card> cardall = new ArrayList<Card>();
		for (int i = 0; i < 5; i++) {
			cardall.add(cardList.get(i));
			cardall.add(cardList.get(i));
		}
		return cardall;
	}

	/**
	 * 计划字一色的牌
	 *
	 * @return 预设的发牌
	 */
	private List<Card> scheduleZiYiSheFaPaiPreset() {
		// Nine tiles come from the 28-entry honour array, which holds 4 copies of each of 7
		// honours.
		return selectFromRange(ZI_FAMILY, 9);
	}

	/**
	 * 只保留序数牌
	 *
	 * @param cards 牌
	 * @return 序数牌
	 */
	private Card[] xuShuOnly(Card[] cards) {
		List<Card> list = new ArrayList<Card>();
		for (Card card : cards) {
			// The original order is kept, so later random picks index a shorter array of suited
			// tiles only.
			if (card.isXuShu()) {
				list.add(card);
			}
		}
		return list.toArray(new Card[list.size()]);
	}

	/**
	 * 生成一个牌墙
	 *
	 * @param zhuangJia  庄家
	 * @param castPoints 骰子点数
	 * @param dir        预设的玩家
	 * @param preset     预设的手牌
	 * @return 生成的牌墙
	 */
	private CardWall generateCardWall(Dir zhuangJia, int castPoints, Dir dir, List<Card> preset) {
		//牌墙的余牌
		List<Card> leaveCards = exceptPresetCards(preset);
		//牌墙的抓牌起点
		int startIndex = calcZhuaPaiIndex(zhuangJia, castPoints);
		//该预设牌插入位置
		List<Integer> putIndexes = calcInsertPosition(zhuangJia, dir, startIndex);
		//去掉不需要的位置
		randomExceptPosition(putIndexes, preset.size());

		// putIndexes has already been trimmed at random to preset.size(). For example, a 10-tile
		// QiDui preset for a non-dealer keeps 10 of the 13 slots.
		Card[] cards = fillCards(preset, leaveCards, putIndexes);

		CardWall cardWall = new CardWall(cards);
		cardWall.castDice(zhuangJia, castPoints);
		return cardWall;
	}

	/**
	 * 从所有牌中除去已知的预设牌，得到除去固定手牌的牌墙
	 *
	 * @param preset 预设的发牌
	 * @return 除去预设牌外的牌
	 */
	private List<Card> exceptPresetCards(List<Card> preset) {
		//牌墙的余牌
		List<Card> leaveCards = createRandomCards();
		// remove(Object) drops one occurrence per preset tile, so a tile preset twice removes two
		// copies.
		for (Card card : preset) {
			leaveCards.remove(card);
		}
		return leaveCards;
	}

	/**
	 * 计算牌墙的抓牌起点
	 *
	 * @param zhuangJia  庄家
	 * @param castPoints 骰子点数
	 * @return 抓牌起点
	 */
	private int calcZhuaPaiIndex(Dir zhuangJia, int castPoints) {
		// cha counts seats from the dealer by the dice points. For example, points 6 give cha 1,
		// which means the seat one ordinal after the dealer.
		int cha = (castPoints - 1) % 4;
		int ordinal = (zhuangJia.ordinal() + cha) % 4;
		Dir dir = Dir.values()[ordinal];
		int indexes;
		int dunShu;
		int dunShuLeftRight, dunShuTopBottom;
		if (ruleType.isGuoBiao()) {
			dunShuLeftRight = 17;
		} else {
			dunShuLeftRight = 13;
		}
		if (ruleType.isGuoBiao()) {
			dunShuTopBottom = 17;
		} else {
			dunShuTopBottom = 14;
		}
		// Inside starts at 0, Left after two top/bottom segments, Outside after two of each, and
		// Right after three top/bottom and two left/right segments. Each start is doubled, plus 2
		// per dice point. For example, a GuoBiao Left with points 6 gives 34 + 12 = 46. Any other
		// Dir gives -1.
		switch (dir) {
			case Inside:
				indexes = castPoints * 2;
				break;
			case Outside:
				dunShu = (dunShuTopBottom + dunShuLeftRight) * 2;
				indexes = dunShu + castPoints * 2;
				break;
			case Left:
				dunShu = dunShuTopBottom * 2;
				indexes = dunShu + castPoints * 2;
				break;
			case Right:
				dunShu = (dunShuTopBottom * 2 + dunShuLeftRight) * 2;
				indexes = dunShu + castPoints * 2;
				break;
			default:
				indexes = -1;
		}
		return indexes;
	}

	/**
	 * 计算每个家的牌墙插点
	 *
	 * @param zhuangJia   庄家
	 * @param zhuaPaiPlan 预测的方位
	 * @param startIndex  抓牌起点
	 * @return 家的位子
	 */
	private List<Integer> calcInsertPosition(Dir zhuangJia, Dir zhuaPaiPlan, int startIndex) {
		List<Integer> putIndexes = new ArrayList<Integer>();
		// This yields the seat's turn order after the dealer, 0 to 3. For example, dealer ordinal
		// 0 and seat ordinal 1 give (4 + 1) % 4 = 1, and dealer 1 with seat 0 gives 3.
		int cha = zhuangJia.ordinal() - zhuaPaiPlan.ordinal();
		cha = (4 - cha) % 4;
		int size;
		if (ruleType.isGuoBiao()) {
			size = Card.GB_CARD_COUNT;
		} else {
			size = Card.SC_CARD_COUNT;
		}
		int index = 0;
		// Each four-tile round covers 16 slots, and this seat's block starts 4 × cha into it. For
		// example, a GuoBiao start of 46 with cha 1 gives 50–53, 66–69 and 82–85.
		putIndexes.add((cha * 4 + startIndex + index) % size);
		index++;
		putIndexes.add((cha * 4 + startIndex + 1) % size);
		index++;
		putIndexes.add((cha * 4 + startIndex + 2) % size);
		index++;
		putIndexes.add((cha * 4 + startIndex + 3) % size);

		index += 3 * 4;
		putIndexes.add((cha * 4 + startIndex + 16) % size);
		index++;
		putIndexes.add((cha * 4 + startIndex + 17) % size);
		index++;
		putIndexes.add((cha * 4 + startIndex + 18) % size);
		index++;
		putIndexes.add((cha * 4 + startIndex + 19) % size);
		index += 3 * 4;
		putIndexes.add((cha * 4 + startIndex + 32) % size);
		index++;
		putIndexes.add((cha * 4 + startIndex + 33) % size);
		index++;
		putIndexes.add((cha * 4 + startIndex + 34) % size);
		index++;
		putIndexes.add((cha * 4 + startIndex + 35) % size);
		index += 3 * 4;
		// The single-tile round advances one slot per seat, so with start 46 and cha 1 this slot
		// is 95.
		putIndexes.add((cha * 1 + startIndex + 48) % size);
		// Only the dealer gets a 14th slot, 52 past the start, which is 98 when the start is 46.
		if (zhuaPaiPlan == zhuangJia) {
			index += 3;
			putIndexes.add((startIndex + 52) % size);
		}
		return putIndexes;
	}

	/**
	 * 随机去除插入索引里的非选中的位置
	 *
	 * @param putIndexes 插入索引
	 * @param needCount  需要的张数
	 */
	private void randomExceptPosition(List<Integer> putIndexes, int needCount) {
		// This removes slots.size() - needCount distinct slot values chosen at random. For
		// example, 13 slots and a need of 9 drop 4. A need at or above the slot count drops
		// nothing.
		int choosedLength = putIndexes.size();
		int size = choosedLength - needCount;
		List<Integer> exsitingIndexes = new ArrayList<Integer>();
		Random random = new Random();
		for (int i = 0; i < size; i++) {
			int nextInt = random.nextInt(choosedLength);
			while (exsitingIndexes.contains(putIndexes.get(nextInt))) {
				nextInt = random.nextInt(choosedLength);
			}
			Integer integer = putIndexes.get(nextInt);
			exsitingIndexes.add(integer);
		}
		putIndexes.removeAll(exsitingIndexes);
	}

	/**
	 * 填入牌墙中去
	 *
	 * @param preset      预设的牌集合
	 * @param leaveCards  无预设的余牌
	 * @param putIndexes1 填入的位置
	 * @return 返回牌墙
	 */
	private Card[] fillCards(List<Card> preset, List<Card> leaveCards, List<Integer> putIndexes1) {
		Card[] cards = new Card[(ruleType.isGuoBiao() ? Card.GB_CARD_COUNT : Card.SC_CARD_COUNT)];
		int presetIndex = 0;
		int leaveCardIndex = 0;
		for (int i = 0; i < cards.length; i++) {
			// Kept slots receive preset tiles in list order by ascending wall slot. Once the
			// preset runs out, every remaining slot takes a leftover.
			if (presetIndex >= preset.size() || !putIndexes1.contains(i)) {
				cards[i] = leaveCards.get(leaveCardIndex++);
			} else {
				cards[i] = preset.get(presetIndex++);
			}
		}
		return cards;
	}

	/**
	 * 创建花色集合
	 *
	 * @param type1 花色
	 * @return 花色簇
	 */
	private Card[] createCardFamily(CardType type1) {
		// This returns groupLength copies of countPerGroup consecutive ids starting at the type
		// prefix plus 1. Wan, for example, gives 4 × 9 = 36 entries laid out as ranks 1 to 9
		// repeated. Unlisted types give null.
		int groupLength;
		int countPerGroup;
		switch (type1) {
			case Wan:
			case Bing:
			case Tiao:
				groupLength = 4;
				countPerGroup = 9;
				break;
			case Feng:
				groupLength = 4;
				countPerGroup = 4;
				break;
			case SanYuan:
				groupLength = 4;
				countPerGroup = 3;
				break;
			case Hua:
				groupLength = 1;
				countPerGroup = 8;
				break;
			default:
				return null;
		}
		Card[] cards1 = new Card[countPerGroup * groupLength];
		for (int grp = 0; grp < groupLength; grp++) {
			for (int index = 0; index < countPerGroup; index++) {
				int id = type1.getTypePrefix() + index + 1;
				Card card = Card.find(id);
				cards1[grp * countPerGroup + index] = card;
			}
		}
		return cards1;
	}

	/**
	 * 从范围里选出多少个元素
	 *
	 * @param range         范围
	 * @param count         选取的个数
	 * @return 在范围里找到的对象
	 */
	private List<Card> selectFromRange(Card[] range, int count) {
		// Indexes are redrawn until distinct, so count must not exceed range.length. The resulting
		// order follows the HashSet's iteration rather than the draw order.
		Set<Integer> integerSet = new HashSet<Integer>();
		Random random = new Random();
		for (int i = 0; i < count; i++) {
			int nextInt = random.nextInt(range.length);
			while (integerSet.contains(nextInt)) {
				nextInt = random.nextInt(range.length);
			}
			integerSet.add(nextInt);
		}
		List<Card> selectedCardList = new ArrayList<Card>();
		for (Integer index : integerSet) {
			selectedCardList.add(range[index]);
		}
		return selectedCardList;
	}

	/**
	 * 表示所支持的牌型
	 */
	public enum SupportsPaiXin {
		/**
		 * 清一色
		 */
		QingYiShe,
		/**
		 * 碰碰胡
		 */
		PengPengHu,
		/**
		 * 七对
		 */
		QiDui,
		/**
		 * 混一色
		 */
		HunYiShe,
		/**
		 * 字一色
		 */
		ZiYiShe
	}

	/**
	 * 牌索引关系私有类
	 */
	private class CardsWithIndexes {
		/**
		 * These are parallel lists: cards at position k was drawn from the wall slot at indexes
		 * position k, and swap replaces cards in place to keep them aligned.
		 */
		public List<Card> cards = new ArrayList<Card>();
		public List<Integer> indexes = new ArrayList<Integer>();
	}
}
