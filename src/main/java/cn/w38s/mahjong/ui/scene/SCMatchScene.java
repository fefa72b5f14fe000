/*
 * Adds match-mode overlays to the base game scene: a step-start banner on the first round of a
 * step, a match-progress tile that animates in after seating, and child scenes for rise/eliminate
 * results and awards. The `showRiseOrElimi` and `showAward` methods store those child scenes in
 * the two fields, and the matching dismiss methods mark them removable and clear the fields. Touch
 * input goes first to the rise/eliminate scene, then the award scene, then the base scene, each
 * only while its field is non-null. Progress data is read from the shared `MatchManager`
 * singleton.
 */
package cn.w38s.mahjong.ui.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.logic.match.MatchManager;
import cn.w38s.mahjong.logic.match.MatchMember;
import cn.w38s.mahjong.logic.match.MatchProgress;
import cn.w38s.mahjong.logic.rule.SCRule;
import cn.w38s.mahjong.logic.story.MatchGame;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.ui.displayable.animation.AlphaAnimation;
import cn.w38s.mahjong.ui.displayable.animation.Animation;
import cn.w38s.mahjong.ui.displayable.animation.AnimationGroup;
import cn.w38s.mahjong.ui.displayable.animation.ScaleAnimation;
import cn.w38s.mahjong.ui.displayable.animation.TranslateAnimation;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.utils.TextDrawer;

import java.util.Map;

public class SCMatchScene extends SCGameScene implements MatchRender {

    public SCMatchScene(MatchGame match) {
        super(match, SCRule.Restraint.Normal);
    }

    @Override
    public void reset(boolean newGame) {
        super.reset(newGame);
        // The banner only appears for a new game at round 0, the first round of a step. The 1500
        // ms sleep blocks whichever thread calls `reset`, so the caller waits while the banner,
        // which starts 1300 ms after it is added, begins animating. An interruption is printed and
        // the reset finishes normally.
        if (newGame) {
            MatchProgress matchProgress = MatchManager.get().getProgress();
            if (matchProgress.getRound() == 0) {
                showStepStart(matchProgress.getStep());
                try {
                    Thread.sleep(1500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void showSitDown(boolean newGame) {
        super.showSitDown(newGame);

        MatchManager manager = MatchManager.get();
        int tableId = manager.getHumanActor().getTableId();
        MatchProgress matchProgress = manager.getProgress();

        Bitmap bitmap = MjResources.get().createMatchProgress(tableId, matchProgress);
        // The tile is centred horizontally, shifted 10 px right, at y 307. For example, a 300 px
        // bitmap on an 800 px screen gives x = (800 - 300) / 2 + 10 = 260.
        Point pos = new Point((ScreenDefine.WIDTH - bitmap.getWidth()) / 2 + 10, 307);
        BitmapDisplayable matchProgressTile = new BitmapDisplayable(bitmap, pos);
        matchProgressTile.setVisible(false);
        addChild(matchProgressTile);

        AnimationGroup group = new AnimationGroup();
        group.addAnimation(new ScaleAnimation(500, 1.2f, 1.0f, 1.2f, 1.0f));
        group.addAnimation(new TranslateAnimation(500, 0, 0, -250, 0));
        // Both animations in the group run 500 ms. For a new game the start waits 6000 ms, which
        // leaves room for the sit-down sequence; otherwise it starts at once.
        matchProgressTile.startAnimation(group, newGame ? 6000 : 0);
    }

    private void showStepStart(MatchProgress.Step step) {
        // Any step other than the three listed leaves `textId` at 0, and that 0 is then passed to
        // `getString`.
        int textId = 0;
        switch (step) {
        case FirstStep:
            textId = R.string.first_step_start;
            break;

        case MidStep:
            textId = R.string.mid_step_start;
            break;

        case FinallyStep:
            textId = R.string.finally_step_start;
            break;

        default:
            break;
        }
        final String msg = MjResources.getString(textId);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);

        int width = 150;
        int height = 50;
        // The region matches the 150 x 50 displayable, so the text is drawn into its whole area.
        final Rect region = new Rect(0, 0, width, height);
        final AbstractDisplayable text = new AbstractDisplayable(width, height) {
            protected void onDraw(Canvas canvas) {
                TextDrawer.drawTextInLine(canvas, paint, msg, region, true);
            }
        };
        // Centred on the scene's own width and height, not the screen's. In an 800 x 480 scene the
        // banner sits at (325, 215).
        text.getPosition().set((this.width - text.getWidth()) / 2, (this.height - text.getHeight()) / 2);

        AnimationGroup animation = new AnimationGroup();
        // The text grows fivefold over 400 ms. The fade is added with an offset of 100 and lasts
        // 300 ms, so both effects can end together.
        animation.addAnimation(new ScaleAnimation(400, 1.0f, 5.0f, 1.0f, 5.0f));
        animation.addAnimation(new AlphaAnimation(300, 1.0f, 0.0f), 100);
        animation.setListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(AbstractDisplayable displayable) {
                // Marking the text removable when the animation ends discards the banner once it
                // has faded, with no explicit remove call.
                text.setRemovable(true);
            }
        });

        addChildAtTop(text);
        text.startAnimation(animation, 1300);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // `&&` binds tighter than `||`, so the child scene is only asked when it exists. The base
        // scene gets the event only if the child does not consume it.
        return riseOrEliminateScene != null && riseOrEliminateScene.onHoverEvent(event) || super.onHoverEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return riseOrEliminateScene != null && riseOrEliminateScene.onTouchEvent(event)
            || awardScene != null && awardScene.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void showSceneName() {
        super.showSceneName();
    }

    @Override
    protected String getSceneInfoString() {
        MatchProgress progress = MatchManager.get().getProgress();
        return progress.getStepName() + "  " + progress.getRoundName();
    }

    @Override
    public RiseEliminateScene showRiseOrElimi(MatchProgress.Step matchStep, Map<Dir, MatchMember> members) {
        // The cast relies on the game given to the constructor being a `MatchGame`. The checkout
        // panel is dismissed after the result scene is added, so the two do not stay on screen
        // together.
        riseOrEliminateScene = new RiseEliminateScene((MatchGame) game, matchStep, members);
        addChild(riseOrEliminateScene);

        dismissCheckOutPanel();

        return riseOrEliminateScene;
    }

    @Override
    public AwardScene showAward(MatchGame.Grade grade) {
        awardScene = new AwardScene(grade);
        addChild(awardScene);

        return awardScene;
    }

    @Override
    public RiseEliminateScene getRiseOrEliminScene() {
        return riseOrEliminateScene;
    }

    @Override
    public void dissmissRiseOrElimi() {
        if (riseOrEliminateScene != null) {
            // The touch listener is detached before the scene is marked removable, so it no longer
            // receives input while waiting to be discarded. Clearing the field also takes it out
            // of hover and touch routing.
            riseOrEliminateScene.setOnTouchListener(null);
            riseOrEliminateScene.setRemovable(true);

            riseOrEliminateScene = null;
        }
    }

    @Override
    public void dissmissAward() {
        if (awardScene != null) {
            // The award animation is cancelled before removal so it does not keep running on a
            // scene being discarded.
            awardScene.cancelAnimation();
            awardScene.setRemovable(true);

            awardScene = null;
        }
    }

    /**
     * Non-null only between the matching show and dismiss calls; the event handlers test these
     * fields for null.
     */
    private RiseEliminateScene riseOrEliminateScene;
    private AwardScene awardScene;
}
