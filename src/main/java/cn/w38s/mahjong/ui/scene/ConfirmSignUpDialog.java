/*
 * Builds the dialog confirming the human player's role and match entry. It shows a background
 * bitmap with confirm and back buttons at fixed coordinates, and the role's head icon centered
 * near the top. It also draws the role name and the formatted match entry fee as white, shadowed
 * text. All parts are added as children in the order they are created.
 */
package cn.w38s.mahjong.ui.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Point;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.model.role.RoleCenter;
import cn.w38s.mahjong.model.values.WealthDefine;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.ConfirmDialog;
import cn.w38s.mahjong.ui.displayable.widget.StandardButton;

import java.text.NumberFormat;

/**
 * dialog to confirm user selected role & join match
 * 
 */
public class ConfirmSignUpDialog extends ConfirmDialog {

	public ConfirmSignUpDialog() {
		super(530, 337);
	}

	@Override
	protected void onSetupComponent() {
		final MjResources res = MjResources.get();

		// frame
		BitmapDisplayable background = new BitmapDisplayable(
				res.getBitmap(R.drawable.confirm_sign_up));

		// Fixed positions: back at x 55 on the left, confirm at x 292 on the right, both at y 240.
		confirmButton = new StandardButton(new Point(292, 240),
				MjResources.getString(R.string.label_ok));
		cancelButton = new StandardButton(new Point(55, 240),
				MjResources.getString(R.string.label_back));

		addChild(background, confirmButton, cancelButton);

		// info: head icon
		RoleCenter roleCenter = new RoleCenter(MjResources.getContext());
		Role role = roleCenter.getHumanRole();
		int headIconId = role.getIconIndex();
		// The role's icon index is used directly to look up the head-icon collection, so it must
		// be within that collection's range.
		Bitmap headIcon = roleCenter.getHeadIcons().get(headIconId);
		// Centered horizontally; a 100-wide icon in the 530-wide dialog lands at x = 215, y = 58.
		BitmapDisplayable headIconHolder = new BitmapDisplayable(headIcon,
				new Point((width - headIcon.getWidth()) / 2, 58));
		addChild(headIconHolder);

		// info: text
		final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.WHITE);
		paint.setTypeface(res.getTypeface());
		paint.setTextSize(24);
		paint.setShadowLayer(1.0f, 0f, 1.0f, Color.BLACK);
		paint.setTextAlign(Align.LEFT);

		final String name = role.getName();
		// Uses the default locale's grouping; for example, 10000 becomes 10,000 in an English
		// locale.
		final String entryFee = NumberFormat.getNumberInstance().format(WealthDefine.MATCH_ENTRY_FEE);

		AbstractDisplayable textHolder = new AbstractDisplayable(155, 60) {
			@Override
			protected void onDraw(Canvas canvas) {
				// The y values are baselines, so 20 and 53 keep both 24 px lines inside the
				// 60-high holder placed at (245, 135).
				canvas.drawText(name, 0, 20, paint);
				canvas.drawText(entryFee, 0, 53, paint);
			}
		};
		textHolder.getPosition().set(245, 135);
		addChild(textHolder);

	}

}
