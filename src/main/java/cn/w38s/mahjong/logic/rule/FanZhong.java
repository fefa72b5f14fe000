/*
 * A scoring item with a fan value, used by sumFanShu and sortFanZhong, and a display name that
 * needs an Android Context to resolve.
 */
package cn.w38s.mahjong.logic.rule;

import android.content.Context;

public interface FanZhong {
	
	public abstract String getName(Context context);

	public abstract int getFanShu();

}
