/*
 * A face-down lottery card button that the player flips to reveal its number. All cards share
 * static state: the first click on any card sets oneCardOpen and records that card's number in
 * selectedNo. After that, hover effects and further clicks on every card are ignored. A click runs
 * two chained scale animations, swaps in a prebuilt open face between them, then notifies the
 * click listener; onDraw then shows the open face through a lighting effect. Constructing any card
 * clears oneCardOpen, which starts a new round.
 */
package cn.w38s.mahjong.ui.displayable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import cn.w38s.mahjong.App;
import cn.w38s.mahjong.R;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.ui.displayable.animation.Animation;
import cn.w38s.mahjong.ui.displayable.animation.ScaleAnimation;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.FlowLightingDisplayable;

public class LotteryCard extends ButtonDisplayable {

    /**
     * Shared by every card; true once any card has been clicked, and set back to false by each
     * constructor call.
     */
    private static boolean oneCardOpen;

    /**
     * Number of the clicked card; the constructor does not reset it, so it keeps the previous pick
     * until a new click.
     */
    private static int selectedNo;

    private int no;

    private Bitmap openImage;

    private FlowLightingDisplayable lighting;

    private boolean opened;

    public LotteryCard(final int no) {
        super(MjResources.get().getBitmap(R.drawable.lottery_card_hide),
                MjResources.get().getBitmap(R.drawable.lottery_card_hide));
        this.no = no;
        oneCardOpen = false;
        this.openImage = buildOpenImage();

        final Bitmap hover = MjResources.get().getBitmap(R.drawable.lottery_card_hover);
        this.setOnHoverListener(new OnHoverListener() {
            @Override
            public void onGetHover(ButtonDisplayable displayable) {
                if (!oneCardOpen) {
                    App app = GameContext.get().getApp();
                    // The hover overlay is posted as a toast 9 px left of and 10 px above the
                    // card; losing hover cancels it, and both happen only while no card is open.
                    BitmapDisplayable hoverEffect =
                            new BitmapDisplayable(hover,
                                    new Point(position.x - 9, position.y - 10));
                    app.getRender().postToast(hoverEffect);
                }
            }

            @Override
            public void onLoseHover(ButtonDisplayable displayable) {
                if (!oneCardOpen) {
                    App app = GameContext.get().getApp();
                    app.getRender().cancelToast();
                }
            }
        });
    }

    private Bitmap buildOpenImage() {
        Bitmap open = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(open);
        MjResources res = MjResources.get();
        canvas.drawBitmap(res.getBitmap(R.drawable.lottery_card_open), 0, 0, null);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(22);
        paint.setColor(res.getColor(R.color.yellow));
        if (MjResources.isPrepared()) {
            paint.setTypeface(MjResources.get().getTypeface());
        }
        // Centres the number horizontally, shifted 1 px left, with its baseline one text size (22
        // px) above the bottom; e.g. width 100 and measured length 12 give x = 50 - 6 - 1 = 43.
        String str = no + "";
        float len = paint.measureText(str);
        canvas.drawText(str, (width / 2) - (len / 2) - 1, height - paint.getTextSize(), paint);
        return open;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Only the picked card shows the open image, once the flip has swapped its icon; the
        // lighting effect is created on its first draw and then reused.
        if (opened && oneCardOpen && selectedNo == no) {
            if (lighting == null) {
                lighting = new FlowLightingDisplayable(openImage, 2000);
                lighting.startFlow();
            }
            lighting.draw(canvas);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    protected void onClick() {
        // The first click claims the round before any animation starts, so clicks on any card
        // during the flip are ignored.
        if (!oneCardOpen) {
            oneCardOpen = true;
            selectedNo = no;

            ScaleAnimation scaleA = new ScaleAnimation(200, 1.0f, 0.3f, 1, 1);
            scaleA.setListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(AbstractDisplayable displayable) {
                    // The face is swapped when the first animation ends, and the second animation
                    // uses the mirrored scale values, so the new face appears mid-flip. Setting
                    // opened here means onDraw switches to the lighting effect only after the
                    // swap.
                    setIcon(openImage, openImage);
                    opened = true;
                    ScaleAnimation scaleB = new ScaleAnimation(200, 0.3f, 1, 1, 1);
                    scaleB.setListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(AbstractDisplayable displayable) {
                            // The listener receives null and runs only after both animations have
                            // finished.
                            if (onClickListener != null) {
                                onClickListener.onClick(null);
                            }
                        }
                    });
                    startAnimation(scaleB);
                }
            });
            startAnimation(scaleA);
        }
    }

    public static int getSelectedNo() {
        return selectedNo;
    }
}
