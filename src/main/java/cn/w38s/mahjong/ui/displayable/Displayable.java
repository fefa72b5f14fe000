/*
 * Base for items drawn on the game canvas. Subclasses implement draw and may override the touch
 * and hover hooks, which consume nothing by default, and set or override the removable flag.
 */
package cn.w38s.mahjong.ui.displayable;

import android.graphics.Canvas;
import android.graphics.Point;
import android.view.MotionEvent;

public abstract class Displayable {

    protected boolean removable;
    protected Point position;

    protected Displayable(Point position) {
        // The constructor copies the given point, whereas setPosition stores the caller's Point
        // object itself.
        this.position = new Point(position);
    }

    protected Displayable() {
        this(new Point());
    }

    public abstract void draw(Canvas canvas);

    public boolean removable() {
        return removable;
    }

    public void setRemovable(boolean removable) {
        this.removable = removable;
    }

    public boolean onHoverEvent(MotionEvent event) {
        return false;
    }

    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }

    public void setPosition(Point position) {
        this.position = position;
    }

    public Point getPosition() {
        return position;
    }
}
