/*
 * A displayable group used as a full screen, sized by default from ScreenDefine. Gaining focus
 * enables every ButtonDisplayable child and losing focus disables them, so only the focused
 * scene's buttons react.
 */
package cn.w38s.mahjong;

import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.Displayable;
import cn.w38s.mahjong.ui.displayable.animation.DisplayableGroup;
import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;

/**
 * 场景类
 * 
 * 
 */
public class Scene extends DisplayableGroup<Displayable> {

	public Scene(int width, int height, boolean simpleMode) {
		super(width, height, simpleMode);
	}

	public Scene() {
		this(ScreenDefine.WIDTH, ScreenDefine.HEIGHT, false);
	}

	protected void onGetFocus() {
		enableButtons();
	}

	/**
	 * Synchronized on the scene so the walk over children holds its lock; only ButtonDisplayable
	 * children are touched.
	 */
	public synchronized void enableButtons() {
		for (Displayable disp : children) {
			if (disp instanceof ButtonDisplayable) {
				((ButtonDisplayable) disp).setDisabled(false);
			}
		}
	}

	protected void onLoseFocus() {
		disableButtons();
	}

	public synchronized void disableButtons() {
		for (Displayable disp : children) {
			if (disp instanceof ButtonDisplayable) {
				((ButtonDisplayable) disp).setDisabled(true);
			}
		}
	}
}
