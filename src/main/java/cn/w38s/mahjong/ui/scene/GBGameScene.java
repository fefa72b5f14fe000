/*
 * Draws the GB mahjong table on top of GameScene: seat markers, the opening wind-round banner and
 * dice, the win reveal, the checkout panel and the claim menu. showSitDown picks one seat bitmap
 * per direction from the scheduler for the round's FengQuan, and showStartInfo either plays the
 * banner and dice for a new game or only shows the scene name. Many steps block the calling thread
 * with SleepUtils.sleep so that each animation has played before game logic continues. The
 * restraint field selects the scene name, and sub-classes override the start sound, the start icon
 * and the name strings.
 */
package cn.w38s.mahjong.ui.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.animation.LinearInterpolator;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.logic.checkout.CheckoutResult;
import cn.w38s.mahjong.logic.round.GBRound;
import cn.w38s.mahjong.logic.rule.GBRule;
import cn.w38s.mahjong.logic.story.Game;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.FengQuan;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.MenuOption;
import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.model.SiteSchedulerUtil;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.sound.SoundAgent;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.CardDisplayable;
import cn.w38s.mahjong.ui.displayable.GBMenuDisplayable;
import cn.w38s.mahjong.ui.displayable.action.ActionCallback;
import cn.w38s.mahjong.ui.displayable.action.MoveAction;
import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.ui.displayable.animation.AlphaAnimation;
import cn.w38s.mahjong.ui.displayable.animation.Animation;
import cn.w38s.mahjong.ui.displayable.animation.AnimationGroup;
import cn.w38s.mahjong.ui.displayable.animation.TranslateAnimation;
import cn.w38s.mahjong.ui.displayable.checkout.CheckOutPanel;
import cn.w38s.mahjong.ui.displayable.checkout.GBCheckoutDisplayable;
import cn.w38s.mahjong.ui.displayable.hands.HandDisplayable;
import cn.w38s.mahjong.ui.displayable.hands.HandsLine;
import cn.w38s.mahjong.ui.displayable.tiles.StandLine;
import cn.w38s.mahjong.ui.displayable.tiles.TilesLine;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.FramesDisplayable;
import cn.w38s.mahjong.utils.SleepUtils;
import cn.w38s.mahjong.utils.TextDrawer;

import java.util.Arrays;
import java.util.Map;

/**
 * 中国国标游戏场景
 */
public class GBGameScene extends GameScene {

    /**
     * Fixed top-left pixel positions of the four seat-marker bitmaps; getSitePosition maps each
     * Dir to one of them.
     */
    private static final Point SITE_POS_OUTSIDE = new Point(496, 429);
    private static final Point SITE_POS_RIGHT   = new Point(595, 335);
    private static final Point SITE_POS_INSIDE  = new Point(496, 246);
    private static final Point SITE_POS_LEFT    = new Point(390, 335);


    /**
     * Selects which scene-name string getSceneName returns (Normal, ZiMo or BaFan).
     */
    private GBRule.Restraint restraint;


    public GBGameScene(Game game, GBRule.Restraint restraint) {
        super(game);
        this.restraint = restraint;
    }


    // ================================================================================================================
    // Scene override functions
    // ================================================================================================================

    @Override
    public void showSitDown(boolean newGame) {
        MjResources res = MjResources.get();

        FengQuan fengQuan = ((GBRound)(game.getRound())).getFengQuan();
        SiteSchedulerUtil.SiteScheduler siteScheduler = SiteSchedulerUtil.getSiteScheduler(fengQuan);

        for (Dir dir : Dir.values()) {
            SiteSchedulerUtil.Site site = siteScheduler.get(dir);
            // Only the direction the scheduler reports as focus gets its highlighted bitmap; every
            // other seat gets the plain one.
            int resourceId = siteScheduler.getFocusDir() == dir ? site.getFocusResourceId() : site.getResourceId();

            BitmapDisplayable d = new BitmapDisplayable(res.getBitmap(resourceId), getSitePosition(dir));
            addChild(d);
        }

        // The flag is true only when this object is a GBMatchScene.
        addPlayersInfo(this instanceof GBMatchScene);
    }

    @Override
    public void showStartInfo(boolean newGame) {
        // Both paths end in showSceneName: directly for a resumed game, or from the banner's end
        // listener in showFengQuan for a new game.
        if (newGame) {
            showFengQuan();
            showDiceAnimation();
        } else {
            showSceneName();
        }
    }

    private void showFengQuan() {
        FengQuan fengQuan = ((GBRound)(game.getRound())).getFengQuan();

        Bitmap bitmap = createStartInfoIcon(fengQuan);

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        // Centres the banner: for example, a 400-pixel-wide bitmap gets x = (ScreenDefine.WIDTH -
        // 400) / 2.
        final BitmapDisplayable fengQuanView = new BitmapDisplayable(bitmap, new Point((ScreenDefine.WIDTH - w) / 2, (ScreenDefine.HEIGHT - h) / 2));

        AnimationGroup animationGroup = new AnimationGroup();

        // The group holds a 500 ms fade-in, then a fade to half opacity and a linear translate,
        // both added with 1000, so they come after the fade-in.
        AlphaAnimation alpha1 = new AlphaAnimation(500, 0f, 1f);
        animationGroup.addAnimation(alpha1);

        AlphaAnimation alpha2 = new AlphaAnimation(500, 1f, 0.5f);
        animationGroup.addAnimation(alpha2, 1000);

        TranslateAnimation translate = new TranslateAnimation(500, 0, -200, 0, 200);
        translate.setInterpolator(new LinearInterpolator());
        animationGroup.addAnimation(translate, 1000);

        // The banner is marked removable and the scene name appears only when the whole group
        // ends, so the two never overlap.
        animationGroup.setListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(AbstractDisplayable displayable) {
                fengQuanView.setRemovable(true);
                showSceneName();
            }
        });

        addChild(fengQuanView);
        fengQuanView.setVisible(false);
        fengQuanView.startAnimation(animationGroup);

        playStartInfoSound();

        // Blocks the caller for 2000 ms so the dice animation that follows in showStartInfo starts
        // after the banner has played.
        SleepUtils.sleep(2000);
    }

    protected void showDiceAnimation() {
        MjResources res = MjResources.get();
        // The dice frames are composed from the card wall's dice point and run for 1200 ms at a
        // fixed spot; the matching 1200 ms sleep holds the caller until they finish.
        FramesDisplayable dice_frames = new FramesDisplayable(res.composeDiceAnimFrames(cardWall.getDicePoint()), new Point(444, 238), 1200);
        dice_frames.setRemovable(true);


        SoundAgent.get().play("cast", null);
        addChild(dice_frames);
        dice_frames.start();

        SleepUtils.sleep(1200);
    }

    @Override
    public void showHuPai(final CheckoutData.HuPaiEvent huPaiEvent) {
        Dir[] winDirs = huPaiEvent.getHuPaiDirs();
        // Any win that is not a self-draw counts as a discard win, and only the first losing
        // direction is used as the discarder.
        boolean isFangPao = huPaiEvent.getHuType().isZiMo ? false : true;
        if (isFangPao) {
            BitmapDisplayable wordFangPao;
            Dir fangPaoDir = huPaiEvent.getLoseDirs()[0];

            // 从放炮玩家吃碰杠区中取被抢杠牌, 或从出牌区中找出被胡的牌
            CardDisplayable huCard = null;
            // To rob a kong, the discarder's chi/peng/gang line is searched for a JiaGang hand
            // whose first card equals the winning card; its last tile is pulled off and the hand
            // turns back into a Peng, since the added kong loses its fourth tile.
            if (huPaiEvent.isQiangGangHu()) {
                HandsLine cpg = getCPGLine(fangPaoDir);
                for (HandDisplayable hand : cpg.getHandList()) {
                    if (hand.getHandType() == Hand.HandType.JiaGang && hand.get(0)
                            .getCard() == huPaiEvent.getHuCard()) {
                        huCard = hand.pullLast();
                        hand.setHandType(Hand.HandType.Peng);
                        break;
                    }
                }

            } else {
                // Otherwise the winning tile is the newest one in the discarder's discard line.
                TilesLine chuPai = getChuPaiLine(fangPaoDir);
                huCard = chuPai.pullLast();
            }
            assert (huCard != null);

            // 将胡牌加入到胡牌玩家手牌的最后（最右）
            for (Dir dir : winDirs) {
                StandLine line = getStandLine(dir);
                // Each winner gets its own copy, starting at the taken tile's position, so with
                // two winners on one discard both stand lines show the tile; tidying with
                // animations slides it into place at the right end.
                CardDisplayable card = new CardDisplayable(huCard.getCard(), huCard.getPosture(),
                                                           new Point(huCard.getPosition()));
                line.add(card);
                line.setTidyWithAnimations(true);
                line.tidy(false);
            }

            // On a discard win the winners' hands are revealed here, before the words; a self-draw
            // win reveals them after the words.
            makeAllCardsVisible(winDirs);

            // 显示放炮字样的淡入动画
            MjResources res = MjResources.get();
            wordFangPao = new BitmapDisplayable(res.getBitmap(R.drawable.word_fangpao), getWordPosition(fangPaoDir));
            Animation alpha = new AlphaAnimation(500, 0f, 1f);
            addChild(wordFangPao);
            wordFangPao.setVisible(false);
            wordFangPao.startAnimation(alpha);
        }

        {
            MjResources res = MjResources.get();

            // The fire effect plays only when the Outside seat wins by self-draw; the 1000 ms
            // sleep lets it start before the words fade in.
            if (Arrays.asList(winDirs).contains(Dir.Outside) && !isFangPao) {
                // 点燃火苗
                SoundAgent.get().play("fire", null);

                FramesDisplayable fire = new FramesDisplayable(res.createFireFrames(), new Point(386, 595), 2000);
                fire.setRemovable(true);

                addChild(fire);
                fire.start();

                SleepUtils.sleep(1000);
            }

            // Every winner gets a word at its seat: word_hu for a discard win, word_zimo for a
            // self-draw.
            for (Dir dir : winDirs) {
                BitmapDisplayable wordHu = new BitmapDisplayable(res
                        .getBitmap(isFangPao ? R.drawable.word_hu : R.drawable.word_zimo), getWordPosition(dir));

                Animation alpha = new AlphaAnimation(500, 0f, 1f);
                addChild(wordHu);
                wordHu.setVisible(false);
                wordHu.startAnimation(alpha);
            }
        }

        if (!isFangPao) {
            makeAllCardsVisible(winDirs);
        }

        SleepUtils.sleep(1500);

        // 亮出其他玩家的手牌
        Dir[] dirs = Dir.values();
        // The array is sized as all directions minus the winners, for example 4 - 1 = 3, so
        // isHuPaiDir must be true for exactly the directions in winDirs.
        Dir[] otherDirs = new Dir[dirs.length - winDirs.length];
        int index = 0;
        for (Dir dir : dirs) {
            if (!huPaiEvent.isHuPaiDir(dir)) {
                otherDirs[index++] = dir;
            }
        }
        makeAllCardsVisible(otherDirs);
        // Together with the 1500 ms pause above, the caller is blocked 3500 ms before the checkout
        // can follow.
        SleepUtils.sleep(2000);
    }


    // ================================================================================================================
    // For sub-classes to override
    // ================================================================================================================

    protected void playStartInfoSound() {
        FengQuan fengQuan = ((GBRound)(game.getRound())).getFengQuan();
        SoundAgent.get().play(fengQuan.getSoundClipId(), null);
    }

    /**
     * Copies the start_info_bg bitmap into a new ARGB_8888 bitmap and writes "scene name  wind
     * name" over it in orange.
     */
    protected Bitmap createStartInfoIcon(FengQuan fengQuan) {
        MjResources res = MjResources.get();

        Bitmap src = res.getBitmap(R.drawable.start_info_bg);
        int w = src.getWidth(), h = src.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(src, 0, 0, null);

        // 显示场景名称和风圈
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(255, 253, 161, 0));

        // The text area is shifted up 8 px and then inset by an eighth of each side: for a 320x80
        // background, (0,0,320,80) becomes (0,-8,320,72) and then (40,2,280,62).
        Rect rect = new Rect(0, 0, w, h);
        rect.offset(0, -8);
        rect.inset(w / 8, h / 8);
        String info = String.format("%s  %s", getSceneName(), fengQuan.getName());
        TextDrawer.drawTextInLine(canvas, paint, info, rect, true);

        return bitmap;
    }

    /**
     * Returns null when restraint matches none of the three cases; GBMatchScene replaces this with
     * the match step and round names.
     */
    public String getSceneName() {
        String sceneName = null;
        switch (restraint) {
            case Normal:
                sceneName = MjResources.getString(R.string.gb_dzc);
                break;

            case ZiMo:
                sceneName = MjResources.getString(R.string.gb_zmc);
                break;

            case BaFan:
                sceneName = MjResources.getString(R.string.gb_bfc);
                break;
        }
        return sceneName;
    }

    @Override
    protected String getSceneInfoString() {
        String sceneName = getSceneName();
        FengQuan fengQuan = ((GBRound)(game.getRound())).getFengQuan();
        return sceneName + "  " + fengQuan.getName();
    }

    @Override
    protected CheckOutPanel showCheckoutCase(Map<Dir, Role> table, CheckoutResult checkoutResult) {
        // Every hand is turned face up before the checkout panel is built over the table.
        makeAllCardsVisible(Dir.values());
        return new GBCheckoutDisplayable(table, checkoutResult,
                ((GBRound)(game.getRound())).getFengQuan(),
                this instanceof GBMatchScene);
    }

    @Override
    protected boolean handCheckoutHover(MotionEvent e) {
        // Hover events reach the panel only while a checkout panel exists.
        return checkoutPanel != null && checkoutPanel.onHoverEvent(e);
    }

    @Override
    protected void showMenu(final MenuOption option) {
        final Dir sourceDir = option.getSourceDir();

        // A source direction means the menu answers another player's discard, so after a 200 ms
        // pause the newest tile in that player's discard line is emphasized and moved to the
        // emphasize position in 150 ms.
        if (sourceDir != null) {
            SleepUtils.sleep(200);

            TilesLine chuPaiLine = getChuPaiLine(sourceDir);
            int lastIdx = chuPaiLine.size() - 1;
            CardDisplayable card = chuPaiLine.get(lastIdx);
            card.setPosture(Posture.Emphasize);

            Point point = getEmphasizePosition(sourceDir);
            MoveAction moveAction = new MoveAction(point, 150);
            card.startMove(moveAction);
        }

        // The menu starts just past the right screen edge (x = ScreenDefine.WIDTH) and slides to
        // START_X in 150 ms.
        menuDisplayable = new GBMenuDisplayable(new Point(ScreenDefine.WIDTH, GBMenuDisplayable.START_Y), option);
        addChild(menuDisplayable);

        Point point = new Point(GBMenuDisplayable.START_X, GBMenuDisplayable.START_Y);
        MoveAction moveAction = new MoveAction(point, 150);
        menuDisplayable.startMove(moveAction);
    }

    @Override
    protected void onMenuSelected() {
        // The reverse slide goes back off the right edge; the menu is marked removable only in the
        // completion callback, so it stays drawn while it moves.
        Point point = new Point(ScreenDefine.WIDTH, GBMenuDisplayable.START_Y);
        MoveAction moveAction = new MoveAction(point, 150);
        moveAction.setCallback(new ActionCallback() {
            @Override
            public void onActionCompleted() {
                menuDisplayable.setRemovable(true);
            }
        });
        menuDisplayable.setSelectedAction(null);
        menuDisplayable.startMove(moveAction);
    }


    /**
     * Returns null for any Dir not listed.
     */
    private Point getSitePosition(Dir dir) {
        Point p = null;
        switch (dir) {
            case Outside:
                p = SITE_POS_OUTSIDE;
                break;

            case Right:
                p = SITE_POS_RIGHT;
                break;

            case Inside:
                p = SITE_POS_INSIDE;
                break;

            case Left:
                p = SITE_POS_LEFT;
                break;
        }

        return p;
    }

}
