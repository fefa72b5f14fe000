/*
 * Round variant that reports isXueZhan as true and keeps per-seat gang records in the shared
 * SCMJSummaryData. Every gang shown adds a record and a rolled-back JiaGang removes one. When a
 * hand wins, it also collects each winner's FanZhong list into briefSummaryData before the base hu
 * handling runs, so the scene can read them through getBriefSummaryData.
 */
package cn.w38s.mahjong.logic.round;

import cn.w38s.mahjong.logic.RuntimeData;
import cn.w38s.mahjong.logic.rule.FanZhong;
import cn.w38s.mahjong.logic.rule.Rule;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.data.SCMJSummaryData;
import cn.w38s.mahjong.ui.scene.GameScene;
import cn.w38s.mahjong.ui.scene.SCGameScene;
import cn.w38s.mahjong.utils.SleepUtils;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SCRound extends Round {
	
	private BriefSummaryData briefSummaryData;
	
	public SCRound(GameScene scene) {
		super(scene);
		((SCGameScene)scene).init(this);
		briefSummaryData = new BriefSummaryData();
	}
	
	@Override
	protected boolean isXueZhan() {
		return true;
	}
	
	@Override
    protected void rollbackJiaGang(Dir gangDir, Card gangCard) {
        // The base rollback runs first. Then the first JiaGang record with this exact card
        // instance (compared with ==) is removed from the gang seat's list, and the loop stops so
        // any later matching records stay.
        super.rollbackJiaGang(gangDir, gangCard);
        RuntimeData runtime = GameContext.get().getRuntime();
        SCMJSummaryData summaryData = runtime.getSummaryData();
        List<SCMJSummaryData.SummaryGang> summaryGangs = summaryData.getSummaryGangs().get(gangDir);
        Iterator<SCMJSummaryData.SummaryGang> it = summaryGangs.iterator();
        while (it.hasNext()) {
            SCMJSummaryData.SummaryGang next = it.next();
            if (next.getType() == Hand.HandType.JiaGang && next.getGangCard() == gangCard) {
                it.remove();
                break;
            }
        }
    }
	
	@Override
	protected boolean huPai(CheckoutData.HuPaiEvent event) {
		// When a human wins, the sleep speed is set to 0.4 before the base hu handling and its
		// delays run.
		adjustSpeed(event);
		
		// Clearing first keeps fan results from an earlier win out of this one.
		briefSummaryData.reset();
		
		// Each winning seat gets its own fan list, computed from the same hu card and hu type
		// against the current cardsInfo.
		for (Dir dir : event.getHuPaiDirs()) {
			Rule rule = gameContext().getRuntime().getRule();
			Collection<FanZhong> allFangZhong = rule.getFanZhong(event.getHuCard(), event.getHuType(), cardsInfo(), dir);
			briefSummaryData.fanZhongMap.put(dir, allFangZhong);
		}
		
		
		return super.huPai(event);
	}
	
	private void adjustSpeed(CheckoutData.HuPaiEvent event) {
		if (event.humanWin()) {
			SleepUtils.setSpeed(0.4f);
		}
	}
	
	@Override
	protected void showGang(Dir chuPaiDir, Dir gangDir, Card card, Hand.HandType gangType) {
		// The record is added before the base showGang runs.
		addSummaryRecord(chuPaiDir, gangDir, card, gangType);
		super.showGang(chuPaiDir, gangDir, card, gangType);
	}
	
	private void addSummaryRecord(Dir chuPaiDir, Dir gangDir, Card gangCard, Hand.HandType handType) {
		GameContext context = GameContext.get();
		RuntimeData runtime = context.getRuntime();
		SCMJSummaryData summaryData = runtime.getSummaryData();
		SCMJSummaryData.SummaryGang summaryGang = new SCMJSummaryData.SummaryGang(gangCard);
		summaryGang.setChuPaiDir(chuPaiDir);
		summaryGang.setGangDir(gangDir);
		summaryGang.setHandType(handType);
		
		// Paying seats are chosen by gang type. MingGang lists only the discarding seat, and every
		// other type lists all other active players of the gang seat.
		Set<Dir> players = new HashSet<Dir>(3);
		if (handType == Hand.HandType.MingGang) {
			players.add(chuPaiDir);
		} else {
			players.addAll(Arrays.asList(context.getOtherActivePlayers(gangDir)));
		}
		
		summaryGang.setValidPlayers(players);
		
		summaryData.recordSummaryGang(gangDir, summaryGang);
		// The modified summary object is stored back into the runtime after recording.
		runtime.setSummaryData(summaryData);
	}
	
	public BriefSummaryData getBriefSummaryData() {
		return briefSummaryData;
	}
	
	/**
	 * Inner (non-static) holder of the last win's fan lists, keyed by seat. huPai clears and
	 * refills it.
	 */
	public class BriefSummaryData {
		public Map<Dir, Collection<FanZhong>> fanZhongMap = new HashMap<Dir, Collection<FanZhong>>(4);
		
		public void reset() {
			fanZhongMap.clear();
		}
	}
}
