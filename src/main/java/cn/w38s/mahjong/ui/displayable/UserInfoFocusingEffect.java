/*
 * A pulsing mask that highlights the head icon of the seat passed to updateDir. The constructor
 * starts an endlessly looping fade in and out. Each updateDir call rotates the mask for that seat
 * and moves the effect onto the seat's head icon.
 */
package cn.w38s.mahjong.ui.displayable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.animation.AlphaAnimation;
import cn.w38s.mahjong.ui.displayable.animation.AnimationGroup;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;

public class UserInfoFocusingEffect extends BitmapDisplayable {

    private static final Point HEAD_ICON_FOCUSING_OUT = new Point(375, 694);
    private final Point HEAD_ICON_FOCUSING_RIGHT = new Point(ScreenDefine.WIDTH - height, 448);
    private static final Point HEAD_ICON_FOCUSING_INSIDE = new Point(375, -10);
    private final Point HEAD_ICON_FOCUSING_LEFT = new Point(-10, 260);

    private Dir dir;

    public UserInfoFocusingEffect(MjResources res) {
        super(res.getBitmap(R.drawable.head_mask));
        {
            // endless fade in / fade out
            AnimationGroup group = new AnimationGroup();
            group.addAnimation(new AlphaAnimation(500, 0, 1));
            group.addAnimation(new AlphaAnimation(500, 1, 0), 500);
            group.enableLoop(true);
            startAnimation(group);
        }
    }

    public synchronized void updateDir(Dir dir) {
        // The effect is hidden while its bitmap and position are replaced, and the method is
        // synchronized, so the two changes are applied together; the position Point is updated in
        // place.
        this.setVisible(false);

        this.dir = dir;
        this.setBitmap(generateBitmap(this.dir));

        Point pos = getHeadIconPosition(this.dir);
        this.getPosition().set(pos.x, pos.y);

        this.setVisible(true);
    }

    private Bitmap generateBitmap(Dir dir) {
        Bitmap icon = MjResources.get().getBitmap(R.drawable.head_mask);
        Bitmap bitmap = icon;
        // Outside and Inside reuse the mask unrotated; Left and Right get a copy with width and
        // height swapped, e.g. a 60×40 mask becomes 40×60.
        if (dir != Dir.Outside && dir != Dir.Inside) {
            bitmap = Bitmap.createBitmap(icon.getHeight(), icon.getWidth(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            // Rotating about the origin would move the image out of the bitmap, so it is shifted
            // first. Left rotates 90° after moving right by the mask height; Right rotates 270°
            // after moving down by the mask width.
            canvas.translate(dir == Dir.Left ? icon.getHeight() : 0, dir == Dir.Left ? 0 : icon.getWidth());
            canvas.rotate(dir == Dir.Left ? 90 : 270);
            canvas.drawBitmap(icon, 0, 0, null);
        }
        return bitmap;
    }

    private Point getHeadIconPosition(Dir dir) {
        Point hp = null;
        switch (dir) {
            case Outside:
                hp = HEAD_ICON_FOCUSING_OUT;
                break;
            case Left:
                hp = HEAD_ICON_FOCUSING_LEFT;
                break;
            case Right:
                hp = HEAD_ICON_FOCUSING_RIGHT;
                break;
            case Inside:
                hp = HEAD_ICON_FOCUSING_INSIDE;
                break;
        }
        return hp;
    }
}
