/*
 * Collects SummaryGang records grouped by Dir, creating each direction's list on its first record
 * and appending later ones in call order. SummaryGang holds a card fixed at construction plus a
 * hand type, gang and chuPai directions and a valid-player set filled in through setters.
 */
package cn.w38s.mahjong.model.data;

import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.Hand;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 按方位记录杠的信息
 *
 */
public class SCMJSummaryData implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * Keys appear only after recordSummaryGang, so looking up a direction with no records returns
	 * null.
	 */
	private Map<Dir, List<SummaryGang>> summaryGangs = new HashMap<Dir, List<SummaryGang>>(4);

	/**
	 * Returns the live map itself, so changes by the caller alter this record.
	 */
	public Map<Dir, List<SummaryGang>> getSummaryGangs() {
		return summaryGangs;
	}

	public void recordSummaryGang(Dir dir, SummaryGang summaryGang) {
		// Creates the list lazily with room for 3 entries.
		if (!summaryGangs.containsKey(dir)) {
			summaryGangs.put(dir, new ArrayList<SummaryGang>(3));
		}
		summaryGangs.get(dir).add(summaryGang);
	}

	public static class SummaryGang implements Serializable {
		private static final long serialVersionUID = 1L;
		private Hand.HandType handType;
		private Card gangCard;
		/**
		 * These three fields are package-private, so same-package code can read and set them
		 * without the accessors.
		 */
		Dir gangDir;
		Dir chuPaiDir;
		Set<Dir> validPlayers;

		/**
		 * gangCard has no setter, so the card stays fixed; handType stays null until setHandType
		 * is called.
		 */
		public SummaryGang(Card gangCard) {
			this.gangCard = gangCard;
		}

		/**
		 * Keeps the given set by reference; no copy is taken.
		 */
		public void setValidPlayers(Set<Dir> validPlayers) {
			this.validPlayers = validPlayers;
		}

		public Hand.HandType getType() {
			return handType;
		}

		public void setHandType(Hand.HandType handType) {
			this.handType = handType;
		}

		public Dir getGangDir() {
			return gangDir;
		}

		public void setGangDir(Dir gangDir) {
			this.gangDir = gangDir;
		}

		public Dir getChuPaiDir() {
			return chuPaiDir;
		}

		public void setChuPaiDir(Dir chuPaiDir) {
			this.chuPaiDir = chuPaiDir;
		}

		public Set<Dir> getValidPlayers() {
			return validPlayers;
		}
		
		public Card getGangCard() {
			return gangCard;
		}
	}
}
