/*
 * Adapts the GB table scene to a tournament match, always with the Normal restraint. Scene names,
 * the wind and the start sound come from MatchManager's progress rather than from the round. On
 * the first round of a new step, reset shows a step-start message, and showSitDown adds a
 * match-progress tile that slides in. The rise/eliminate and award scenes are added as overlays by
 * the show methods and released by the dismiss methods. While an overlay exists it gets touch and
 * hover events before the table does.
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
import cn.w38s.mahjong.logic.rule.GBRule;
import cn.w38s.mahjong.logic.story.Game;
import cn.w38s.mahjong.logic.story.MatchGame;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.FengQuan;
import cn.w38s.mahjong.sound.SoundAgent;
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

/**
 * 国标麻将比赛场景
 */
public class GBMatchScene extends GBGameScene implements MatchRender {

    /**
     * Each field is non-null only between its show call and its dismiss call; the input handlers
     * test them for null before forwarding events.
     */
    private RiseEliminateScene riseOrEliminateScene;
    private AwardScene awardScene;


    public GBMatchScene(Game game) {
        super(game, GBRule.Restraint.Normal);
    }


    // ================================================================================================================
    // Scene override functions
    // ================================================================================================================

    @Override
    public void reset(boolean newGame) {
        super.reset(newGame);
        if (newGame) {
            MatchProgress progress = MatchManager.get().getProgress();
            // The step banner appears only on round 0 of a step, and the caller then sleeps 1500
            // ms; if the sleep is interrupted, the trace is printed and reset returns.
            if (progress.getRound() == 0) {
                showStepStart(progress.getStep());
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

        MatchManager man = MatchManager.get();
        int id = man.getHumanActor().getTableId();
        Bitmap bitmap = MjResources.get().createMatchProgress(id, man.getProgress());

        // Centred horizontally plus 10 px, at y = 101 + 206 = 307.
        Point pos = new Point(((ScreenDefine.WIDTH - bitmap.getWidth()) / 2) + 10, 101 + 206);
        final BitmapDisplayable matchProgreTile = new BitmapDisplayable(bitmap, pos);
        matchProgreTile.setVisible(false);
        addChild(matchProgreTile);

        AnimationGroup group = new AnimationGroup();
        // The tile shrinks from 1.2x to 1.0x while it translates; in a new game it starts after a
        // 6000 ms delay, otherwise at once.
        ScaleAnimation scaleProgress = new ScaleAnimation(500, 1.2f, 1.0f, 1.2f, 1.0f);
        group.addAnimation(scaleProgress);

        TranslateAnimation transAnim = new TranslateAnimation(500, 0, 0, -250, 0);
        group.addAnimation(transAnim);

        matchProgreTile.startAnimation(group, newGame ? 6000 : 0);
    }

    private void showStepStart(MatchProgress.Step step) {
        // Each of the three known steps maps to its own start-message string.
        int stringId = 0;
        switch (step) {
            case FirstStep:
                stringId = R.string.first_step_start;
                break;

            case MidStep:
                stringId = R.string.mid_step_start;
                break;

            case FinallyStep:
                stringId = R.string.finally_step_start;
                break;

            default:
                break;
        }

        final String msg = MjResources.getString(stringId);
        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.YELLOW);

        final int width = 150, height= 50;
        final Rect region = new Rect(0, 0, width, height);
        final AbstractDisplayable text = new AbstractDisplayable(width, height) {
            @Override
            protected void onDraw(Canvas canvas) {
                TextDrawer.drawTextInLine(canvas, paint, msg, region, true);
            }
        };
        // The text is centred in the scene: with a 1280x720 scene, the 150x50 text goes to (565,
        // 335).
        text.getPosition().set((this.width - text.getWidth()) / 2, (this.height - text.getHeight()) / 2);

        AnimationGroup animation = new AnimationGroup();

        // Over a 1300 ms start delay, the text grows from 1x to 5x in 400 ms and fades out in 300
        // ms, starting 100 ms in; the end listener marks it removable, and addChildAtTop keeps it
        // above the table.
        ScaleAnimation anim1 = new ScaleAnimation(400, 1f, 5f, 1f, 5f);
        animation.addAnimation(anim1);

        AlphaAnimation anim2 = new AlphaAnimation(300, 1f, 0f);
        animation.addAnimation(anim2, 100);

        animation.setListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(AbstractDisplayable displayable) {
                text.setRemovable(true);
            }
        });

        addChildAtTop(text);
        text.startAnimation(animation, 1300);
    }

    @Override
    public boolean onHoverEvent(MotionEvent e) {
        // && binds tighter than ||, so the overlay gets the event first and the table only if the
        // overlay is absent or does not consume it.
        return riseOrEliminateScene != null && riseOrEliminateScene.onHoverEvent(e) || super.onHoverEvent(e);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // Touch order: rise/eliminate overlay, then award overlay, then the base scene.
        return riseOrEliminateScene != null && riseOrEliminateScene.onTouchEvent(e)
               || awardScene != null && awardScene.onTouchEvent(e)
               || super.onTouchEvent(e);
    }


    // ================================================================================================================
    // For sub-classes to override
    // ================================================================================================================

    @Override
    public String getSceneName() {
        MatchProgress progress = MatchManager.get().getProgress();
        return String.format("%s %s", progress.getStepName(), progress.getRoundName());
    }

    @Override
    protected String getSceneInfoString() {
        MatchProgress progress = MatchManager.get().getProgress();
        // The wind is found by using the progress round as an index into FengQuan.values(), so
        // round 0 is the first constant; the round must stay below the number of constants.
        FengQuan fengQuan = FengQuan.values()[progress.getRound()];
        return String.format("%s %s %s", progress.getStepName(), progress.getRoundName(), fengQuan.getName());
    }

    @Override
    protected void playStartInfoSound() {
        MatchProgress progress = MatchManager.get().getProgress();
        FengQuan fengQuan = FengQuan.values()[progress.getRound()];
        SoundAgent.get().play(fengQuan.getSoundClipId(), null);
    }


    // ================================================================================================================
    // Implements MatchRender
    // ================================================================================================================

    @Override
    public RiseEliminateScene showRiseOrElimi(MatchProgress.Step matchStep, Map<Dir, MatchMember> members) {
        riseOrEliminateScene = new RiseEliminateScene((MatchGame)game, matchStep, members);
        addChild(riseOrEliminateScene);
        // The checkout panel is dismissed once the overlay has been added, so the two are not
        // shown together.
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
            // The touch listener is cleared before the scene is marked removable, and nulling the
            // field stops the input handlers from routing to it.
            riseOrEliminateScene.setOnTouchListener(null);
            riseOrEliminateScene.setRemovable(true);
            riseOrEliminateScene = null;
        }
    }

    @Override
    public void dissmissAward() {
        if (awardScene != null) {
            // The award's running animation is cancelled before it is marked removable.
            awardScene.cancelAnimation();
            awardScene.setRemovable(true);
            awardScene = null;
        }
    }

}
