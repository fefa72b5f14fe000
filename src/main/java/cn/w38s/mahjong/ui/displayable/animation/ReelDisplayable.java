/*
 * Draws three bitmaps centred on the screen: up stacked directly over down at the vertical centre,
 * with mid centred behind them. Before start() is called, and after the duration has passed, all
 * three are drawn unclipped. While the animation runs, mid is drawn through a clip rectangle that
 * getClipRect adjusts outward from the centre line by moveUp and moveDown. Up and down are then
 * drawn shifted by the same amounts. Each draw reads the animation clock, and the first draw past
 * the duration resets the state.
 */
package cn.w38s.mahjong.ui.displayable.animation;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.animation.AnimationUtils;

import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.Displayable;

public class ReelDisplayable extends Displayable {

    private static final int SCREEN_WIDTH = ScreenDefine.WIDTH;
    private static final int SCREEN_HEIGHT = ScreenDefine.HEIGHT;

    /**
     * Sentinel value for startTime; real readings of the animation clock are never negative.
     */
    private static final long NOT_STARTED_YET = -1L;

    private Point upStartPoint;
    private Point midStartPoint;
    private Point downStartPoint;

    private Bitmap mid;
    private Bitmap up;
    private Bitmap down;

    private int topY;
    private int bottomY;

    private long duration;
    private long startTime;

    private Rect clipRect;

    public ReelDisplayable(Bitmap up, Bitmap mid, Bitmap down) {
        this.up = up;
        this.mid = mid;
        this.down = down;

        this.duration = 500;

        clipRect = new Rect();

        int upWidth = up.getWidth();
        int upHeight = up.getHeight();

        int midWidth = mid.getWidth();
        int midHeight = mid.getHeight();

        int downWidth = down.getWidth();
        int downHeight = down.getHeight();

        // Example: with a screen 800 high and up and down both 40 high, up starts at y 360 and
        // down at y 400, so the two meet on the centre line.
        upStartPoint = new Point((SCREEN_WIDTH - upWidth) / 2, (SCREEN_HEIGHT - upHeight - downHeight) / 2);
        downStartPoint = new Point((SCREEN_WIDTH - downWidth) / 2, (upHeight + SCREEN_HEIGHT - downHeight) / 2);

        // Mid is centred vertically, with topY and bottomY as its top and bottom edges.
        topY = (SCREEN_HEIGHT - midHeight) / 2;
        bottomY = (midHeight + SCREEN_HEIGHT) / 2;

        midStartPoint = new Point((SCREEN_WIDTH - midWidth) / 2, topY);

        int centreY = SCREEN_HEIGHT / 2;
        // Starts with zero height: top and bottom both sit on centreY, and the rectangle spans
        // mid's left edge to its right edge.
        clipRect = new Rect(midStartPoint.x, centreY, (midWidth + SCREEN_WIDTH) / 2, centreY);

        startTime = NOT_STARTED_YET;
    }

    @Override
    public void draw(Canvas canvas) {
        long currentTime = AnimationUtils.currentAnimationTimeMillis();

        if (startTime == NOT_STARTED_YET) {
            canvas.drawBitmap(mid, midStartPoint.x, midStartPoint.y, null);
            canvas.drawBitmap(up, upStartPoint.x, upStartPoint.y, null);
            canvas.drawBitmap(down, downStartPoint.x, downStartPoint.y, null);
        } else if (currentTime - startTime > duration) {
            startTime = NOT_STARTED_YET;
        } else {
            final int moveUp = 0;
            final int moveDown = 0;

            // Saving before and restoring after drawing mid keeps this clip from cutting into up
            // and down.
            canvas.save(Canvas.CLIP_SAVE_FLAG);
            canvas.clipRect(getClipRect(currentTime, moveUp, moveDown));
            canvas.drawBitmap(mid, midStartPoint.x, midStartPoint.y, null);
            canvas.restore();

            canvas.drawBitmap(up, upStartPoint.x, upStartPoint.y + moveUp, null);
            canvas.drawBitmap(down, downStartPoint.x, downStartPoint.y + moveDown, null);
        }
    }

    private Rect getClipRect(long currentTime, int moveUp, int moveDown) {

        // Changes the shared clipRect in place, so adjustments add up across frames and start()
        // does not reset them.
        clipRect.top -= moveUp;
        clipRect.bottom += moveDown;
        return clipRect;
    }

    public void start() {
        this.startTime = AnimationUtils.currentAnimationTimeMillis();
    }

}
