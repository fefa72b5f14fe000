/*
 * Bottom-right overlay holding a sound toggle and a back button, each with normal and focused
 * bitmaps. The bar positions itself 44 pixels in from the right screen edge and flush with the
 * bottom. It forwards touches to its buttons in its own coordinate space, and updateSoundStatues
 * swaps the sound button's icon pair to match the current sound state.
 */
package cn.w38s.mahjong.ui.displayable;

import android.graphics.Point;
import android.view.MotionEvent;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.animation.DisplayableGroup;
import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;

public class ControlBar extends DisplayableGroup<Displayable> {

    private static final int WIDTH = 130, HEIGHT = 65;

    private ButtonDisplayable soundButton, backButton;

    public ControlBar(boolean soundOn) {
        super(WIDTH, HEIGHT);

        MjResources res = MjResources.get();

        int iconSound = soundOn ? R.drawable.btn_sound_on_normal : R.drawable.btn_sound_off_normal;
        int iconSoundFocused = soundOn ? R.drawable.btn_sound_on_focused : R.drawable.btn_sound_off_focused;
        // The icon pair is picked from soundOn at construction, so later state changes must go
        // through updateSoundStatues.
        soundButton = new ButtonDisplayable(res.getBitmap(iconSound), res.getBitmap(iconSoundFocused),
                new Point(15, 14));
        soundButton.setMaskTime(500);

        backButton = new ButtonDisplayable(res.getBitmap(R.drawable.btn_back_normal),
                res.getBitmap(R.drawable.btn_back_focused), new Point(79, 14));
        backButton.setMaskTime(500);

        super.addChild(soundButton, backButton);

        this.position.set(ScreenDefine.WIDTH - width - 44, ScreenDefine.HEIGHT - height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float originX = event.getX(), originY = event.getY();
        // The buttons sit at bar-relative points, so the event is shifted into bar coordinates.
        // The back button sees the event only if the sound button did not consume it.
        event.setLocation(originX - position.x, originY - position.y);

        boolean ret = false;
        if (soundButton.onTouchEvent(event))
            ret = true;
        else if (backButton.onTouchEvent(event))
            ret = true;

        // Restores the original coordinates, so any handler that receives this same event
        // afterwards sees screen positions.
        event.setLocation(originX, originY);

        return ret;
    }

    public void updateSoundStatues(boolean soundOn) {
        int iconSound = soundOn ? R.drawable.btn_sound_on_normal : R.drawable.btn_sound_off_normal;
        int iconSoundFocused = soundOn ? R.drawable.btn_sound_on_focused : R.drawable.btn_sound_off_focused;
        MjResources res = MjResources.get();
        soundButton.setIcon(res.getBitmap(iconSound), res.getBitmap(iconSoundFocused));
    }

    public ButtonDisplayable getSoundButton() {
        return soundButton;
    }

    public ButtonDisplayable getBackButton() {
        return backButton;
    }
}
