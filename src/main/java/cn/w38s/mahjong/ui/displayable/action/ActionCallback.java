/*
 * Single-method hook that an action can hold so its owner is told when the action has completed.
 */
package cn.w38s.mahjong.ui.displayable.action;

public interface ActionCallback {
	
	void onActionCompleted();
	
}
