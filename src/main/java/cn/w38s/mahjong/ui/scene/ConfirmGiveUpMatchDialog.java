/*
 * Builds the dialog asking the user to confirm giving up the current match. It holds a frame
 * bitmap, two centered yellow text lines, and OK and back buttons. onSetupComponent fills the
 * confirmButton and cancelButton fields inherited from ConfirmDialog. It then adds the frame, text
 * layer and both buttons as children.
 */
package cn.w38s.mahjong.ui.scene;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.Displayable;
import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.ConfirmDialog;
import cn.w38s.mahjong.ui.displayable.widget.StandardButton;
import cn.w38s.mahjong.utils.TextDrawer;

/**
 * this class implements a dialog that asks user to confirm giving up current match
 * 
 */
public class ConfirmGiveUpMatchDialog extends ConfirmDialog {

	public ConfirmGiveUpMatchDialog() {
		super(530, 214);
	}

	@Override
	protected void onSetupComponent() {
		final MjResources res = MjResources.get();

		// frame
		BitmapDisplayable bg = new BitmapDisplayable(
				res.getBitmap(R.drawable.dialog_bg));

		int horizontalMargin = 100;
		int buttonY = 120;
		int buttonWidth = 184;

		// The buttons sit on either side of a 100 px gap around the center. With width 530,
		// confirm starts at x = 315, and back (184 wide) starts at 215 - 184 = 31.
		Point pos = new Point((this.width + horizontalMargin) / 2, buttonY);
		confirmButton = new StandardButton(pos,
				MjResources.getString(R.string.label_ok));

		pos = new Point((this.width - horizontalMargin) / 2 - buttonWidth,
				buttonY);
		cancelButton = new StandardButton(pos,
				MjResources.getString(R.string.label_back));

		// info: text
		final String line_1 = MjResources
				.getString(R.string.give_up_line1);
		final String line_2 = MjResources
				.getString(R.string.give_up_line2);

		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(res.getColor(R.color.yellow)); // yellow

		int width = 400;
		// Each row is 25 px tall, and the second is shifted 35 px down, so the rows span y 8–33
		// and 43–68 inside the 75-high text layer.
		final Rect region_1 = new Rect(0, 8, width, 33);
		final Rect region_2 = new Rect(region_1);
		region_2.offset(0, 35);

		Displayable info = new AbstractDisplayable(width, 75) {
			@Override
			protected void onDraw(Canvas canvas) {
				TextDrawer.drawTextInLine(canvas, paint, line_1, region_1, true);
				TextDrawer.drawTextInLine(canvas, paint, line_2, region_2, true);
			}
		};
		// Centers the 400-wide text layer: (530 - 400) / 2 = 65 px from the dialog's left edge and
		// 20 px from its top.
		info.getPosition().offset((this.width - width) / 2, 20);

		// add children
		this.addChild(bg, info, confirmButton, cancelButton);
	}
}
