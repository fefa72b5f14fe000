/*
 * Holds the state of the round in progress: players by seat, the tiles, the rule, the checkout
 * data and the summary. Other code reaches it through GameContext. For example, MjHelper stores
 * each seat's trial hu conditions here before asking the rule, and StateInfo copies several of
 * these fields into a snapshot.
 */
package cn.w38s.mahjong.logic;

import cn.w38s.mahjong.logic.career.RoundObserver;
import cn.w38s.mahjong.logic.checkout.CheckoutMethod;
import cn.w38s.mahjong.logic.player.Player;
import cn.w38s.mahjong.logic.rule.Rule;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.data.SCMJSummaryData;

import java.io.Serializable;
import java.util.Map;

public class RuntimeData implements Serializable {
	private static final long serialVersionUID = 1L;
	
	/**
	 * Transient, so a deserialized copy has a null rule until setRule is called again.
	 */
	private transient Rule rule;

	/**
	 * Null until setPlayerMap runs, as are cardsInfo and checkoutMethod until their setters run.
	 */
	private Map<Dir, Player> playerMap;
	
	private CardsInfo cardsInfo;
	
	private CheckoutMethod checkoutMethod;		// 当局最终的结算方式

	private CheckoutData checkoutData;
	
	/**
	 * Overwritten for each seat in turn by MjHelper.enumOtherSideOperates and left holding the
	 * last one.
	 */
	private CheckoutData.HuType tryNFanHu;		// 尝试n番和牌时使用的和牌类型
	
	/**
	 * Starts non-null, but setSummaryData can replace it with any value, null included.
	 */
	private SCMJSummaryData summaryData = new SCMJSummaryData();
	
	private RoundObserver roundObserver;
	
	/**
	 * checkoutData has no setter, so this one object serves for the whole life of the RuntimeData.
	 */
	public RuntimeData() {
		checkoutData = new CheckoutData();
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////
	///                  S E T T E R  /  G E T T E R  
	//////////////////////////////////////////////////////////////////////////////////////////////////////////// 	

	public Map<Dir, Player> getPlayerMap() { return playerMap; }

	public void setPlayerMap(Map<Dir, Player> playerMap) {
		this.playerMap = playerMap;
	}
	
	public CardsInfo getCardsInfo() { return cardsInfo; }

	public void setCardsInfo(CardsInfo cardsInfo) {
		this.cardsInfo = cardsInfo;
	}

	public CheckoutMethod getCheckoutMethod() { return checkoutMethod; }

	public void setCheckoutMethod(CheckoutMethod checkoutMethod) {
		this.checkoutMethod = checkoutMethod;
	}

	public CheckoutData getCheckoutData() { return checkoutData; }

	public void setRule(Rule rule) { this.rule = rule; }
	public Rule getRule() { return rule; }

	public CheckoutData.HuType getTryNFanHu() { return this.tryNFanHu; }
	public void setTryNFanHu(CheckoutData.HuType tryNFanHu) { this.tryNFanHu = tryNFanHu; }

	public SCMJSummaryData getSummaryData() { return this.summaryData; }
	public void setSummaryData(SCMJSummaryData summaryData) { this.summaryData = summaryData; }
	
	public RoundObserver getRoundObserver() { return roundObserver;	}
	public void setRoundObserver(RoundObserver roundObserver) { this.roundObserver = roundObserver; }

}
