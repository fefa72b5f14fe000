/*
 * A label button with the standard normal and focused bitmaps that shows a glow while it is
 * hovered. The hover listener reaches the game view through GameContext. It posts a glow bitmap
 * there as a toast when hover starts and cancels it when hover ends.
 */
package cn.w38s.mahjong.ui.displayable.widget;

import android.graphics.Bitmap;
import android.graphics.Point;

import cn.w38s.mahjong.App;
import cn.w38s.mahjong.MahjongView;
import cn.w38s.mahjong.R;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.ui.MjResources;

public class StandardButton extends LabelButton {

    public StandardButton(Point position, String label) {
        super(MjResources.get().getBitmap(R.drawable.btn_normal), MjResources.get().getBitmap(R.drawable.btn_focused),
                position, label);
        setOnHoverListener(new DefaultHoverListener());
    }
    
    /**
     * Returns the view only when the context, the app and the view all exist; otherwise it returns
     * null and the hover effect is skipped.
     */
    private MahjongView checkRender() {
        GameContext gameContext = GameContext.get();
        if (gameContext != null) {
            App app = gameContext.getApp();
            if (app != null) {
                MahjongView render = app.getRender();
                if (render != null) {
                    return render;
                }
            }
        }
        return null;
    }
    
    public class DefaultHoverListener implements OnHoverListener {

        public void onGetHover(ButtonDisplayable hovering) {
            MahjongView render = checkRender();
            if (render != null) {
                // The glow is 16 pixels wider and 14 taller than the button and is placed 10 left
                // and 7 up, so it overhangs 10 on the left, 6 on the right and 7 above and below.
                Bitmap hoverEffect = MjResources.createButtonHover(GameContext.get().getApp().getContext(), 
                        StandardButton.this.getWidth() + 16, StandardButton.this.getHeight() + 14);
                Point hoveringPos = hovering.getPosition();
                render.postToast(new BitmapDisplayable(hoverEffect,
                        new Point(hoveringPos.x - 10, hoveringPos.y - 7)));
            }
        }

        public void onLoseHover(ButtonDisplayable hovering) {
            MahjongView render = checkRender();
            if (render != null) {
                render.cancelToast();
            }
        }

    }

}
