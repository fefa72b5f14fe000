/*
 * Holds the SC-specific extras of a checkout on top of the base CheckoutResult maps: HuaZhu
 * payments, DaJiao payments and the gangs that were paid out. SCCheckoutMethod appends to these
 * lists while scoring, and the getters return the live lists rather than copies.
 */
package cn.w38s.mahjong.logic.checkout;

import cn.w38s.mahjong.logic.rule.FanZhong;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.data.SCMJSummaryData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SCCheckoutResult extends CheckoutResult {
	private List<HuaZhuEvent> huaZhuEvents = new ArrayList<HuaZhuEvent>(3);
	private List<DaJiaoEvent> daJiaoEvents = new ArrayList<DaJiaoEvent>(3);
	private List<SCMJSummaryData.SummaryGang> validGangs = new ArrayList<SCMJSummaryData.SummaryGang>(3);
	
	public static class HuaZhuEvent {
		private Dir winDir;
		private Set<Dir> loseDirSet;
		
		public HuaZhuEvent(Dir winDir, Set<Dir> loseDirSet) {
			this.winDir = winDir;
			// The set is copied because the caller passes huaZhuSet, which it later empties;
			// without the copy the recorded event would lose its payers.
			this.loseDirSet = new HashSet<Dir>(loseDirSet);
		}

		public Dir getWinDir() {
			return winDir;
		}

		public Set<Dir> getLoseDirSet() {
			return loseDirSet;
		}

		@Override
		public String toString() {
			return "HuaZhuEvent [winDir=" + winDir + ", loseDirSet="
					+ loseDirSet + "]";
		}
	}
	
	/**
	 * Reuses the winner and payer set of HuaZhuEvent and adds the FanZhong set that fixed the
	 * DaJiao score.
	 */
	public static class DaJiaoEvent extends HuaZhuEvent {
		private Collection<FanZhong> maxFanZhong;

		public DaJiaoEvent(Dir winDir, Set<Dir> loseDirSet,
				Collection<FanZhong> maxFanZhong) {
			super(winDir, loseDirSet);
			
			this.maxFanZhong = maxFanZhong;
		}

		public Collection<FanZhong> getMaxFanZhong() {
			return maxFanZhong;
		}
	}
	
	public void recordHuZhuEvent(HuaZhuEvent event) {
		this.huaZhuEvents.add(event);
	}
	
	public void recordDaJiaoEvent(DaJiaoEvent event) {
		this.daJiaoEvents.add(event);
	}
	
	/**
	 * Only gangs that guaFengXiaYu actually paid out are added here.
	 */
	public void recordValidGang(SCMJSummaryData.SummaryGang validGang) {
		this.validGangs.add(validGang);
	}

	public List<HuaZhuEvent> getHuaZhuEvents() {
		return huaZhuEvents;
	}

	public List<DaJiaoEvent> getDaJiaoEvents() {
		return daJiaoEvents;
	}

	public List<SCMJSummaryData.SummaryGang> getValidGangs() {
		return validGangs;
	}
	
}
