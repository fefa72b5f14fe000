/*
 * Settles a finished round's money and experience into an SCCheckoutResult, reading hands, rule
 * and hu events from the GameContext runtime. checkout either gives draw experience or scores each
 * hu event, then always runs the HuaZhu/DaJiao pass and last the gang pass. Every pass adds to or
 * subtracts from the same per-Dir wealth and exp maps, so a payment shows up as a gain for one Dir
 * and matching losses for others. Ting checks and best-fan searches add cards to copies of
 * CardsInfo, so the live hands stay unchanged, and every money formula multiplies by 10.
 */
package cn.w38s.mahjong.logic.checkout;

import cn.w38s.mahjong.logic.RuntimeData;
import cn.w38s.mahjong.logic.rule.FanZhong;
import cn.w38s.mahjong.logic.rule.Rule;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardType;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.HandList;
import cn.w38s.mahjong.model.data.SCMJSummaryData;
import cn.w38s.mahjong.model.role.RoleCenter;
import cn.w38s.mahjong.model.values.ExpDefine;
import cn.w38s.mahjong.ui.MjResources;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SCCheckoutMethod extends CheckoutMethod {
	
	/**
	 * Builds the result in three steps whose order is fixed here: either all Dirs get
	 * ExpDefine.DRAW (liuju) or handleHuPai scores the hu events, then checkHuaZhuDaJiao, then
	 * guaFengXiaYu. The last two run even on liuju, because both work from hands and gangs rather
	 * than from hu events.
	 */
	@Override
	public CheckoutResult checkout() {
		RuntimeData runtime = GameContext.get().getRuntime();
		CheckoutData checkoutData = runtime.getCheckoutData();
		
		SCCheckoutResult result = new SCCheckoutResult();
		if (checkoutData.isLiuJu()) {
			result.setLiuJu(true);
			Map<Dir,Integer> expMap = result.getExpMap();
			for (Dir dir : Dir.values()) {
				expMap.put(dir, expMap.get(dir) + ExpDefine.DRAW);
			}
		}
		else {
			this.handleHuPai(runtime, result);
		}
		
		this.checkHuaZhuDaJiao(runtime, checkoutData, result);
		this.guaFengXiaYu(runtime, checkoutData, result);
		return result;
	}
	
	/**
	 * Pays out each Dir's recorded gangs, but a Dir that did not hu only collects when checkTing
	 * finds at least one ting card for it. Otherwise its gangs are skipped and never recorded as
	 * valid.
	 */
	private void guaFengXiaYu(RuntimeData runtime, CheckoutData checkoutData, SCCheckoutResult result) {
		Map<Dir,List<SCMJSummaryData.SummaryGang>> gangMap = runtime.getSummaryData().getSummaryGangs();
		Set<Dir> huPaiDirSet = new HashSet<Dir>(4);
		
		for (CheckoutData.HuPaiEvent huPaiEvent: checkoutData.getHuPaiEvents()) {
			Collections.addAll(huPaiDirSet, huPaiEvent.getHuPaiDirs());
		}
		
		for (Dir gangDir : gangMap.keySet()) {
			if (!huPaiDirSet.contains(gangDir)) {
				Set<Card> tingCards = this.checkTing(gangDir, runtime.getCardsInfo(), runtime.getRule());
				if (tingCards.size() == 0) {
					continue;
				}
			}
			
			Map<Dir,Integer> wealthMap = result.getWealthMap();
			for (SCMJSummaryData.SummaryGang summaryGang: gangMap.get(gangDir)) {
				result.recordValidGang(summaryGang);
				
				Hand.HandType gangType = summaryGang.getType();
				
				int wealthToAdd = 0;
				// MingGang costs only the discarding Dir 20, and the gang Dir gains that same 20
				// at the end of the loop body.
				if (gangType == Hand.HandType.MingGang) {
					Dir chuPaiDir = summaryGang.getChuPaiDir();
					int wealth = wealthMap.get(chuPaiDir);
					wealthToAdd = 2 * 10;
					wealthMap.put(chuPaiDir, wealth - wealthToAdd);
				}
				else if (gangType == Hand.HandType.JiaGang || gangType == Hand.HandType.AnGang) {
					// JiaGang charges each other valid player 10 and AnGang 20. For example, an
					// AnGang with three other valid players takes 20 from each and gives the gang
					// Dir 60.
					int factor;
					if (gangType == Hand.HandType.JiaGang) {
						factor = 1;
					}
					else {
						factor = 2;
					}
					
					for (Dir validDir: summaryGang.getValidPlayers()) {
						// The gang Dir can be in its own valid-player list, so it is skipped to
						// avoid paying itself.
						if (validDir == gangDir) {
							continue;
						}
						
						int wealth = wealthMap.get(validDir);
						wealthToAdd += factor * 10;
						wealthMap.put(validDir, wealth - factor * 10);
					}
				}
				
				// Runs for every gang type, so a type that is neither MingGang, JiaGang nor AnGang
				// adds 0 yet is still recorded as valid.
				int wealth = wealthMap.get(gangDir);
				wealthMap.put(gangDir, wealth + wealthToAdd);
			}
		}
	}
	
	/**
	 * Runs only when fewer than 3 distinct Dirs hu'd. Non-hu, non-HuaZhu players without ting
	 * cards are collected first; HuaZhu players pay them, and the players who can ting then
	 * collect DaJiao from whoever is left to lose.
	 */
	public void checkHuaZhuDaJiao(RuntimeData runtime, CheckoutData checkoutData, CheckoutResult checkoutResult) {
		// 检查花猪	 
		Set<Dir> huPaiDirSet = new HashSet<Dir>(4);
		for (CheckoutData.HuPaiEvent huPaiEvent: checkoutData.getHuPaiEvents()) {
			Collections.addAll(huPaiDirSet, huPaiEvent.getHuPaiDirs());
		}
		if (huPaiDirSet.size() < 3) {
			CardsInfo cardsInfo = runtime.getCardsInfo();
			Set<Dir> huaZhuSet = new HashSet<Dir>(4);
			for (Dir dir : Dir.values()) {
				CardArray shouPai = cardsInfo.getShouPai(dir);
				HandList cpg = cardsInfo.getChiPengGang(dir);
				List<Card> allCards = new ArrayList<Card>();
				allCards.addAll(shouPai.getCards());
				allCards.addAll(cpg.asCardArray().getCards());
				// Shou pai and chi/peng/gang cards are checked together, so a suit held only in
				// melds still counts toward HuaZhu.
				if (this.checkHuaZhu(allCards)) {
					huaZhuSet.add(dir);
				}
			}
			
			Set<Dir> dirExceptHuPaiHuaZhu = new HashSet<Dir>(4);
			for (Dir dir : Dir.values()) {
				if (huPaiDirSet.contains(dir) || huaZhuSet.contains(dir)) {
					continue;
				}
				
				dirExceptHuPaiHuaZhu.add(dir);
			}
			
			if (dirExceptHuPaiHuaZhu.size() == 0) {
				return;
			}
			
			Set<Dir> dirsNotTing = new HashSet<Dir>();		
			Map<Dir,Set<Card>> dirsTing = new HashMap<Dir,Set<Card>>(dirExceptHuPaiHuaZhu.size());
			for (Dir dir : dirExceptHuPaiHuaZhu) {
				Set<Card> tingCards = this.checkTing(dir, cardsInfo, runtime.getRule());
				if (tingCards.size() > 0) {
					dirsTing.put(dir, tingCards);
				}
				else {
					dirsNotTing.add(dir);
				}
			}
			
			
			Map<Dir,Integer> wealthMap = checkoutResult.getWealthMap();
			
			// Each non-ting player gets 160 per HuaZhu player (8*2*10), and each HuaZhu player
			// pays 160 per non-ting player. With 2 HuaZhu and 1 non-ting player, that player gains
			// 320 and each HuaZhu player loses 160.
			if (dirsNotTing.size() > 0) {
				SCCheckoutResult result = (SCCheckoutResult)checkoutResult;
				if (huaZhuSet.size() > 0) {
					for (Dir dir : dirsNotTing) {
						int wealth = wealthMap.get(dir);
						wealthMap.put(dir, huaZhuSet.size() * 8 * 2 * 10 + wealth);
						
						// One event is recorded per non-ting receiver; HuaZhuEvent copies the set
						// because huaZhuSet is emptied just below.
						result.recordHuZhuEvent(new SCCheckoutResult.HuaZhuEvent(dir, huaZhuSet));
					}
				}
				
				// 花猪向每个未听牌的玩家赔付，并从集合中移除
				for (Iterator<Dir> iterator = huaZhuSet.iterator(); iterator.hasNext(); ) {
					Dir realHuaZhu = iterator.next();
					int wealth = wealthMap.get(realHuaZhu);
					wealthMap.put(realHuaZhu, wealth - dirsNotTing.size() * 8 * 2 * 10);
					// Emptying huaZhuSet here means that, once any player is not ting, HuaZhu
					// players are not also charged DaJiao.
					iterator.remove();
				}
			}
			
			Set<Dir> losePlayers = new HashSet<Dir>(4);
			// DaJiao is paid by the non-ting players, or by the HuaZhu players only when every
			// checked player is ting.
			if (dirsNotTing.size() == 0) {   //全部听牌
				losePlayers.addAll(huaZhuSet);
			}
			else {
				losePlayers.addAll(dirsNotTing);
			}
			
			if (dirsTing.size() > 0 && losePlayers.size() > 0) {
				SCCheckoutResult result = (SCCheckoutResult)checkoutResult;
				Set<Dir> winSet = dirsTing.keySet();
				Map<Dir,Integer> scoreMap = new HashMap<Dir,Integer>(4);
				for (Dir dir : winSet) {
					Collection<FanZhong> maxFanZhong = this.calculateMaxFanShu(dir, dirsTing.get(dir), cardsInfo, runtime);
					int maxFanShu = runtime.getRule().sumFanShu(maxFanZhong);
					int wealth = wealthMap.get(dir);
					// A ting player's score is 2 to the power of its best fan sum, times 10. With
					// a fan sum of 2 that is 40, and with two losers the ting player gains 80.
					int score = (int)Math.pow(2, maxFanShu) * 10;
					
					scoreMap.put(dir, score);
					wealthMap.put(dir, losePlayers.size() * score + wealth);
					
					SCCheckoutResult.DaJiaoEvent event = new SCCheckoutResult.DaJiaoEvent(dir, losePlayers, maxFanZhong);
					result.recordDaJiaoEvent(event);
				}
				
				// Each loser pays the sum of all ting players' scores, which balances the
				// losePlayers.size() * score that each ting player gained.
				for (Dir daJiao : losePlayers) {
					int wealth = wealthMap.get(daJiao);
					int score = 0;
					for (Dir dir : winSet) {
						score += scoreMap.get(dir);
					}
					wealthMap.put(daJiao, wealth - score);
				}		
			}
		}
	}
	
	/**
	 * Tries each ting card in a copy of the hand with a default HuType and keeps the first
	 * FanZhong set whose summed fan is strictly above every earlier one and above 0.
	 */
	private Collection<FanZhong> calculateMaxFanShu(Dir dir, Set<Card> tingCards, CardsInfo cardsInfo, RuntimeData runtime) {
		Collection<FanZhong> maxFanZhongSet = null;
		int max = 0;
		
		Rule rule = runtime.getRule();
		CheckoutData.HuType huType = new CheckoutData.HuType();
		CardsInfo cardsInfoCopy = cardsInfo.getCopy();
		for (Card card : tingCards) {
			CardArray shouPai = cardsInfoCopy.getShouPai(dir);
			
			shouPai.add(card);
			Collection<FanZhong> fanZhongSet = rule.getFanZhong(card, huType, cardsInfoCopy, dir);
			int maxFanShu = rule.sumFanShu(fanZhongSet);
			if (maxFanShu > max) {
				max = maxFanShu;
				maxFanZhongSet = fanZhongSet;
			}
			
			// Taking the card back out leaves the copy ready for the next ting card.
			shouPai.remove(card);
		}
		
		return maxFanZhongSet;
	}
	
	/**
	 * Returns the cards that would let dir hu. Candidates are all cards from getAllXuShu of at
	 * most two card types, the first two types met in hand order, and each one is tested by adding
	 * it to a copy of the hand and asking rule.validHu.
	 */
	public Set<Card> checkTing(Dir dir, CardsInfo cardsInfo, Rule rule) {
		Set<Card> tingCards = new HashSet<Card>();
		CardArray shouPai = cardsInfo.getShouPai(dir);
		
		Set<CardType> existCardTypes = new HashSet<CardType>(3);
		for (Card card : shouPai.getCards()) {
			CardType cardType = card.getType();
			if (existCardTypes.contains(cardType)) {
				continue;
			}
			
			existCardTypes.add(cardType);
			tingCards.addAll(Card.getAllXuShu(cardType));
			
			// The scan stops once two types are found, so a third type in the hand adds no
			// candidates.
			if (existCardTypes.size() == 2) {
				break;
			}
		}
		
		
		CardsInfo cardsInfoCopy = cardsInfo.getCopy();
		for (Iterator<Card> iter = tingCards.iterator(); iter.hasNext();) {
			Card tingCard = iter.next();
			
			cardsInfoCopy.getShouPai(dir).add(tingCard);
			if (!rule.validHu(dir, cardsInfoCopy, tingCard, false)) {
				iter.remove();
			}
			// Removing the card after each test keeps the copied hand at its original cards for
			// the next candidate.
			cardsInfoCopy.getShouPai(dir).remove(tingCard);
		}		
		
		return tingCards;
	}
	
	// 三门花色都有即为花猪
	private boolean checkHuaZhu(List<Card> allCards) {
		// Leaves the loop as soon as the third suit is seen; cards of any other CardType are
		// ignored.
		boolean result = false;
		
		boolean existWan = false;
		boolean existBing = false;
		boolean existTiao = false;
		for (Card card : allCards) {
			CardType cardType = card.getType();
			if (cardType == CardType.Wan) {
				existWan = true;
				if (existBing && existTiao) {
					break;
				}
			}
			else if (cardType == CardType.Bing) {
				existBing = true;
				if (existWan && existTiao) {
					break;
				}
			}
			else if (cardType == CardType.Tiao) {
				existTiao = true;
				if (existWan && existBing) {
					break;
				}
			}
		}
		
		if (existWan && existBing && existTiao) {
			result = true;
		}
		
		return result;	
	}	
	
	/**
	 * Scores every hu event with the base chip 2^fan * 10. On zimo the first hu Dir takes that
	 * chip from each lose Dir; otherwise loseDirs[0] pays each hu Dir its own chip. Afterwards,
	 * every Dir that neither hu'd nor is reported by isFangPao gets 200 exp.
	 */
	private void handleHuPai(RuntimeData runtime, CheckoutResult result) {
		Rule rule = runtime.getRule();
		CardsInfo cardsInfo = runtime.getCardsInfo();
		CheckoutData checkoutData = runtime.getCheckoutData();
		
		Map<Dir,Integer> wealthMap = result.getWealthMap();
		Map<Dir,Integer> expMap = result.getExpMap();
		Map<Dir,Collection<FanZhong>> fanZhongMap = result.getFanZhongMap();

		for (CheckoutData.HuPaiEvent huPaiEvent: checkoutData.getHuPaiEvents()) {
			Dir[] loseDirs = huPaiEvent.getLoseDirs();
			
			if (huPaiEvent.getHuType().isZiMo) {
				Dir ziMoDir = huPaiEvent.getHuPaiDirs()[0];
				Collection<FanZhong> fanZhong = rule.getFanZhong(huPaiEvent.getHuCard(), huPaiEvent.getHuType(), cardsInfo, ziMoDir);
				fanZhongMap.put(ziMoDir, fanZhong);
			
				// For example, a fan sum of 3 gives a chip of 80; with three lose Dirs the zimo
				// Dir gains 240.
				int lose = (int)Math.pow(2, rule.sumFanShu(fanZhong)) * 10;
				wealthMap.put(ziMoDir, wealthMap.get(ziMoDir) + loseDirs.length * lose);
				expMap.put(ziMoDir, expMap.get(ziMoDir) + ExpDefine.WIN);
				
				for (Dir dir : loseDirs) {
					wealthMap.put(dir, wealthMap.get(dir) - lose);
					expMap.put(dir, expMap.get(dir) + ExpDefine.LOSE);	
				}
			}
			else {
				Dir fangPaoDir = loseDirs[0];
				
				Dir[] huPaiDirs = huPaiEvent.getHuPaiDirs();
				for (Dir dir : huPaiDirs) {
					Card huCard = huPaiEvent.getHuCard();
					Collection<FanZhong> fanZhongs = rule.getFanZhong(huCard, huPaiEvent.getHuType(), cardsInfo, dir);
					fanZhongMap.put(dir, fanZhongs);
					
					int chip = (int)Math.pow(2, rule.sumFanShu(fanZhongs)) * 10;
					wealthMap.put(dir, wealthMap.get(dir) + chip);
					expMap.put(dir, expMap.get(dir) + ExpDefine.WIN);
					
					wealthMap.put(fangPaoDir, wealthMap.get(fangPaoDir) - chip);
				}
				
				// The discarder gets LOSE exp once per event, even when several Dirs hu on the
				// same card.
				expMap.put(fangPaoDir, expMap.get(fangPaoDir) + ExpDefine.LOSE);
			}
		}
		
		
		// Collects every Dir that hu'd or that isFangPao reports for some event, so that only the
		// remaining Dirs get the bonus below.
		Set<Dir> fanPaoAndHuPaiDirs = new HashSet<Dir>(4);
		for (Dir dir : Dir.values()) {
			for (CheckoutData.HuPaiEvent huPaiEvent: checkoutData.getHuPaiEvents()) {
				if (huPaiEvent.isFangPao(dir)) {
					fanPaoAndHuPaiDirs.add(dir);
				}
				
				fanPaoAndHuPaiDirs.addAll(Arrays.asList(huPaiEvent.getHuPaiDirs()));
			}
		}
		
		for (Dir dir : Dir.values()) {
			if (!fanPaoAndHuPaiDirs.contains(dir)) {
				expMap.put(dir, expMap.get(dir) + 200);
			}
		}
	}
	
	/**
	 * Hands the finished result to a RoleCenter built on the app context.
	 */
	@Override
	public void applyCheckoutResult(CheckoutResult result) {
		RoleCenter roleCenter = new RoleCenter(MjResources.getContext());
		roleCenter.applyCheckoutResult(result);
	}
	
}
