/*
 * Scores a finished round under the GB rule from the global runtime state. In a draw every
 * direction gets draw experience; otherwise the first hu event decides. Each winner's fan sum
 * times 10 becomes a chip that moves wealth between directions. The resulting CheckoutResult is
 * later passed to applyCheckoutResult, which stores it through a RoleCenter.
 */
package cn.w38s.mahjong.logic.checkout;

import cn.w38s.mahjong.logic.RuntimeData;
import cn.w38s.mahjong.logic.rule.FanZhong;
import cn.w38s.mahjong.logic.rule.Rule;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.role.RoleCenter;
import cn.w38s.mahjong.model.values.ExpDefine;
import cn.w38s.mahjong.ui.MjResources;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public class GBCheckoutMethod extends CheckoutMethod {

	@Override
	public CheckoutResult checkout() {
		RuntimeData runtime = GameContext.get().getRuntime();
		CardsInfo cardsInfo = runtime.getCardsInfo();
		Rule rule = runtime.getRule();
		CheckoutData checkoutData = runtime.getCheckoutData();
		CheckoutResult result = new CheckoutResult();
		
		if (checkoutData.isLiuJu()) {
			Map<Dir, Integer> expMap = result.getExpMap();
			result.setLiuJu(true);
			for(Dir dir : Dir.values()) {
				// Relies on the constructor having seeded 0 for every Dir, since a missing key
				// would fail on unboxing.
				expMap.put(dir, expMap.get(dir) + ExpDefine.DRAW);
			}
		} else {
			// Only the first recorded event is scored, and any later events are left out of this
			// result.
			CheckoutData.HuPaiEvent event = checkoutData.getHuPaiEvents().get(0); //TODO currently only takes the top
			List<Dir> huPaiDirs = Arrays.asList(event.getHuPaiDirs());
			CheckoutData.HuType huType = event.getHuType();
			Map<Dir, Integer> wealthMap = result.getWealthMap();
			Map<Dir, Integer> expMap = result.getExpMap();
			Map<Dir, Collection<FanZhong>> fanZhongMap = result.getFanZhongMap();
			
			// For a self-drawn win, the winner gains chip times 3 and each other direction loses
			// chip. At 8 fan the chip is 80, so the winner gains 240 and each other direction
			// loses 80.
			if (event.getHuType().isZiMo) {
				//自摸
				Dir ziMoDir = huPaiDirs.get(0);
				Collection<FanZhong> fanZhong = rule.getFanZhong(event.getHuCard(), huType, cardsInfo, ziMoDir);
				fanZhongMap.put(ziMoDir, fanZhong);
				int fanShu = rule.sumFanShu(fanZhong);
				int chip = fanShu * 10;
				wealthMap.put(ziMoDir, wealthMap.get(ziMoDir) + chip * 3);
				expMap.put(ziMoDir, expMap.get(ziMoDir) + ExpDefine.WIN);
				for (Dir dir : Dir.values()) {
					if (dir != ziMoDir) {
						wealthMap.put(dir, wealthMap.get(dir) - chip);
						expMap.put(dir, expMap.get(dir) + ExpDefine.LOSE);
					}
				}
			} else {
				//放炮
				Dir fangPaoDir = event.getLoseDirs()[0]; //TODO take the first dir
				for (Dir dir : huPaiDirs) {
					Collection<FanZhong> fanZhong = rule.getFanZhong(event.getHuCard(), huType, cardsInfo, dir);
					fanZhongMap.put(dir, fanZhong);
					int fanShu = rule.sumFanShu(fanZhong);
					int chip = fanShu * 10;
					wealthMap.put(dir, wealthMap.get(dir) + chip);
					expMap.put(dir, expMap.get(dir) + ExpDefine.WIN); 
					wealthMap.put(fangPaoDir, wealthMap.get(fangPaoDir) - chip);
				}
				// The payer gets LOSE experience once, however many winners there are.
				expMap.put(fangPaoDir, expMap.get(fangPaoDir) + ExpDefine.LOSE); //for fang pao
				for (Dir dir : Dir.values()) { //for other
					if (dir != fangPaoDir && !huPaiDirs.contains(dir)) {
						// Directions that neither won nor paid gain a flat 200 experience.
						expMap.put(dir, expMap.get(dir) + 200); //plus it
					}
				}
			}
		}
		
		return result;
	}

	@Override
	public void applyCheckoutResult(CheckoutResult result) {
		RoleCenter roleCenter = new RoleCenter(MjResources.getContext());
		roleCenter.applyCheckoutResult(result);
	}

}
