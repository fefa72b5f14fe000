/*
 * Five-button action menu for chi, peng, gang, hu and pass, which supplies its geometry and action
 * list to MenuDisplayable through the overridden getters. composeMenuBitmap paints a fresh 359 by
 * 72 bitmap. For each action it picks a disabled, normal or focused sprite based on the offered
 * option's action set and the currently selected action.
 */
package cn.w38s.mahjong.ui.displayable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.model.InteractiveAction;
import cn.w38s.mahjong.model.MenuOption;
import cn.w38s.mahjong.ui.MjResources;

import java.util.Set;

public class GBMenuDisplayable extends MenuDisplayable {

    public static final int WIDTH = 359, HEIGHT = 72;
    public static final int START_X = 544, START_Y = 512;
    /**
     * The regions run edge to edge from 0 to 359, the menu width. Index i of REGIONS matches index
     * i of ACTIONS and of each sprite array.
     */
    public static final Rect[] REGIONS = { new Rect(0, 0, 81, HEIGHT),// 吃
            new Rect(81, 0, 148, HEIGHT),// 碰
            new Rect(148, 0, 213, HEIGHT),// 杠
            new Rect(213, 0, 280, HEIGHT),// 胡
            new Rect(280, 0, 359, HEIGHT) };// 过
    public static final InteractiveAction[] ACTIONS = { InteractiveAction.Chi, InteractiveAction.Peng,
            InteractiveAction.Gang, InteractiveAction.Hu, InteractiveAction.Pass };

    public GBMenuDisplayable(Point position, MenuOption action) {
        super(position, action);
    }

    @Override
    protected Rect[] getRegions() {
        return REGIONS;
    }

    @Override
    protected InteractiveAction[] getActions() {
        return ACTIONS;
    }

    @Override
    protected int getStartX() {
        return START_X;
    }

    @Override
    protected int getStartY() {
        return START_Y;
    }

    @Override
    protected int getWidth() {
        return WIDTH;
    }

    @Override
    protected int getHeight() {
        return HEIGHT;
    }

    @Override
    protected Bitmap composeMenuBitmap() {
        // A new bitmap is built on every call, so the selection state is baked in at the time of
        // the call.
        Bitmap menu = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(menu);
        MjResources res = MjResources.get();

        Bitmap[] disabledButtons = res.getBitmapArray(R.drawable.gb_menu_disabled);
        Bitmap[] focusedButtons = res.getBitmapArray(R.drawable.gb_menu_focused);
        Bitmap[] normalButtons = res.getBitmapArray(R.drawable.gb_menu_normal);
        Set<InteractiveAction> available = option.getActionSet();

        for (int i = 0; i < ACTIONS.length; i++) {
            InteractiveAction a = ACTIONS[i];

            Bitmap buttonImage = null;
            // An action missing from the option's set always draws disabled, even if it is
            // selected. An offered action draws focused only when it equals selectedAction.
            if (available.contains(a)) {
                boolean selected = a == this.selectedAction;
                buttonImage = selected ? focusedButtons[i] : normalButtons[i];
            } else
                buttonImage = disabledButtons[i];

            // Each sprite goes at its region's top-left corner; for example, Gang is drawn at
            // (148, 0).
            canvas.drawBitmap(buttonImage, REGIONS[i].left, REGIONS[i].top, null);
        }

        return menu;
    }
}
