/*
 * Places a prompt bitmap at a given point; promptPositionY is a shared vertical position for such
 * prompts.
 */
package cn.w38s.mahjong.ui.displayable.menu;

import android.graphics.Bitmap;
import android.graphics.Point;

import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;

public class PromptBitmap extends BitmapDisplayable {
	// 其他提示
	public static final int promptPositionY = 580;

	public PromptBitmap (Bitmap bitmap, Point position) {
		super(bitmap, position);
	}
}
