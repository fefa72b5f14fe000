/*
 * Shows the possible chi groupings for a target tile. Each Group pairs the target with two partner
 * tiles in one prebuilt bitmap drawn over a background. Touches reach handleEvent in screen
 * coordinates, are shifted into panel space and hit-tested against cached per-group rectangles.
 * Moving over a group highlights it, and lifting over it returns that group's index. A FadeAction,
 * once started, sets the alpha of the shared paint used for the background and every group until
 * it completes and fires its callback.
 */
package cn.w38s.mahjong.ui.displayable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.action.ActionCallback;
import cn.w38s.mahjong.ui.displayable.action.FadeAction;

import java.util.ArrayList;
import java.util.List;

public class ChiCaseDisplayable extends Displayable {

    public static final Point TWO_GROUP_POSITION = new Point(303, 472), THREE_GROUP_POSITION = new Point(202, 472);
    public static final Point GRP1_OFFSET = new Point(24, 15),
            GRP2_OFFSET = new Point(227, 15), GRP3_OFFSET = new Point(431, 15);

    private Bitmap background;
    private List<Group> groups;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Rect[] groupRegions;
    private FadeAction fadeAction;

    public ChiCaseDisplayable(Point position, Card target, Card[] partners) {
        super(position);

        // Three partners make two groups and four make three, so the background is chosen to match
        // the group count.
        background = MjResources.get().getBitmap(partners.length == 3 ? R.drawable.chi_case_bg_2
                : R.drawable.chi_case_bg_3);

        groups = new ArrayList<>();
        // Groups take consecutive partner pairs: partners [a, b, c] give (a, b) and (b, c), and a
        // fourth partner d adds (c, d).
        groups.add(new Group(GRP1_OFFSET, target, partners[0], partners[1]));
        groups.add(new Group(GRP2_OFFSET, target, partners[1], partners[2]));
        if (partners.length > 3)
            groups.add(new Group(GRP3_OFFSET, target, partners[2], partners[3]));
    }

    @Override
    public void draw(Canvas canvas) {
        if (fadeAction != null) {
            int alpha = fadeAction.getAlpha();
            // Alpha is read before the completion check, so the last frame still draws at the
            // action's final alpha.
            if (fadeAction.isCompleted()) {
                ActionCallback actionCallback = fadeAction.getCallback();
                if (actionCallback != null)
                    actionCallback.onActionCompleted();

                fadeAction = null;
            }

            paint.setAlpha(alpha);
        }

        canvas.save();
        canvas.translate(position.x, position.y);
        canvas.drawBitmap(background, 0, 0, paint);
        for (Group g : groups)
            g.draw(canvas, paint);
        canvas.restore();
    }

    /**
     * Returns a group index only for ACTION_UP inside a group, and -1 in every other case.
     * ACTION_UP anywhere clears the highlight, while ACTION_MOVE over a group highlights it, so a
     * drag followed by a release selects that group.
     */
    public int handleEvent(MotionEvent event) {
        int action = event.getAction();

        Point p = new Point((int) event.getX(), (int) event.getY());
        p.offset(-position.x, -position.y);
        int hit = hitTest(p);

        if (hit < 0) {
            if (action == MotionEvent.ACTION_UP)
                selectGroup(-1);
            return -1;
        }

        if (action == MotionEvent.ACTION_UP) {
            selectGroup(-1);
            return hit;
        }

        if (action == MotionEvent.ACTION_MOVE)
            selectGroup(hit);

        return -1;
    }

    private int hitTest(Point point) {
        // Three regions always exist, but only the first groups.size() are tested, so a two-group
        // panel ignores the third.
        Rect[] regions = calcGroupRegions();
        int len = groups.size();
        for (int i = 0; i < len; i++) {
            Rect r = regions[i];
            if (r.contains(point.x, point.y))
                return i;
        }
        return -1;
    }

    private Rect[] calcGroupRegions() {
        // Built once on first use and cached. Each region spans three standing-bottom tile widths
        // and one tile height, starting at its group offset.
        if (groupRegions == null) {
            MjResources res = MjResources.get();
            int cw = res.getCardWidth(Posture.StandBottom);
            int ch = res.getCardHeight(Posture.StandBottom);
            groupRegions = new Rect[] {
                    new Rect(GRP1_OFFSET.x, GRP1_OFFSET.y, GRP1_OFFSET.x + cw * 3, GRP1_OFFSET.y + ch),
                    new Rect(GRP2_OFFSET.x, GRP2_OFFSET.y, GRP2_OFFSET.x + cw * 3, GRP2_OFFSET.y + ch),
                    new Rect(GRP3_OFFSET.x, GRP3_OFFSET.y, GRP3_OFFSET.x + cw * 3, GRP3_OFFSET.y + ch) };
        }
        return groupRegions;
    }

    private void selectGroup(int index) {
        for (int i = 0; i < groups.size(); i++)
            groups.get(i).setHightLight(index == i);
    }

    public void startFade(FadeAction action) {
        this.fadeAction = action;
        setRemovable(false);
    }

    public static class Group {
        private Bitmap bitmap;
        private Point position;

        private boolean hightLight;

        public Group(Point position, Card target, Card card1, Card card2) {
            this.position = position;
            bitmap = MjResources.get().createChiCaseGroup(target, card1, card2);
        }

        public void draw(Canvas canvas, Paint paint) {
            canvas.save();
            canvas.translate(position.x, position.y);
            // The highlight is drawn first and 9 pixels up and left of the group, so it sits
            // behind and around the tiles.
            if (hightLight) {
                canvas.drawBitmap(MjResources.get().getBitmap(R.drawable.chi_case_hl_bg), -9, -9, paint);
            }
            canvas.drawBitmap(bitmap, 0, 0, paint);
            canvas.restore();
        }

        public void setHightLight(boolean hightLight) {
            this.hightLight = hightLight;
        }
    }
}
