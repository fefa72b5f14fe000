/*
 * A button that draws a text label over its normal or pressed bitmap, using one paint and a
 * rectangle the text is fitted into. setLabel works that rectangle out from the current paint, so
 * it must run after the text size is set, as the constructor does.
 */
package cn.w38s.mahjong.ui.displayable.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.utils.TextDrawer;

public class LabelButton extends ButtonDisplayable {

	private String label;
	
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	
	private Rect region;

	public LabelButton(Bitmap tileNormal, Bitmap tilePressed, Point position, String label) {
		super(tileNormal, tilePressed, position);
		paint.setColor(MjResources.get().getColor(R.color.button_text_color));
		// Text size is half the button height, for example 40 for an 80-pixel button.
		paint.setTextSize(height * 0.5f);
		paint.setShadowLayer(1, 0, 1, Color.BLACK);
		setLabel(label, paint);
	}

	public LabelButton(Bitmap tileNormal, Bitmap tilePressed, Point position) {
		this(tileNormal, tilePressed, position, "");
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (label != null) {
			TextDrawer.drawTextInRegion(canvas, paint, label, region);
		}
	}

	public void setLabel(String label, Paint paint) {
		this.label = label;
		if (paint != null) {
			this.paint = paint;
		}
		int textWidth = (int) this.paint.measureText(label);
		region = new Rect(0, 0, width, height);
		// The horizontal inset leaves a box as wide as the measured text, centred: a 200-wide
		// button with 120-wide text is inset 40 on each side, and a sixth of the height is trimmed
		// from top and bottom.
		region.inset((width - textWidth) / 2, height / 6);
		region.offset(0, 8);
	}
	
	public void setLabel(String label) {
	    setLabel(label, null);
	}

	public String getLabel() {
		return label;
	}
}
