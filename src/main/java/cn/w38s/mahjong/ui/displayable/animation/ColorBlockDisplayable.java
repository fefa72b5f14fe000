/*
 * Fills its width-by-height area with one solid colour. Position, visibility and any animation
 * come from AbstractDisplayable's draw, which calls onDraw with the canvas already moved to the
 * block's origin.
 */
package cn.w38s.mahjong.ui.displayable.animation;

import android.graphics.Canvas;
import android.graphics.Rect;

public class ColorBlockDisplayable extends AbstractDisplayable {
	
	protected int color;
	
	public ColorBlockDisplayable(int color, int width, int height) {
		super(width, height);
		
		this.color = color;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.save();
		canvas.clipRect(new Rect(0, 0, width, height));
		canvas.drawColor(color);
		
		canvas.restore();
	}
	
}
