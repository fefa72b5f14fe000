/*
 * Snapshot of a game in progress, assembled by generate from GameContext, RuntimeData, Tracer and
 * the Round, and made Serializable so it can be stored. generate keeps whatever objects those
 * getters return and does not copy them itself. Most fields come straight from one getter. The
 * exceptions are roleIds, built by looping over the seats, and fengQuan, set only for GB rounds.
 */
package cn.w38s.mahjong.logic;

import cn.w38s.mahjong.logic.player.Player;
import cn.w38s.mahjong.logic.round.GBRound;
import cn.w38s.mahjong.logic.round.Round;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.FengQuan;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.RoomType;
import cn.w38s.mahjong.model.data.SCMJSummaryData;
import cn.w38s.mahjong.model.role.Role;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StateInfo implements Serializable {

	private static final long serialVersionUID = 4209360273818925922L;
	
	private RoomType roomType;
	/**
	 * Stays null unless the round is a GBRound.
	 */
	private FengQuan fengQuan;		// 国标麻将专用
	
	//////////////////////////////////////////////////////////////////////////////////////
	
	private Dir focusDir;	
	/**
	 * Despite its name, this holds each seat's active state and is filled through setActiveStates.
	 */
	private Map<Dir, GameContext.ActiveState> playerMap;
	/**
	 * Keeps only each seat's role id rather than the Player, so the snapshot does not carry player
	 * objects.
	 */
	private Map<Dir, Integer> roleIds;
	
	private CardsInfo cardsInfo;	
	private List<CheckoutData.HuPaiEvent> huPaiEvents;
	
	private Card lastChuPai;							// 上一次打出的牌
	private Card lastZhuaPai;							// 最近一次摸的是哪张牌
	
	private Map<Dir, Tracer.Actions> historyMap;		// 追踪每一家最近的互动动作（杠、碰、吃……）
	
	private SCMJSummaryData summaryData;//实时的汇总数据
	
	//////////////////////////////////////////////////////////////////////////////////////
	
	/**
	 * 静态工厂，根据Round和GameContext生成StateInfo对象
	 */
	public static StateInfo generate(Round round) {
		
		GameContext ctx = GameContext.get();
		RuntimeData runtime = ctx.getRuntime();
		
		StateInfo stateInfo = new StateInfo();
		stateInfo.setRoomType(ctx.getRoomType());
		
		/***********************************************************
		 *  GameContext
		 **********************************************************/
		stateInfo.setFocusDir(ctx.getFocusDir());
		stateInfo.setActiveStates(ctx.getActiveStates());
		
		Map<Dir, Player> playerMap = runtime.getPlayerMap();
		Map<Dir, Integer> roleIds = new HashMap<Dir, Integer>();
		// Loops over every Dir value, so playerMap must hold a player with a role for each; a
		// missing seat throws NullPointerException.
		for (Dir dir : Dir.values()) {
			Player player = playerMap.get(dir);
			Role role = player.getRole();
			roleIds.put(dir, role.getId());
		}
		stateInfo.setRoleIds(roleIds);
		
		/***********************************************************
		 *  RuntimeData
		 **********************************************************/
		stateInfo.setHuPaiEvents(runtime.getCheckoutData().getHuPaiEvents());
		stateInfo.setSummaryData(runtime.getSummaryData());
		
		/***********************************************************
		 *  CardsInfo
		 **********************************************************/
		stateInfo.setCardsInfo(runtime.getCardsInfo());
		
		/***********************************************************
		 *  Tracer
		 **********************************************************/
		stateInfo.setLastChuPai(Tracer.lastChuPai());
		stateInfo.setLastZhuaPai(Tracer.lastZhuaPai());
		// Stores Tracer's live map, not a copy, so later pushes into it show in this snapshot.
		stateInfo.setHistoryMap(Tracer.history());
		
		
		// Other round types leave fengQuan null.
		if (round instanceof GBRound) {
			stateInfo.setFengQuan(((GBRound) round).getFengQuan());
		}
		
		return stateInfo;
	}
	
	//////////////////////////////////////////////////////////////////////////////////////
	///                  S E T T E R  /  G E T T E R
	//////////////////////////////////////////////////////////////////////////////////////
	
	public Dir getFocusDir() {
		return focusDir;
	}
	
	public void setFocusDir(Dir focusDir) {
		this.focusDir = focusDir;
	}
	
	public Map<Dir, GameContext.ActiveState> getPlayerMap() {
		return playerMap;
	}
	
	/**
	 * Named after the value it stores, while its getter is getPlayerMap.
	 */
	public void setActiveStates(Map<Dir, GameContext.ActiveState> activeStates) {
		this.playerMap = activeStates;
	}
	
	public Map<Dir, Integer> getRoleIds() {
		return roleIds;
	}
	
	public void setRoleIds(Map<Dir, Integer> roleIds) {
		this.roleIds = roleIds;
	}
	
	public CardsInfo getCardsInfo() {
		return cardsInfo;
	}
	
	public void setCardsInfo(CardsInfo cardsInfo) {
		this.cardsInfo = cardsInfo;
	}
	
	public Card getLastChuPai() { return lastChuPai;}
	
	public void setLastChuPai(Card lastChuPai) { this.lastChuPai = lastChuPai; }
	
	public Card getLastZhuaPai() {
		return lastZhuaPai;
	}
	
	public void setLastZhuaPai(Card lastZhuaPai) {
		this.lastZhuaPai = lastZhuaPai;
	}
	
	public Map<Dir, Tracer.Actions> getHistoryMap() {
		return historyMap;
	}
	
	/**
	 * Any map given here replaces the one generate stored from Tracer.
	 */
	public void setHistoryMap(Map<Dir, Tracer.Actions> historyMap) {
		this.historyMap = historyMap;
	}
	
	public RoomType getRoomType() { return this.roomType; }
	
	public List<CheckoutData.HuPaiEvent> getHuPaiEvents() {
		return huPaiEvents;
	}
	
	public void setHuPaiEvents(List<CheckoutData.HuPaiEvent> huPaiEvents) {
		this.huPaiEvents = huPaiEvents;
	}
	
	public void setRoomType(RoomType roomType) { this.roomType = roomType; }

	public SCMJSummaryData getSummaryData() { return this.summaryData; }
	public void setSummaryData(SCMJSummaryData summaryData) { this.summaryData = summaryData; }
	
	public void setFengQuan(FengQuan fengQuan) { this.fengQuan = fengQuan; }
	
	public FengQuan getFengQuan() { return this.fengQuan; }
	
}
