/*
 * Records, in one lazily created process-wide instance, the last discarded and last drawn tiles
 * and each seat's three most recent actions. Every static accessor goes through get, so the first
 * call to any of them creates the instance with an empty Actions for every Dir. MjHelper reads a
 * seat's history to spot a discard right after a kong, and StateInfo keeps the tiles and the
 * history map for a snapshot.
 */
package cn.w38s.mahjong.logic;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.InteractiveAction;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * 使用静态方式加载类（延迟，仅在第一需要时初始化）<br/>
 * <code>Tracer.history().get(dir).last()</code><br/>
 * 
 */
public class Tracer implements Serializable {
	public static class Actions implements Serializable  {
		private static final long serialVersionUID = 1L;
		
		private InteractiveAction last;
		private InteractiveAction lastButOne;
		private InteractiveAction lastButTwo;
		
		/**
		 * Shifts a window of three, dropping the oldest entry. For example, pushing Gang, ZhuaPai
		 * and ChuPai leaves last ChuPai, lastButOne ZhuaPai and lastButTwo Gang. Slots stay null
		 * until enough pushes have happened.
		 */
		public void push(InteractiveAction interactiveAction) {
			this.lastButTwo = this.lastButOne;
			this.lastButOne = this.last;
			this.last = interactiveAction;
		}
		
		public InteractiveAction last() {
			return this.last;
		}
		
		public InteractiveAction lastButOne() {
			return this.lastButOne;
		}
		
		public InteractiveAction lastButTwo() {
			return this.lastButTwo;
		}
	}
	
	private static final long serialVersionUID = 1L;
	
	/**
	 * Static, so it is not part of a serialized Tracer; only the instance fields below are.
	 */
	private static Tracer instance;
	/**
	 * Fills history for each Dir, so getTrace returns an Actions for any seat until setHistory
	 * swaps the map.
	 */
	private Tracer() { 
		for (Dir dir : Dir.values())
			this.history.put(dir, new Actions());
	}
	
	public static Tracer get() {
		if (instance == null) {
			instance = new Tracer();
		}
		return instance;
	}
	
	private Card lastChuPai;
	private Card lastZhuaPai;
	private Map<Dir, Actions> history = new HashMap<Dir, Actions>();
	
	////////////////////////////////////////////////////////////////////////////////////////////////////////////
	///                  S E T T E R  /  G E T T E R  
	//////////////////////////////////////////////////////////////////////////////////////////////////////////// 
	
	public static Card lastChuPai() {
		return get().lastChuPai;
	}
	
	public static void setLastChuPai(Card lastChuPai) {
		get().lastChuPai = lastChuPai;
	}
	
	public static Card lastZhuaPai() {
		return get().lastZhuaPai;
	}
	
	public static void setLastZhuaPai(Card lastZhuaPai) {
		get().lastZhuaPai = lastZhuaPai;
	}
	
	public static Actions getTrace(Dir dir) {
		// Returns the live Actions; pushing into it changes the shared history.
		return get().history.get(dir);
	}
	
	public static Map<Dir, Actions> history() {
		return get().history;
	}
	
	/**
	 * Replaces the whole map, so getTrace returns null for any Dir missing from the new one.
	 */
	public static void setHistory(Map<Dir, Actions> history) {
		get().history = history;
	}
}
