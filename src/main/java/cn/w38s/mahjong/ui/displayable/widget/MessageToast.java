/*
 * A toast 180 pixels high instead of 90 that fits its text into the region with drawTextInRegion
 * instead of one line.
 */
package cn.w38s.mahjong.ui.displayable.widget;

import android.graphics.Canvas;

import cn.w38s.mahjong.utils.TextDrawer;

public class MessageToast extends Toast {

    public static MessageToast create(String text) {
        return new MessageToast(text, TOAST_STAY);
    }

    protected MessageToast(String text, long stayTime) {
        super(text, stayTime, 180);
    }

    @Override
    protected void onDrawContext(Canvas canvas) {
        TextDrawer.drawTextInRegion(canvas, paint, text, region);
    }

}
