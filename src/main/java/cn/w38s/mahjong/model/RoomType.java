/*
 * Room kinds split into Gb and Sc families; the helpers test family membership and whether the
 * room is one of the two Match kinds.
 */
package cn.w38s.mahjong.model;

public enum RoomType {
	GbDzc, GbZmc, GbNfc, GbMatch, ScDzc, ScZmc, ScNfc, ScMatch;
	
	public boolean isGbGame() {
		return this == GbDzc || this == GbZmc || this == GbNfc || this == GbMatch;
	}

	public boolean isScGame() {
		return this == ScDzc || this == ScZmc || this == ScNfc || this == ScMatch;
	}
	
	public boolean isMatch() {
		return this == GbMatch || this == ScMatch;
	}
}
