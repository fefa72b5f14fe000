/*
 * Holds one round's settlement per direction: the FanZhong sets, the experience and wealth deltas,
 * and a liuJu flag. The constructor seeds every Dir with an empty set and zeros, so scorers can
 * read-then-add without null checks. getFanZhongString reads the global runtime to turn one
 * direction's entries into display text.
 */
package cn.w38s.mahjong.logic.checkout;

import cn.w38s.mahjong.logic.RuntimeData;
import cn.w38s.mahjong.logic.rule.FanZhong;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.ui.MjResources;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class CheckoutResult {
	
	private Map<Dir, Collection<FanZhong>> fanZhongMap; 
	private Map<Dir, Integer> expMap; 
	private Map<Dir, Integer> wealthMap;
	private boolean liuJu;
	
	public CheckoutResult() {
		fanZhongMap = new HashMap<Dir, Collection<FanZhong>>(4);
		expMap = new HashMap<Dir, Integer>(4);
		wealthMap = new HashMap<Dir, Integer>(4);
		for (Dir dir : Dir.values()) {
			fanZhongMap.put(dir, new HashSet<FanZhong>());
			expMap.put(dir, 0);
			wealthMap.put(dir, 0);
		}
	}

	public Map<Dir, Collection<FanZhong>> getFanZhongMap() {
		return fanZhongMap;
	}
	
	public Map<Dir, Integer> getWealthMap() {
		return wealthMap;
	}
	
	public Map<Dir, Integer> getExpMap() {
		return expMap;
	}

	/**
	 * If dir is the fang pao side of any hu event, the fixed label is returned instead of its
	 * entries. An empty collection gives an empty string.
	 */
	public String getFanZhongString(Dir dir) {
		RuntimeData runtime = GameContext.get().getRuntime();
		CheckoutData checkoutData = runtime.getCheckoutData();
		List<CheckoutData.HuPaiEvent> huPaiEvents = checkoutData.getHuPaiEvents();
		for (CheckoutData.HuPaiEvent event : huPaiEvents) {
			if (event.isFangPao(dir)) {
				return "放炮";
			}
		}
		Collection<FanZhong> fanZhongs = fanZhongMap.get(dir);
		if (fanZhongs.size() == 0) {
			return "";
		} else {
			StringBuffer buffer = new StringBuffer();
			for (FanZhong fz : fanZhongs) {
				buffer.append(fz.getName(MjResources.getContext()));
				buffer.append(" ").append(fz.getFanShu()).append("番").append("、");
			}
			// Drops the separator appended after the last entry, so two entries end without a
			// trailing separator before the total is added.
			buffer.deleteCharAt(buffer.length() - 1);
			// The total comes from the rule's own summing, not from adding up the listed values
			// here.
			int fanShuTotal = runtime.getRule().sumFanShu(fanZhongs);
			buffer.append("      ").append("<共").append(fanShuTotal).append("番>");
			return buffer.toString();
		}
	}

	public boolean isLiuJu() {
		return liuJu;
	}

	public void setLiuJu(boolean liuJu) {
		this.liuJu = liuJu;
	}

}
