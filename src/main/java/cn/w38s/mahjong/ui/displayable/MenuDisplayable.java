/*
 * An abstract animated action menu: subclasses supply the button regions, the matching actions,
 * the menu origin and the composed bitmap. startMove hands the menu a MoveAction. draw then
 * follows that action's position every frame and, once it completes, marks the menu ready for
 * touches and fires its callback. The bitmap is composed on first draw and recomposed only after
 * the selected action changes.
 */
package cn.w38s.mahjong.ui.displayable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import cn.w38s.mahjong.model.InteractiveAction;
import cn.w38s.mahjong.model.MenuOption;
import cn.w38s.mahjong.ui.displayable.action.ActionCallback;
import cn.w38s.mahjong.ui.displayable.action.MoveAction;

public abstract class MenuDisplayable extends Displayable {

    protected InteractiveAction selectedAction;

    protected MenuOption option;

    protected boolean animationFinished;

    protected MoveAction moveAction;

    protected Bitmap menuBitmap;

    private boolean dirty;

    public MenuDisplayable(Point position, MenuOption option) {
        super(position);
        this.option = option;
    }

    public void startMove(MoveAction moveAction) {
        moveAction.setFrom(position);
        this.moveAction = moveAction;
    }

    /**
     * Touches count only after the move finishes. The point is shifted in place to menu-local
     * coordinates and matched against the parallel regions and actions arrays. The first hit whose
     * action the option allows is returned, otherwise null.
     */
    public InteractiveAction onTouched(Point point) {
        if (animationFinished) {
            positionConvert(point);
            Rect[] regions = getRegions();
            InteractiveAction[] actions = getActions();
            for (int i = 0; i < actions.length; i++) {
                Rect r = regions[i];
                if (r.contains(point.x, point.y)) {
                    InteractiveAction a = actions[i];
                    if (option.contains(a)) {
                        return a;
                    }
                }
            }
        }
        return null;
    }

    @Override
    public void draw(Canvas canvas) {
        if (moveAction != null) {
            position = moveAction.getPosition();
            if (moveAction.isCompleted()) {
                animationFinished = true;
                ActionCallback callback = moveAction.getCallback();
                // Cleared before the callback runs, so a callback that starts a new move is not
                // overwritten.
                moveAction = null;
                if (callback != null) {
                    callback.onActionCompleted();
                }
            }
        }
        if (menuBitmap == null || dirty) {
            menuBitmap = composeMenuBitmap();
            dirty = false;
        }
        canvas.drawBitmap(menuBitmap, position.x, position.y, null);
    }

    public Point positionConvert(Point point) {
        point.x -= getStartX();
        point.y -= getStartY();
        return point;
    }

    public void setSelectedAction(InteractiveAction selectedAction) {
        // The OR keeps a pending redraw even if the selection flips back before the next draw;
        // setting the same action again causes no recomposition.
        this.dirty |= this.selectedAction != selectedAction;
        this.selectedAction = selectedAction;
    }

    protected abstract Rect[] getRegions();

    protected abstract int getStartX();

    protected abstract int getStartY();

    protected abstract int getWidth();

    protected abstract int getHeight();

    protected abstract Bitmap composeMenuBitmap();

    protected abstract InteractiveAction[] getActions();
}
