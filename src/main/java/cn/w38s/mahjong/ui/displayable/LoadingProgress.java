/*
 * Loading bar drawn as a fixed frame bitmap with a fill drawable. The fill's right edge advances
 * 25 pixels on each draw until it reaches the frame width minus 15, so it tracks the number of
 * draws rather than any loading state.
 */
package cn.w38s.mahjong.ui.displayable;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.utils.BitmapUtils;

public class LoadingProgress extends AbstractDisplayable {

    private Bitmap progressTotal;
    private Drawable progressNow;

    private int total;
    private int now;

    public LoadingProgress(Context context) {
        super(542, 54);

        progressTotal = BitmapUtils.loadResource(context, R.drawable.progress_total);
        progressNow = context.getResources().getDrawable(R.drawable.progress_now);
        progressNow.setBounds(new Rect(15, 13, 20, 33));

        total = progressTotal.getWidth() - 15;

        // The 542 by 54 size passed to the superclass is replaced by the frame bitmap's actual
        // size.
        width = progressTotal.getWidth();
        height = progressTotal.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(progressTotal, 0, 0, null);

        updateProgress();
        progressNow.draw(canvas);
    }

    private void updateProgress() {
        Rect now = progressNow.getBounds();

        // Clamping holds the fill at total. With a 542-pixel frame, total is 527, and the edge
        // goes 20, 45, 70 and so on, reaching 527 on the 21st draw.
        if (this.now <= total)
            this.now = now.right + 25;

        if (this.now > total)
            this.now = total;

        now.set(now.left, now.top, this.now, now.bottom);
    }
}
