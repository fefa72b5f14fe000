/*
 * A TextView whose three constructors each switch to the typeface held by MjResources, but only
 * once MjResources reports it is prepared. Earlier views keep the default typeface. Unlike the
 * button, it leaves size and shadow alone.
 */
package cn.w38s.mahjong.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SpecificTypefaceTextView extends TextView {

	public SpecificTypefaceTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (MjResources.isPrepared()) {
			setTypeface(MjResources.get().getTypeface());
		}
	}

	public SpecificTypefaceTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		if (MjResources.isPrepared()) {
			setTypeface(MjResources.get().getTypeface());
		}
	}

	public SpecificTypefaceTextView(Context context) {
		super(context);
		if (MjResources.isPrepared()) {
			setTypeface(MjResources.get().getTypeface());
		}
	}

}
