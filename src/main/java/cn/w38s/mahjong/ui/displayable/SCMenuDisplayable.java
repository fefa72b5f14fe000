/*
 * The four-button Peng, Gang, Hu and Pass action menu, a 293 by 72 strip drawn at a fixed origin.
 * Index i ties together REGIONS[i], ACTIONS[i] and entry i of each button bitmap array, so all
 * three must stay in the same order. Each composition draws every button in one of three states:
 * disabled, normal or focused.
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

public class SCMenuDisplayable extends MenuDisplayable {

    public static final int START_X = 610;
    public static final int START_Y = 512;

    public static final int WIDTH = 293;
    public static final int HEIGHT = 72;

    /**
     * Horizontal slices in menu-local coordinates; Rect.contains excludes the right edge, so x =
     * 81 falls in the Gang slice, not Peng.
     */
    public static final Rect[] REGIONS = new Rect[] {
            new Rect(0, 0, 81, HEIGHT),
            new Rect(81, 0, 147, HEIGHT),
            new Rect(147, 0, 214, HEIGHT),
            new Rect(214, 0, 292, HEIGHT)
    };

    public static final InteractiveAction[] ACTIONS = new InteractiveAction[] {
            InteractiveAction.Peng,
            InteractiveAction.Gang,
            InteractiveAction.Hu,
            InteractiveAction.Pass
    };

    public SCMenuDisplayable(Point position, MenuOption option) {
        super(position, option);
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
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        MjResources resources = MjResources.get();
        Bitmap[] menuButtonsDisabled = resources.getBitmapArray(R.drawable.sc_menu_disabled);
        Bitmap[] menuButtonsFocused = resources.getBitmapArray(R.drawable.sc_menu_focused);
        Bitmap[] menuButtonsNormal = resources.getBitmapArray(R.drawable.sc_menu_normal);

        Set<InteractiveAction> actionSet = option.getActionSet();
        for (int i = 0; i < ACTIONS.length; i++) {
            Bitmap btn;
            InteractiveAction action = ACTIONS[i];
            // Actions missing from the option are drawn disabled, and an allowed action is focused
            // only if it is the selected one. E.g. option {Peng, Pass} with Pass selected draws
            // Peng normal, Gang and Hu disabled, and Pass focused.
            if (actionSet.contains(action)) {
                boolean focused = action == selectedAction;
                if (focused) {
                    btn = menuButtonsFocused[i];
                } else {
                    btn = menuButtonsNormal[i];
                }
            } else {
                btn = menuButtonsDisabled[i];
            }
            canvas.drawBitmap(btn, REGIONS[i].left, REGIONS[i].top, null);
        }
        return bitmap;
    }
}
