/*
 * A Button whose three constructors each apply the shared MjResources typeface, but only if
 * MjResources is prepared. Each then sets the text size to 35 sp and adds a black shadow with
 * radius 1, offset one unit downward.
 */
package cn.w38s.mahjong.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Button;

public class SpecificTypefaceButton extends Button {

	public SpecificTypefaceButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Before MjResources is prepared, the button can still be built and keeps the default
		// typeface.
		if (MjResources.isPrepared()) {
			setTypeface(MjResources.get().getTypeface());
		}
		setTextSize(35);
		setShadowLayer(1, 0, 1, Color.BLACK);
	}

	public SpecificTypefaceButton(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if (MjResources.isPrepared()) {
			setTypeface(MjResources.get().getTypeface());
		}
		setTextSize(35);
		setShadowLayer(1, 0, 1, Color.BLACK);
	}

	public SpecificTypefaceButton(Context context) {
		super(context);
		if (MjResources.isPrepared()) {
			setTypeface(MjResources.get().getTypeface());
		}
		setTextSize(35);
		setShadowLayer(1, 0, 1, Color.BLACK);
	}

}
