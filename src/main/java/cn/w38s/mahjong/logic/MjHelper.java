/*
 * Works out what the other players may do with a discarded tile, then reads seats out of the
 * result. enumOtherSideOperates asks the current Rule, seat by seat, which actions it offers.
 * Before each question it stores in RuntimeData the hu conditions the rule should try against.
 * filtratePengOrGangDir and filtrateHuDirs pick seats from the map it returns, and needChuPai
 * decides from a hand size whether a discard is due.
 */
package cn.w38s.mahjong.logic;

import cn.w38s.mahjong.logic.round.GBRound;
import cn.w38s.mahjong.logic.round.Round;
import cn.w38s.mahjong.logic.rule.Rule;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.InteractiveAction;
import cn.w38s.mahjong.model.MenuOption;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MjHelper {
	
	public static final Dir NOT_FOUND = null;
	
	/**
	 * Sizes 13, 10, 7, 4 and 1: each is 13 less a multiple of 3.
	 */
	public static final Set<Integer> InHandNumberSet = new HashSet<Integer>();
	static {
		InHandNumberSet.add(1);
		InHandNumberSet.add(4);
		InHandNumberSet.add(7);
		InHandNumberSet.add(10);
		InHandNumberSet.add(13);
	}
	
	/**
	 * @see #filtrateHuDirs(Map)
	 * @see #enumOtherSideOperates(Dir, Card, Round)
	 */
	public static Dir filtratePengOrGangDir(Map<Dir, MenuOption> optionMap) {
		// Returns the first seat, in the map's iteration order, whose option contains Peng. With a
		// HashMap that order is not fixed, and an empty map gives NOT_FOUND.
		Dir pengOrGangDir = NOT_FOUND;
		Set<Dir> sides = optionMap.keySet();
		for (Dir side : sides) {
			if (optionMap.get(side).contains(InteractiveAction.Peng)) {
				pengOrGangDir = side;
				break;
			}
		}
		return pengOrGangDir;
	}
	
	/**
	 * @see #filtratePengOrGangDir(Map)
	 * @see #enumOtherSideOperates(Dir, Card, Round)
	 */
	public static Set<Dir> filtrateHuDirs(Map<Dir, MenuOption> optionMap) {
		// Collects every seat offering Hu, so several seats can win on the same discard; the set
		// is empty when none can.
		Set<Dir> huSides = new HashSet<Dir>(2);
		Set<Dir> sides = optionMap.keySet();
		for (Dir side : sides) {
			if (optionMap.get(side).contains(InteractiveAction.Hu)) {
				huSides.add(side);
			}
		}
		return huSides;
	}
	
	public static Map<Dir, MenuOption> enumOtherSideOperates(Dir chuPaiDir, Card targetCard, Round round) {
		final GameContext ctx = GameContext.get();
		final RuntimeData runtime = ctx.getRuntime();
		
		Map<Dir, MenuOption> optionMap = new HashMap<Dir, MenuOption>();
		
		Dir[] otherSides = ctx.getOtherActivePlayers(chuPaiDir);
		
		CardsInfo cardsInfo = runtime.getCardsInfo();
		Rule rule = runtime.getRule();
		
		for (Dir side : otherSides) {
			
			// A fresh HuType per seat, stored in runtime before jiePai so the rule's n-fan hu
			// check reads these conditions.
			CheckoutData.HuType tempHuType = new CheckoutData.HuType();
			// The history read is the discarder's, not the seat being asked.
			Tracer.Actions actions = Tracer.getTrace(chuPaiDir);
			// The discard is already traced, so a discard after a kong reads Gang, ZhuaPai, ChuPai.
			tempHuType.isGangShangPao = actions.lastButTwo() == InteractiveAction.Gang;
			// A wall with 0 tiles left means the discard was the last tile.
			tempHuType.isHaiDiLaoYue = cardsInfo.getCardWall().getRemain() == 0;
			if (round instanceof GBRound) {				// 国标麻将， 尝试n番和牌时需要注入圈风信息
				tempHuType.fengQuan = ((GBRound)round).getFengQuan();
			}
			
			// After the loop this still holds the last seat's value.
			runtime.setTryNFanHu(tempHuType);
			
			MenuOption option = rule.jiePai(chuPaiDir, targetCard, cardsInfo, side);
			// Seats with no action are left out, so an empty map means nobody can act on the
			// discard.
			if (option.size() <= 0) {
				continue;
			}
			
			optionMap.put(side, option);
		}
		
		return optionMap;
	}
	
	public static boolean needChuPai(int number) {
		// For example, a hand of 14 gives 13, which is in the set, so a discard is due; 13 gives
		// 12, which is not. The result is always false while tiles are being dealt.
		return !GameContext.get().isDuringFaPai() && InHandNumberSet.contains(number - 1);
	}
	
}
