/*
 * Keeps the player's settings in one process-wide instance stored as a serialized object in
 * config.dat. build must run first. It loads the saved object if the file exists, otherwise
 * creates a fresh one, and fills in GuoBiao when no rule type is set. get only returns what build
 * left. Each setter writes to storage only when the value actually changes, so setting the same
 * value again costs no write.
 */
package cn.w38s.mahjong.logic;

import android.content.Context;

import cn.w38s.mahjong.model.RoomType;
import cn.w38s.mahjong.model.RuleType;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.utils.StorageUtil;

import java.io.Serializable;

public final class Config implements Serializable {
	private static final long serialVersionUID = 1L;
	
	public static final String SAVED_CONFIG_FILE = "config.dat";
	
	/**
	 * Null until build runs, and get returns it as is.
	 */
	private static Config instance;
	
	public static enum SignUpStep {
		NotSigned,				//  未报名
		Lottery,				//  已抽签
		Completed				//  已完成报名
	}
	
	private boolean gameSoundOn = true;
	
	private RuleType ruleType;
	private RoomType roomType;
	
	private RuleType signedMatch;
	/**
	 * Gates getSignedMatch: while this is NotSigned, the stored match is not reported.
	 */
	private SignUpStep signUpStep = SignUpStep.NotSigned;
	
	private TipsShowCounter tipsShowCounter = new TipsShowCounter();
	
	public static Config build(Context context) {
		// A read that yields null falls through to the fresh instance created below.
		if (StorageUtil.exists(context, SAVED_CONFIG_FILE)) {
			instance = (Config)StorageUtil.read(context, SAVED_CONFIG_FILE);
		}
		
		if (instance == null) {
			instance = new Config();
		}
		
		// The GuoBiao default is set in memory only and reaches config.dat only when some later
		// save runs.
		if (instance.ruleType == null) {
			instance.ruleType = RuleType.GuoBiao;
		}
		
		return instance;
	}
	
	public static Config get() { return instance; }
	
	private Config() {
		
	}
	
	public boolean save() { 
		// Uses the context held by MjResources rather than the one given to build, and returns
		// StorageUtil's result.
		return StorageUtil.save(MjResources.getContext(), SAVED_CONFIG_FILE, this);
	}
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////
	///                  S E T T E R  /  G E T T E R  
	//////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	
	public RuleType getSignedMatch() {
		// For example, after setSignUpStep(NotSigned) this returns null even though signedMatch
		// still holds a value; moving to Lottery makes that value visible again.
		return signUpStep != null && signUpStep != SignUpStep.NotSigned ? 
				signedMatch : null;
	}

	public void setSignedMatch(RuleType signedMatch) {
		// Enum values compare by identity here. save runs only on a real change, and its boolean
		// result is dropped, as in each setter below.
		if (this.signedMatch != signedMatch) {
			this.signedMatch = signedMatch;
			save();
		}
	}

	public boolean isGameSound() { return gameSoundOn; }

	public void setGameSound(boolean gameSound) {
		if (this.gameSoundOn != gameSound) {
			this.gameSoundOn = gameSound;
			save();
		}
	}
	
	public RuleType getRuleType() { return this.ruleType; }
	
	public void setRuleType(RuleType ruleType) {
		if (this.ruleType != ruleType) {
			this.ruleType = ruleType;
			save();
		}
	}
	
	public RoomType getRoomType() { return this.roomType; }
	
	public void setRoomType(RoomType roomType) {
		if (this.roomType != roomType) {
			this.roomType = roomType;
			save();
		}
	}

	public SignUpStep getSignUpStep() {
		return signUpStep;
	}

	public void setSignUpStep(SignUpStep signUpStep) {
		if (this.signUpStep != signUpStep) {
			this.signUpStep = signUpStep;
			save();
		}
	}

	/**
	 * Returns the live counter. Its increase methods do not call save, so new counts reach storage
	 * only when some later save writes the whole Config.
	 */
	public TipsShowCounter getTipsShowCounter() { return this.tipsShowCounter; }
	
	/*
	 * Counts how often each tip has been shown
	 */
	public static class TipsShowCounter implements Serializable {
		private static final long serialVersionUID = 1L;
		
		private int gbZmc;
		
		private int gbNfc;
		
		private int scDzc;
		
		private int scZmc;
		
		private int scNfc;
		
		/**
		 * Each method pre-increments and returns the new count, so the first call returns 1.
		 */
		public int increaseGbZmc() { return ++gbZmc; }
		public int increaseGbNfc() { return ++gbNfc; }
		public int increaseScDzc() { return ++scDzc; }
		public int increaseScZmc() { return ++scZmc; }
		public int increaseScNfc() { return ++scNfc; }
		
		public int getGbZmc() { return gbZmc; }
		public int getGbNfc() { return gbNfc; }
		public int getScDzc() { return scDzc; }
		public int getScZmc() { return scZmc; }
		public int getScNfc() { return scNfc; }
	}

}
