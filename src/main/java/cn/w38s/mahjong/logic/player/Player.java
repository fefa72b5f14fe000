/*
 * A seated participant holding a Role, a seat direction and a pluggable DecisionMaker. chuPai and
 * choose forward to the decision maker, passing the seat set by sitDown, so sitDown must run
 * before either call or the direction passed on is null.
 */
package cn.w38s.mahjong.logic.player;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.MenuOption;
import cn.w38s.mahjong.model.MjEvent;
import cn.w38s.mahjong.model.role.Role;

import java.io.Serializable;

public class Player implements Serializable {

	private static final long serialVersionUID = 1L;

	private Role role;

	private Dir dir;

	/**
	 * Transient, so it is not serialized; after deserialization it is null until setDecisionMaker
	 * is called again.
	 */
	private transient DecisionMaker decisionMaker;

	public Player(Role role) {
		super();
		this.role = role;
	}

	public void sitDown(Dir dir) {
		this.dir = dir;
	}

	public DecisionMaker getDecisionMaker() {
		return decisionMaker;
	}

	public void setDecisionMaker(DecisionMaker decisionMaker) {
		this.decisionMaker = decisionMaker;
	}

	public MjEvent chuPai(CardsInfo cardsInfo) {
		return decisionMaker.makeDecision(cardsInfo, dir);
	}

	public MjEvent choose(Card chuPai, CardsInfo cardsInfo,
			MenuOption validOptions) {
		return decisionMaker.makeDecision(chuPai, cardsInfo, validOptions, dir);
	}

	public Dir getDir() {
		return dir;
	}

	public void setRole(Role role) {
		this.role = role;
	}

	public Role getRole() {
		return role;
	}

}
