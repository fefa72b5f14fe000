package cn.w38s.mahjong.utils;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws text into rectangles: one line sized to fit, a block wrapped by character, and the styled
 * entries of a prompt box.
 */
public class TextDrawer {

    /**
     * The prompt box: top and bottom margins, side padding, and the inset its region already has.
     */
    private static final int TOP_HEIGHT = 30;
    private static final int BOTTOM_HEIGHT = 50;
    private static final int ROUND_WIDTH = 50;
    private static final int REGION_INSET = 8;

    /**
     * CoreDraw's default textColor: the colour then comes from its A, R, G, B values.
     */
    private static final int ARGB_COLOR = 0xfffffffe;

    /**
     * Sets the paint's text size to the region height, smaller if the text would be wider than
     * the region, and draws the text vertically centred.
     */
    public static void drawTextInLine(Canvas canvas, Paint paint, String text, Rect region, boolean alignCenter) {
        if (text == null || text.length() == 0) {
            return;
        }
        paint.setTextSize(region.height());
        float textWidth = paint.measureText(text);
        if (textWidth > region.width()) {
            paint.setTextSize(region.height() * region.width() / textWidth);
            textWidth = paint.measureText(text);
        }
        Paint.FontMetrics fm = paint.getFontMetrics();
        float x = alignCenter ? region.exactCenterX() - textWidth / 2 : region.left;
        float y = region.exactCenterY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, x, y, paint);
    }

    /**
     * Keeps the paint's text size and wraps by character to the region width; the block is
     * centred vertically when it fits, otherwise it starts at the top.
     */
    public static void drawTextInRegion(Canvas canvas, Paint paint, String text, Rect region) {
        if (text == null || text.length() == 0) {
            return;
        }
        List<String> lines = wrap(paint, text, region.width());
        Paint.FontMetrics fm = paint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        float top = region.top;
        float blockHeight = lineHeight * lines.size();
        if (blockHeight < region.height()) {
            top += (region.height() - blockHeight) / 2;
        }
        for (String line : lines) {
            canvas.drawText(line, region.left, top - fm.ascent, paint);
            top += lineHeight;
        }
    }

    /**
     * Height of a prompt box of the given width holding the entries.
     */
    public int computePromptHeight(String[] text, CoreDraw[] coreDraw, int width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        float contentHeight = drawEntries(null, paint, text, coreDraw, 0, 0, width - 2 * ROUND_WIDTH);
        return TOP_HEIGHT + (int) Math.ceil(contentHeight) + BOTTOM_HEIGHT;
    }

    /**
     * Draws the entries inside a prompt region (already inset), laid out as computePromptHeight
     * measured them.
     */
    public void drawMultiLineText(Canvas canvas, Paint paint, String[] text, CoreDraw[] coreDraw, Rect region) {
        int padding = ROUND_WIDTH - REGION_INSET;
        drawEntries(canvas, paint, text, coreDraw, region.left + padding, region.top + TOP_HEIGHT - REGION_INSET,
                region.width() - 2 * padding);
    }

    /**
     * Lays out entry i with coreDraw[i] (size, colour, section gap before it, first-line indent in
     * full-width blanks, centring), drawing only when canvas is set; returns the height used.
     */
    private float drawEntries(Canvas canvas, Paint paint, String[] text, CoreDraw[] coreDraw, float left, float top,
            int width) {
        float y = top;
        for (int i = 0; i < text.length; i++) {
            CoreDraw style = coreDraw[i];
            paint.setTextSize(style.getTextSize());
            if (style.getTextColor() != ARGB_COLOR) {
                paint.setColor(style.getTextColor());
            } else {
                paint.setColor(Color.argb(style.getTextColorA(), style.getTextColorR(), style.getTextColorG(),
                        style.getTextColorB()));
            }
            y += style.getSectionSpace() * style.getTextSize();

            StringBuilder entry = new StringBuilder();
            for (int b = 0; b < style.getBlankSpace(); b++) {
                entry.append('\u3000');
            }
            entry.append(text[i]);

            Paint.FontMetrics fm = paint.getFontMetrics();
            float lineHeight = fm.descent - fm.ascent;
            for (String line : wrap(paint, entry.toString(), width)) {
                if (canvas != null) {
                    float x = style.getAlignCenter() ? left + (width - paint.measureText(line)) / 2 : left;
                    canvas.drawText(line, x, y - fm.ascent, paint);
                }
                y += lineHeight;
            }
        }
        return y - top;
    }

    /**
     * Splits at '\n', then by character wherever the next one would pass the width (measured in
     * whole pixels); a line keeps at least one character.
     */
    private static List<String> wrap(Paint paint, String text, int width) {
        List<String> lines = new ArrayList<String>();
        for (String paragraph : text.split("\n", -1)) {
            int start = 0;
            for (int end = start + 2; end <= paragraph.length(); end++) {
                if ((int) paint.measureText(paragraph, start, end) > width) {
                    lines.add(paragraph.substring(start, end - 1));
                    start = end - 1;
                    end = start + 1;
                }
            }
            lines.add(paragraph.substring(start));
        }
        return lines;
    }
}
