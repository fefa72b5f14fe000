/*
 * Holds child displayables that are drawn and hit-tested as one unit, plus an optional second list
 * of "top" children. Top children are drawn after the normal ones, so they appear over them, and
 * they get hover and touch events first. Children flagged removable are taken out during drawing,
 * not at the moment they are flagged. Hover coordinates are shifted into the group's own space
 * while events are dispatched, then restored.
 */
package cn.w38s.mahjong.ui.displayable.animation;

import android.graphics.Canvas;
import android.view.MotionEvent;

import cn.w38s.mahjong.ui.displayable.Displayable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DisplayableGroup<T extends Displayable> extends AbstractDisplayable {

    /**
     * In simple mode this is a plain ArrayList; otherwise it is a CopyOnWriteArrayList, which
     * tolerates the list changing while a draw or event loop iterates it.
     */
    protected List<T> children;
    /**
     * Created lazily by the first addChildAtTop, so it is null until then and every reader checks
     * for null.
     */
    protected List<T> topOnes; // 在上面的children

    public DisplayableGroup(int w, int h) {
        this(w, h, false);
    }

    public DisplayableGroup(int w, int h, boolean simple) {
        super(w, h);
        if (simple) {
            children = new ArrayList<T>();
        } else {
            children = new CopyOnWriteArrayList<T>();
        }
    }

    public void addChild(T t) {
        if (t == null) throw new NullPointerException();
        children.add(t);
    }

    /**
     * 添加到最上面
     * @param t
     */
    public void addChildAtTop(T t) {
        if (t == null) throw new NullPointerException();
        if (topOnes == null) {
            topOnes =  new CopyOnWriteArrayList<T>();
        }
        topOnes.add(t);
    }

    @SuppressWarnings("unchecked")
    public void addChild(T... ts) {
        // Delegates to the collection overload, so every element is null-checked before any is
        // added.
        addChild(Arrays.asList(ts));
    }

    public void addChild(Collection<T> ts) {
        // All elements are checked before addAll, so a single null rejects the whole batch and
        // leaves children unchanged.
        for (T t : ts) {
            if (t == null) throw new NullPointerException();
        }
        children.addAll(ts);
    }

    public boolean containsChild(T t) {
        return children.contains(t);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Iterates a snapshot, so removing from children inside the loop works even when children
        // is a plain ArrayList.
        for (T t : new ArrayList<T>(children)) {
            if (t.removable()) {
                children.remove(t);
            } else {
                t.draw(canvas);
            }
        }
        if (topOnes != null) {
            // topOnes is always a CopyOnWriteArrayList, so it can be iterated directly while
            // removing from it.
            for (T t : topOnes) {
                if (t.removable()) {
                    topOnes.remove(t);
                } else {
                    t.draw(canvas);
                }
            }
        }
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        float originX = event.getX();
        float originY = event.getY();
        try {
            // 转换为相对本组的坐标
            event.setLocation(originX - position.x, originY - position.y);
            if (topOnes != null) {
                for (T t : topOnes) {
                    if (t.onHoverEvent(event)) {
                        return true;
                    }
                }
            }
            for (Displayable d : children) {
                if (d.onHoverEvent(event)) {
                    return true;
                }
            }
        } finally {
            // Restored in finally, so callers see the original coordinates whether a child
            // consumes the event, declines it or throws.
            event.setLocation(originX, originY);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (topOnes  != null) {
            for (T t : topOnes) {
                if (t.onTouchEvent(event)) {
                    return true;
                }
            }
        }
        for (Displayable t : children) {
            if (t.onTouchEvent(event)) {
                return true;
            }
        }
        return false;
    }

}
