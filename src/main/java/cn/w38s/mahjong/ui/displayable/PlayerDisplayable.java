/*
 * Draws one seat's player info bar at a fixed screen point. getPosition maps each of the four seat
 * directions to its coordinates. draw builds the bar bitmap from the role on first use and reuses
 * it afterwards; in match mode the role is treated as a MatchMember.
 */
package cn.w38s.mahjong.ui.displayable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import cn.w38s.mahjong.logic.match.MatchMember;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.ui.MjResources;

public class PlayerDisplayable extends Displayable {

    public static final int OUTSIDE_X = 384;
    public static final int OUTSIDE_Y = 706;

    public static final int LEFT_X = 0;
    public static final int LEFT_Y = 256;

    public static final int INSIDE_X = 384;
    public static final int INSIDE_Y = 0;

    public static final int RIGHT_X = 962;
    public static final int RIGHT_Y = 256;

    protected Dir dir;

    protected Role role;

    private boolean match;

    protected Bitmap infoBar;

    protected boolean removable;

    public PlayerDisplayable(Point position, Dir dir, Role role, boolean match) {
        super(position);
        this.dir = dir;
        this.role = role;
        this.match = match;
    }

    public static Point getPosition(Dir dir) {
        // Stays null, and is returned as null, when dir matches none of the four cases.
        Point position = null;
        switch (dir) {
        case Outside:
            position = new Point(OUTSIDE_X, OUTSIDE_Y);
            break;
        case Left:
            position = new Point(LEFT_X, LEFT_Y);
            break;
        case Inside:
            position = new Point(INSIDE_X, INSIDE_Y);
            break;
        case Right:
            position = new Point(RIGHT_X, RIGHT_Y);
            break;
        }
        return position;
    }

    @Override
    public void draw(Canvas canvas) {
        if (infoBar == null) {
            MjResources res = MjResources.get();
            // Because of the cast, match mode requires the role to be a MatchMember; any other
            // role throws ClassCastException here.
            if (match) {
                infoBar = res.createMatchMemberInfoBar((MatchMember) role, dir);
            } else {
                infoBar = res.createPlayerInfoBar(role, dir);
            }
        }
        canvas.drawBitmap(infoBar, position.x, position.y, null);
    }
}
