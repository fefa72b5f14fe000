/*
 * One player's ranking entry, posted field by field by uploadRankingItem.
 */
package cn.w38s.mahjong.http;

public class RankingItem {
	public String uid;
	public String nickname;
	public String district;
	public int wealth;
	public int level;
	public int experience;
	public String medal;
}
