/*
 * Builds the dialog confirming sign-up for the match rule returned by Config.getSignedMatch. It
 * shows two golden text lines naming that rule as GuoBiao or Sichuan, and yes and no buttons near
 * the bottom edge. The buttons are created at the origin and then moved, because their placement
 * depends on their own width and height.
 */
package cn.w38s.mahjong.ui.scene;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.model.RuleType;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.ConfirmDialog;
import cn.w38s.mahjong.ui.displayable.widget.StandardButton;
import cn.w38s.mahjong.utils.TextDrawer;

/**
 * dialog to confirm user sign up match
 * 
 */
public class ConfirmMatchDialog extends ConfirmDialog {

	public ConfirmMatchDialog() {
		super(530, 214);
	}

	@Override
	protected void onSetupComponent() {
		final MjResources res = MjResources.get();

		BitmapDisplayable bg = new BitmapDisplayable(
				res.getBitmap(R.drawable.dialog_bg));

		// buttons
		confirmButton = new StandardButton(new Point(),
				MjResources.getString(R.string.label_yes));
		cancelButton = new StandardButton(new Point(),
				MjResources.getString(R.string.label_no));

		int horizontalMargin = 100;
		// Confirm starts 50 px right of center and no ends 50 px left of it. Both tops sit 25 px
		// above the bottom edge; a 60-high button in the 214-high dialog gets y = 214 - 60 - 25 =
		// 129.
		confirmButton.getPosition().set(
				(this.width + horizontalMargin) / 2,
				height - confirmButton.getHeight() - 25);
		cancelButton.getPosition().set(
				(this.width - horizontalMargin) / 2 - cancelButton.getWidth(),
				confirmButton.getPosition().y);

		// info: text
		RuleType rule = Config.get().getSignedMatch();
		// Any rule that is not GuoBiao is labeled with the Sichuan name.
		String ruleName = MjResources.getString(rule.isGuoBiao() ? R.string.mahjong_type_guobiao : R.string.mahjong_type_sichuan);
		// Each string resource is the format pattern, and the rule name is its only argument.
		final String first_line = String.format(MjResources.getString(R.string.confirm_match_first), ruleName);
		final String second_line = String.format(MjResources.getString(R.string.confirm_match_second), ruleName);

		final Paint paint  = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(res.getColor(R.color.golden));
		paint.setTextSize(26.0f);

		int width = 410;
		// Centers the 410-wide block: (530 - 410) / 2 = 60, so both rows span x 60–470. The rows
		// are 23 px tall and 33 px apart, at y 25–48 and 58–81.
		int startX = (this.width - width) / 2;
		int startY = 25;
		final Rect leftRegion = new Rect(startX, startY, startX + width, startY + 23);
		final Rect rightRegion = new Rect(startX, startY + 33, startX + width, startY + 33 + 23);

		// The text layer is the full dialog size, so the regions above already carry the centering
		// offsets in dialog coordinates.
		AbstractDisplayable info = new AbstractDisplayable(this.width, height) {
			@Override
			protected void onDraw(Canvas canvas) {
				TextDrawer.drawTextInLine(canvas, paint, first_line, leftRegion, true);
				TextDrawer.drawTextInLine(canvas, paint, second_line, rightRegion, true);
			}
		};

		this.addChild(bg, info, confirmButton, cancelButton);
	}
}
