/*
 * Four seats in turn order starting from the human's Outside. next and prev wrap with modulo 4,
 * e.g. Left.next() is Outside, and Outside.prev() is Left via (0 + 3) % 4.
 */
package cn.w38s.mahjong.model;

import java.io.Serializable;

/**
 * 玩家座位<br/>
 * 以自己为基准, 后续座位方向依次为下家(Right), 对家(Inside), 上家(Left)
 */
public enum Dir implements Serializable {
    Outside, Right, Inside, Left;

    private static final long serialVersionUID = 1L;

    public Dir next() {
        Dir[] values = values();
        return values[(ordinal() + 1) % 4];
    }

    public Dir prev() {
        Dir[] values = values();
        return values[(ordinal() + 3) % 4];
    }

    public boolean isHuman() {
        return this == Dir.Outside;
    }

    public boolean isAi() {
        return !isHuman();
    }
}
