/*
 * Shows the human player's match table assignment. It draws a background, a table image with the
 * table number printed on it, and four player info cards around a fixed centre: the human below,
 * partners to the right, opposite and left. Below these go two description lines and a tip to tap
 * and continue. MatchManager supplies the human actor and the table partners once, at
 * construction. A touch release, accepted at most once every three seconds, calls the listener set
 * through setOnClickListener with a null argument.
 */
package cn.w38s.mahjong.ui.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.Scene;
import cn.w38s.mahjong.logic.match.MatchManager;
import cn.w38s.mahjong.logic.match.MatchMember;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;
import cn.w38s.mahjong.utils.TextDrawer;

import java.util.Map;

public class MatchGroupingScene extends Scene {
    private static final int HORIZONTAL_MARGIN = 65;
    private static final int VERTICAL_MARGIN = 55;
    private static final int CENTER_X = 512;
    private static final int CENTER_Y = 310;

    /**
     * Starts at 0, so the first release is always accepted, because the current epoch time is far
     * more than 3000 milliseconds past 0.
     */
    private long lastPressTime;
    private ButtonDisplayable.OnClickListener onClickListener;

    public MatchGroupingScene() {
        init();
    }

    private void init() {
        MjResources res = MjResources.get();
        addChild(new BitmapDisplayable(res.getBitmap(R.drawable.match_grouping_bg)));
        MatchManager manager = MatchManager.get();
        MatchMember human = manager.getHumanActor();

        Bitmap tableTile = createTableImage(res, human.getTableId());
        BitmapDisplayable table = new BitmapDisplayable(tableTile);
        // Centres the table image on (512, 310).
        table.getPosition().set(CENTER_X - table.getWidth() / 2, CENTER_Y - table.getHeight() / 2);
        addChild(table);

        Map<Dir, MatchMember> partners = manager.getTablePartners();

        Bitmap image = res.createMatchPlayerInfo(human);
        // The human's card top sits 55 pixels below the centre.
        addChild(new BitmapDisplayable(image, new Point(CENTER_X - image.getWidth() / 2, CENTER_Y + VERTICAL_MARGIN)));

        image = res.createMatchPlayerInfo(partners.get(Dir.Right));
        // The right partner's left edge is 65 pixels right of the centre, with the card's vertical
        // middle 15 pixels below the centre.
        addChild(new BitmapDisplayable(image, new Point(CENTER_X + HORIZONTAL_MARGIN,
                CENTER_Y - image.getHeight() / 2 + 15)));

        image = res.createMatchPlayerInfo(partners.get(Dir.Inside));
        // The opposite partner's bottom edge sits 50 pixels above the centre: 55 minus the 5-pixel
        // nudge.
        addChild(new BitmapDisplayable(image, new Point(CENTER_X - image.getWidth() / 2,
                CENTER_Y - VERTICAL_MARGIN - image.getHeight() + 5)));

        image = res.createMatchPlayerInfo(partners.get(Dir.Left));
        addChild(new BitmapDisplayable(image, new Point(CENTER_X - HORIZONTAL_MARGIN - image.getWidth(),
                CENTER_Y - image.getHeight() / 2 + 15)));


        int width = 500;
        int height = 250;
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(res.getColor(R.color.yellow));
        final String first_line = MjResources.getString(R.string.match_first_desc1);
        final String second_line = MjResources.getString(R.string.match_first_desc2);
        final Rect firstLineRegion = new Rect(0, 0, width, 35);
        final Rect secondLineRegion = new Rect(firstLineRegion);
        // Each line region is 35 pixels tall, and the second begins 50 pixels below the first.
        secondLineRegion.offset(0, 50);
        // Placing the 500-pixel-wide text box at x 262 centres it on x 512, since 262 + 250 = 512.
        Point pos = new Point(262, 570);

        addChild(new AbstractDisplayable(pos, width, height) {
            @Override
            protected void onDraw(Canvas canvas) {
                TextDrawer.drawTextInLine(canvas, paint, first_line, firstLineRegion, true);
                TextDrawer.drawTextInLine(canvas, paint, second_line, secondLineRegion, true);
            }
        });

        Bitmap continueLabel = MjResources.createTips(MjResources.getString(R.string.message_click_to_continue), Color.WHITE);
        addChild(new BitmapDisplayable(continueLabel, new Point((ScreenDefine.WIDTH - continueLabel.getWidth()) / 2, 725)));
    }

    private Bitmap createTableImage(MjResources res, int tableNo) {
        Bitmap image = res.getBitmap(R.drawable.table);
        int width = image.getWidth();
        int height = image.getHeight();
        // Copies the table bitmap into a new ARGB_8888 bitmap so that text can be drawn over it.
        Bitmap tableImage = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(tableImage);
        canvas.drawBitmap(image, 0, 0, null);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(255, 253, 161, 0));
        int regionWidth = 90;
        int regionHeight = 30;
        // A 90 by 30 region centred on the image; a 200 by 120 table gives the rectangle (55, 45)
        // to (145, 75).
        Rect region = new Rect((width - regionWidth) / 2, (height - regionHeight) / 2,
                (width + regionWidth) / 2, (height + regionHeight) / 2);
        String tableStr = String.format(MjResources.getString(R.string.table_no), tableNo);
        TextDrawer.drawTextInLine(canvas, paint, tableStr, region, true);
        return tableImage;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = false;
        // Only the release of a touch counts; all other actions return false.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            long current = System.currentTimeMillis();
            // Ignore taps within 3 seconds of the last accepted one
            if (current - lastPressTime >= 3000) {
                lastPressTime = current;
                if (onClickListener != null) {
                    // null is passed because the tap does not come from a button.
                    onClickListener.onClick(null);
                }
                // Returns true only for an accepted release; a release within 3000 milliseconds of
                // the last accepted one returns false.
                handled = true;
            }
        }
        return handled;
    }

    public void setOnClickListener(ButtonDisplayable.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }
}
