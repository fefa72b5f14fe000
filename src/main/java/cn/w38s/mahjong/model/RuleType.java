/*
 * Two rule sets, GuoBiao and SiChuan, with a predicate for each.
 */
package cn.w38s.mahjong.model;

public enum RuleType {
	GuoBiao, SiChuan;

	public boolean isGuoBiao() {
		return this == GuoBiao;
	}

	public boolean isSiChuan() {
		return this == SiChuan;
	}
}
