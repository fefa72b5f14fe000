/*
 * Draws a text string either inside a rectangle, wrapped or centred, or on a single baseline at a
 * point. Each instance works on its own copy of the given Paint and applies the game typeface when
 * resources are prepared. Later setters therefore never alter the caller's paint.
 */
package cn.w38s.mahjong.ui.displayable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;

import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.utils.TextDrawer;

public class TextDisplayable extends Displayable {

    protected Paint paint;

    protected Rect region;

    protected String text;

    protected boolean alignCenter;

    public TextDisplayable(String text, Paint paint, Rect region) {
        this.text = text;
        this.paint = new Paint(paint);
        this.region = region;
        if (MjResources.isPrepared()) {
            this.paint.setTypeface(MjResources.get().getTypeface());
        }
    }

    public TextDisplayable(String text, Paint paint, Point coords) {
        super(coords);
        this.text = text;
        this.paint = new Paint(paint);
        // Only the point form gets a shadow: 1 px radius, offset 1 px down, in the text's own
        // colour.
        this.paint.setShadowLayer(1, 0, 1, paint.getColor());
        if (MjResources.isPrepared()) {
            this.paint.setTypeface(MjResources.get().getTypeface());
        }
    }

    @Override
    public void draw(Canvas canvas) {
        if (region != null) {
            // alignCenter is consulted only when a region is set.
            if (alignCenter) {
                TextDrawer.drawTextInLine(canvas, paint, text, region, true);
            } else {
                TextDrawer.drawTextInRegion(canvas, paint, text, region);
            }
        } else {
            // Without a region, the position's y is the text baseline, since Canvas.drawText draws
            // from the baseline.
            canvas.drawText(text, position.x, position.y, paint);
        }
    }

    public boolean isAlignCenter() {
        return alignCenter;
    }

    public void setAlignCenter(boolean alignCenter) {
        this.alignCenter = alignCenter;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTypeface(Typeface tf) {
        paint.setTypeface(tf);
    }

    public void setShadowLayer(float radius, float dx, float dy, int color) {
        paint.setShadowLayer(radius, dx, dy, color);
    }
}
