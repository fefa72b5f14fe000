/*
 * Base scene for a confirm/cancel dialog; a subclass must create confirmButton and cancelButton in
 * onSetupComponent, which the constructor calls.
 */
package cn.w38s.mahjong.ui.displayable.widget;

import cn.w38s.mahjong.Scene;

public abstract class ConfirmDialog extends Scene {
	protected StandardButton confirmButton, cancelButton;

	public ConfirmDialog(int width, int height) {
		super(width, height, false);

		// Runs inside the superclass constructor, before any subclass field initializers or
		// constructor body have run.
		onSetupComponent();
	}

	public StandardButton getConfirmButton() {
		return confirmButton;
	}

	public StandardButton getCancelButton() {
		return cancelButton;
	}

	protected abstract void onSetupComponent();
}
