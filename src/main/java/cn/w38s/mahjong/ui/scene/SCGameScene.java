/*
 * Renders one round under the SC rules on top of GameScene: the dice and winner banners at the
 * start, gang and win effects with a brief summary overlay, the action menu sliding in and out,
 * and the end-of-round checkout. At checkout the calling thread waits on the scene's own monitor
 * while a chain of animations runs. A notice board flies across the screen, its end callback walks
 * every active direction, and the last direction's callback notifies the waiting thread. The
 * summaryCheckout overlay is shared by touch handling, gang, win, checkout and release. showGang,
 * showHuPai and release replace or remove it while holding the scene's lock.
 */
package cn.w38s.mahjong.ui.scene;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.logic.RuntimeData;
import cn.w38s.mahjong.logic.checkout.CheckoutResult;
import cn.w38s.mahjong.logic.checkout.SCCheckoutMethod;
import cn.w38s.mahjong.logic.checkout.SCCheckoutResult;
import cn.w38s.mahjong.logic.round.SCRound;
import cn.w38s.mahjong.logic.rule.SCKnowledge;
import cn.w38s.mahjong.logic.rule.SCRule;
import cn.w38s.mahjong.logic.story.Game;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.Hand;
import cn.w38s.mahjong.model.MenuOption;
import cn.w38s.mahjong.model.Posture;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.sound.SoundAgent;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.CardDisplayable;
import cn.w38s.mahjong.ui.displayable.SCMenuDisplayable;
import cn.w38s.mahjong.ui.displayable.action.ActionCallback;
import cn.w38s.mahjong.ui.displayable.action.MoveAction;
import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.ui.displayable.animation.AlphaAnimation;
import cn.w38s.mahjong.ui.displayable.animation.Animation;
import cn.w38s.mahjong.ui.displayable.animation.AnimationGroup;
import cn.w38s.mahjong.ui.displayable.animation.ScaleAnimation;
import cn.w38s.mahjong.ui.displayable.animation.TranslateAnimation;
import cn.w38s.mahjong.ui.displayable.checkout.CheckOutPanel;
import cn.w38s.mahjong.ui.displayable.checkout.SCCheckoutDisplayable;
import cn.w38s.mahjong.ui.displayable.checkout.SCSummaryCheckoutDisplayable;
import cn.w38s.mahjong.ui.displayable.hands.HandDisplayable;
import cn.w38s.mahjong.ui.displayable.hands.HandsLine;
import cn.w38s.mahjong.ui.displayable.tiles.StandLine;
import cn.w38s.mahjong.ui.displayable.tiles.TilesLine;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.FramesDisplayable;
import cn.w38s.mahjong.utils.SleepUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SCGameScene extends GameScene {
    /**
     * Brief summary overlay for the latest gang or win. Each new gang or win marks the previous
     * one removable and replaces it, and checkout clears it to null.
     */
    private SCSummaryCheckoutDisplayable summaryCheckout;
    /**
     * Chooses which scene name string getSceneInfoString returns.
     */
    private SCRule.Restraint restraint;
    /**
     * Set by init and read by showHuPai for the fan summary data, so init must run before the
     * first win is shown.
     */
    private SCRound round;

    public SCGameScene(Game game, SCRule.Restraint restraint) {
        super(game);
        this.restraint = restraint;
    }

    /**
     * Must be called before showHuPai, which reads this round's brief summary data.
     */
    public void init(SCRound round) {
        this.round = round;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The field is read once into a local, so a showGang or showHuPai that swaps it in the
        // meantime cannot leave a null between the check and the call.
        SCSummaryCheckoutDisplayable summary = summaryCheckout;
        if (summary != null && summary.onTouchEvent(event)) { // 摘要结算界面处理了触摸时将其移除
            summary.setRemovable(true);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void showSitDown(boolean newGame) {
        // Passes true only when this instance is an SCMatchScene, so match scenes get their own
        // player info display.
        addPlayersInfo(this instanceof SCMatchScene);
    }

    @Override
    public void showStartInfo(boolean newGame) {
        if (newGame) {
            // The dice only roll for a new game. The winner replay below runs in both cases and
            // draws on the recorded hu events.
            showDiceAnimation();
        }

        showSceneName();

        /* 展示胡牌动画效果 */
        RuntimeData runtime = GameContext.get().getRuntime();
        CheckoutData checkoutData = runtime.getCheckoutData();
        List<CheckoutData.HuPaiEvent> huPaiEvents = checkoutData.getHuPaiEvents();
        MjResources res = MjResources.get();
        for (CheckoutData.HuPaiEvent huPaiEvent : huPaiEvents) {
            Dir[] huPaiDirs = huPaiEvent.getHuPaiDirs();
            // The outer loop over Dir.values() means winners are drawn in that enum's order. A
            // direction listed twice in one event gets two banners.
            for (Dir dir : Dir.values()) {
                for (Dir huDir : huPaiDirs) {
                    if (dir == huDir) {
                        // Any hu that is not self-drawn counts as a win on another player's
                        // discard, and picks the "hu" banner instead of the self-draw one.
                        boolean isDianPao = huPaiEvent.getHuType().isZiMo == false;

                        // 显示 "胡" or "自摸" 动画
                        BitmapDisplayable wordHu = new BitmapDisplayable(
                                res.getBitmap(isDianPao ? R.drawable.word_hu : R.drawable.word_zimo),
                                getWordPosition(dir));
                        // The banner is added hidden and then fades from alpha 0 to 1 over 3000
                        // ms.
                        Animation fadeAnimation = new AlphaAnimation(3000, 0f, 1f);
                        addChild(wordHu);
                        wordHu.setVisible(false);
                        wordHu.startAnimation(fadeAnimation);

                        // 调整标准牌线的摆放姿势，让胡牌明显
                        TilesLine standLine = getStandLine(huDir);
                        // Lays the winner's standing tiles face down in the posture for that seat,
                        // so the winning hand stands out.
                        setFallDownPosture(dir, standLine);
                        standLine.tidy(false);
                    }
                }
            }
        }
        // Holds the caller for 1200 ms so the replayed banners are seen before play moves on.
        SleepUtils.sleep(1200);
    }

    private void showDiceAnimation() {
        MjResources res = MjResources.get();

        FramesDisplayable diceAnim = new FramesDisplayable(res.composeDiceAnimFrames(cardWall.getDicePoint()),
                new Point(444, 238), 1200);
        diceAnim.setRemovable(true);

        SoundAgent.get().play("cast", null);
        addChild(diceAnim);
        diceAnim.start();
    }

    @Override
    protected String getSceneInfoString() {
        String string;
        // Restraint values not listed here give null.
        switch (restraint) {
            case Normal:
                string = MjResources.getString(R.string.sc_dzc);
                break;
            case ZiMo:
                string = MjResources.getString(R.string.sc_zmc);
                break;
            case SanFan:
                string = MjResources.getString(R.string.sc_sfc);
                break;
            default:
                string = null;
                break;
        }
        return string;
    }

    @Override
    protected CheckOutPanel showCheckoutCase(Map<Dir, Role> table, CheckoutResult result) {
        // Every seat's hand is revealed before the checkout.
        makeAllCardsVisible(Dir.values());

        // Resets the playback speed to 1 so the 2000 ms pause is not shortened. A stopped game
        // skips the pause.
        SleepUtils.setSpeed(1f);
        if (!game.isStopFlag()) {
            SleepUtils.sleep(2000);
        }

        // 查看查花猪动画
        if (GameContext.get().activePlayers() > 1) { // 有效玩家大于一个才有查花猪
            startHuaZhuAndDaJiao(result);

            // 等待查花猪 + 查大叫执行完毕
            if (!game.isStopFlag()) {
                // Waits on this scene's monitor until the last direction's animation in
                // handleHuaZhuDaJiao calls notify. When the game is stopped the animations are
                // still started but nobody waits.
                synchronized (this) {
                    try {
                        wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        // The summary from the last gang or win is removed so it does not cover the checkout
        // panel.
        if (summaryCheckout != null) { // 结算时移除可能仍在显示的摘要
            summaryCheckout.setRemovable(true);
            summaryCheckout = null;
        }

        CheckoutData checkoutData = GameContext.get().getRuntime().getCheckoutData();
        // The result is cast to SCCheckoutResult, so the caller must pass the SC result type. The
        // last argument tells the panel whether this is a match scene.
        return new SCCheckoutDisplayable(table, checkoutData,
                (SCCheckoutResult) result, this instanceof SCMatchScene); // 组织规则结算界面
    }

    /**
     * Starts the animation chain whose end calls handleHuaZhuDaJiao. The caller then waits for
     * that method's last callback.
     */
    private void startHuaZhuAndDaJiao(CheckoutResult result) {
        final Bitmap notifyBoard = MjResources.get().createHuaZhuDaoJiaoNotifyBoard();

        // 从左飞入 再飞出
        AnimationGroup startGroup = new AnimationGroup();
        // The board slides in over 500 ms, from just off the left edge (x = -width) to
        // horizontally centred. With a 1024-wide screen and a 400-wide board it ends at x = 312.
        TranslateAnimation moveInAnimation = new TranslateAnimation(
                500,
                -notifyBoard.getWidth(), (ScreenDefine.WIDTH - notifyBoard.getWidth()) / 2,
                0, 0);
        startGroup.addAnimation(moveInAnimation);

        TranslateAnimation moveOutAnimation = new TranslateAnimation(
                500,
                (ScreenDefine.WIDTH - notifyBoard.getWidth()) / 2, notifyBoard.getWidth() + ScreenDefine.WIDTH,
                0, 0);
        // Added with an offset of 1000, the exit starts after the board has rested in the centre.
        // It then slides past the right edge to WIDTH + width.
        startGroup.addAnimation(moveOutAnimation, 1000);

        final AbstractDisplayable startDisplayable = new BitmapDisplayable(notifyBoard,
                new Point(0, (ScreenDefine.HEIGHT - notifyBoard.getHeight()) / 2));
        startGroup.setListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(AbstractDisplayable displayable) {
                startDisplayable.setRemovable(true);
                // When the game has stopped, the per-direction check is never started, which
                // matches showCheckoutCase skipping its wait in that case.
                if (!game.isStopFlag()) {
                    handleHuaZhuDaJiao();
                }
            }
        });


        addChild(startDisplayable);
        startDisplayable.startAnimation(startGroup);
    }

    /**
     * 执行花猪查大叫
     */
    private void handleHuaZhuDaJiao() {
        Map<Dir, GameContext.ActiveState> dirStateMap = GameContext.get().getActiveStates();
        // Counts every direction that is not NonActive. A direction missing from the map gives
        // null, which also counts as active.
        int activeNum = 0;
        for (Dir dir : Dir.values()) {
            if (dirStateMap.get(dir) != GameContext.ActiveState.NonActive) {
                ++activeNum;
            }
        }
        // Numbers the active directions in the order they are visited. When it equals activeNum,
        // the current direction is the last, and its callback wakes the waiting checkout. With
        // three active players, only the third callback notifies.
        int validNum = 0; // 验证有效活跃的显示动画数目
        for (final Dir dir : Dir.values()) {
            if (dirStateMap.get(dir) == GameContext.ActiveState.NonActive) {
                continue;
            }

            ++validNum;

            TranslateAnimation ckHuaZhuDaJiaoAnimation;
            // The marker's path depends on the seat: the bottom seat moves 710 to the right, the
            // side seats move 360 down, and the top seat moves 430 to the right, all over 1200 ms.
            if (dir == Dir.Outside) { // 从左向右
                ckHuaZhuDaJiaoAnimation = new TranslateAnimation(1200,
                        0, 710,
                        0, 0);
            } else if (dir == Dir.Left || dir == Dir.Right) { // 从上向下
                ckHuaZhuDaJiaoAnimation = new TranslateAnimation(1200,
                        0, 0, 0, 360);
            } else { // 从左向右
                ckHuaZhuDaJiaoAnimation = new TranslateAnimation(1200,
                        0, 430, 0, 0);
            }

            final MjResources res = MjResources.get();
            Point point = startPosition(dir);

            final AbstractDisplayable chaHuaZhu = new BitmapDisplayable(
                    res.getBitmap(R.drawable.ck_spotted_pig),
                    point);
            // The marker is added hidden at a fixed start point for its seat, taken from
            // startPosition.
            chaHuaZhu.setVisible(false);
            addChild(chaHuaZhu);

            // Copies into effectively-final locals so the anonymous listener can read the values
            // as they were for this direction.
            final int finalValidNum = validNum;
            final int finalActiveNum = activeNum;
            ckHuaZhuDaJiaoAnimation.setListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(AbstractDisplayable displayable) {
                    // Each marker removes itself when done and then shows that seat's result word.
                    chaHuaZhu.setRemovable(true);
                    disposeHuaZhuAndDaJiao();

                    if (finalValidNum == finalActiveNum) { // 最后一个动画结束后唤醒等待的流程
                        // Sleeps 1500 ms inside the callback so the last result word stays on
                        // screen before checkout resumes. The notify must lock the outer scene,
                        // because that is the monitor showCheckoutCase waits on.
                        SleepUtils.sleep(1500);
                        synchronized (SCGameScene.this) {
                            SCGameScene.this.notify();
                        }
                    }
                }

                // Checks hua zhu first and da jiao only when hua zhu does not apply, so a seat
                // gets at most one word and one "disdain" sound.
                private void disposeHuaZhuAndDaJiao() {
                    // 创建文字动画
                    Interpolator interpolator = new AccelerateInterpolator(); // 加速缩小
                    // Over 0–300 ms the word shrinks from its enlarged start to normal size and
                    // fades in, both accelerating. From 300 to 500 ms it grows to 1.2 and dims to
                    // 0.4. From 500 to 600 ms it returns to size 1 and full opacity.
                    ScaleAnimation scaleA = new ScaleAnimation(
                            300, 5, 1, 4, 1);
                    scaleA.setInterpolator(interpolator);
                    AlphaAnimation alphaA = new AlphaAnimation(
                            300, 0, 1);
                    alphaA.setInterpolator(interpolator);

                    ScaleAnimation scaleB = new ScaleAnimation(
                            200, 1, 1.2f, 1, 1.2f);
                    AlphaAnimation alphaB = new AlphaAnimation(
                            200, 1, 0.4f);

                    ScaleAnimation scaleC = new ScaleAnimation(
                            100, 1.2f, 1, 1.2f, 1);
                    AlphaAnimation alphaC = new AlphaAnimation(
                            100, 0.4f, 1);

                    AnimationGroup group = new AnimationGroup();
                    group.addAnimation(scaleA);
                    group.addAnimation(alphaA);
                    group.addAnimation(scaleB, 300);
                    group.addAnimation(alphaB, 300);
                    group.addAnimation(scaleC, 500);
                    group.addAnimation(alphaC, 500);

                    // 根据手牌判断花猪，否则检查是否有叫
                    CardsInfo cardsInfo = GameContext.get().getRuntime().getCardsInfo();
                    // The concealed tiles are copied before adding the chi, peng and gang tiles,
                    // so the runtime hand is left unchanged.
                    CardArray allCards = cardsInfo.getShouPai(dir).getCopy(); // 复制
                    allCards.add(cardsInfo.getChiPengGang(dir).asCardArray());
                    if (SCKnowledge.isHuaZhu(allCards)) { // 是否花猪
                        AbstractDisplayable huaZhuDisplayable = new BitmapDisplayable(
                                res.getBitmap(R.drawable.hua_zhu),
                                getWordPosition(dir));
                        addChild(huaZhuDisplayable);
                        huaZhuDisplayable.startAnimation(group);

                        SoundAgent.get().play("disdain", null);
                        return;
                    }

                    // A seat that is not hua zhu but has no waiting tiles from checkTing under the
                    // current rule gets the no-ting word.
                    if (new SCCheckoutMethod().checkTing(dir, cardsInfo,
                            GameContext.get().getRuntime().getRule()).size() == 0) {
                        AbstractDisplayable daJiaoDisplayable = new BitmapDisplayable(
                                res.getBitmap(R.drawable.wu_jiao),
                                getWordPosition(dir));
                        addChild(daJiaoDisplayable);
                        daJiaoDisplayable.startAnimation(group);

                        SoundAgent.get().play("disdain", null);
                    }
                }
            });
            chaHuaZhu.startAnimation(ckHuaZhuDaJiaoAnimation);

            // 每个动画之间间隔1500ms
            if (!game.isStopFlag()) {
                SleepUtils.sleep(1500);
            }
        }
    }

    /**
     * Fixed starting points for each seat's marker. Any other Dir value gives null.
     */
    private Point startPosition(Dir dir) {
        Point point;
        switch (dir) {
            case Outside:
                point = new Point(50, 594);
                break;
            case Right:
                point = new Point(856, 120);
                break;
            case Inside:
                point = new Point(260, 20);
                break;
            case Left:
                point = new Point(48, 50);
                break;
            default:
                point = null;
                break;
        }
        return point;
    }

    @Override
    protected boolean handCheckoutHover(MotionEvent event) {
        // Without a checkout panel, hover events are not consumed.
        return checkoutPanel != null && checkoutPanel.onHoverEvent(event);
    }

    @Override
    public synchronized void showGang(Dir chuPaiDir, Dir gangDir, Card card, Hand.HandType gangType) {
        if (summaryCheckout != null) {
            summaryCheckout.setRemovable(true); // 移除之前的摘要
            summaryCheckout = null;
        }

        // 根据杠的类型播放不同的音效
        if (gangType == Hand.HandType.JiaGang) {
            SoundAgent.get().play("wind", null);
        } else {
            SoundAgent.get().play("rain", null);
        }

        // The new summary is built before super.showGang and added after it, which draws it above
        // the gang's tiles.
        summaryCheckout = new SCSummaryCheckoutDisplayable(chuPaiDir, gangDir, gangType);
        super.showGang(chuPaiDir, gangDir, card, gangType);
        addChild(summaryCheckout);

        // 暂停以展示摘要
        SleepUtils.sleep(2000);
    }

    /**
     * Any seat outside these four leaves the posture as it was.
     */
    private void setFallDownPosture(Dir dir, TilesLine standLine) {
        switch (dir) {
            case Outside:
                standLine.setPosture(Posture.FallDownBottom);
                break;
            case Right:
                standLine.setPosture(Posture.FallDownRight);
                break;
            case Inside:
                standLine.setPosture(Posture.FallDownTop);
                break;
            case Left:
                standLine.setPosture(Posture.FallDownLeft);
                break;
        }
    }

    @Override
    public void showHuPai(CheckoutData.HuPaiEvent event) {
        Dir[] huPaiDirs = event.getHuPaiDirs();
        for (Dir dir : Dir.values()) {
            for (Dir huDir : huPaiDirs) {
                if (dir == huDir) {
                    // 调整胡牌者标准牌线
                    TilesLine standLine = getStandLine(dir);
                    setFallDownPosture(dir, standLine);
                    standLine.tidy(false);
                }
            }
        }

        // Anything but a self-draw is a win on another player's tile. Only then is a tile moved
        // into the winner's row and the fang pao word shown.
        final boolean isDianPao = event.getHuType().isZiMo == false;
        if (isDianPao) { // 在胡牌者牌线上增加牌
            // Only the first losing direction is used as the source of the winning tile.
            Dir fangPaoDir = event.getLoseDirs()[0];
            CardDisplayable huCard = null;

            if (event.isQiangGangHu()) { // 吃碰杠牌线上的牌
                HandsLine cpg = getCPGLine(fangPaoDir);
                List<HandDisplayable> hands = cpg.getHandList();
                for (HandDisplayable hand : hands) {
                    // For a win by robbing a gang, the jia gang is found by its first tile
                    // matching the winning tile. Its last tile becomes the winning tile, and the
                    // meld reverts to a peng.
                    if (hand.getHandType() == Hand.HandType.JiaGang
                            && hand.get(0).getCard() == event.getHuCard()) {
                        huCard = hand.pullLast(); // 被抢的牌从加杠中取出，加杠变回碰
                        hand.setHandType(Hand.HandType.Peng);
                        break;
                    }
                }
            } else { // 出牌牌线上的牌
                TilesLine chuPaiLine = getChuPaiLine(fangPaoDir);
                // Otherwise the winning tile is the discarder's last discard.
                huCard = chuPaiLine.pullLast();
            }

            assert huCard != null;
            for (Dir huDir : huPaiDirs) {
                StandLine standLine = getStandLine(huDir);
                // Each winner gets its own copy starting at the taken tile's position, with a
                // fresh Point so the copies do not share coordinates. With two winners on one
                // discard, both rows receive a tile.
                CardDisplayable theCard = new CardDisplayable(huCard.getCard(),
                        huCard.getPosture(),
                        new Point(huCard.getPosition()));

                standLine.add(theCard);
                // With tidy animations on, the added tile visibly slides from the discard spot
                // into the row.
                standLine.setTidyWithAnimations(true); // 让新增的牌以动画移动到合适位置
                standLine.tidy(false);
            }

            // 显示 "放炮" 动画
            MjResources res = MjResources.get();
            final AbstractDisplayable wordFangPao = new BitmapDisplayable(
                    res.getBitmap(R.drawable.word_fangpao),
                    getWordPosition(fangPaoDir));
            // 淡入500ms，3000ms后淡出500ms
            AnimationGroup fadeAnimation = new AnimationGroup();
            fadeAnimation.addAnimation(new AlphaAnimation(500, 0f, 1f));
            // The fade-out is offset by 3000, so the word fades in for 500 ms, stays up, and then
            // fades out for 500 ms.
            fadeAnimation.addAnimation(new AlphaAnimation(500, 1f, 0f), 3000);
            fadeAnimation.setListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(AbstractDisplayable displayable) {
                    // Removes the word only after both fades have finished.
                    wordFangPao.setVisible(false);
                    wordFangPao.setRemovable(true);
                }
            });

            wordFangPao.setVisible(false);
            addChild(wordFangPao);
            wordFangPao.startAnimation(fadeAnimation);
        }

        // 显示 "胡"/"自摸" 动画
        MjResources res = MjResources.get();

        // The fire effect appears only for a self-draw that includes the bottom seat, and the
        // caller waits 1000 ms so it starts before the banners.
        if (Arrays.asList(huPaiDirs).contains(Dir.Outside) && !isDianPao) {
            SoundAgent.get().play("fire", null);

            FramesDisplayable fire = new FramesDisplayable(res.createFireFrames(),
                    new Point(386, 595), 2000);
            fire.setRemovable(true);
            addChild(fire);
            fire.start();

            SleepUtils.sleep(1000); // 等待火焰动画
        }

        // Unlike the start-of-round replay, these banners fade in over 500 ms.
        for (Dir dir : huPaiDirs) {
            AbstractDisplayable wordHu = new BitmapDisplayable(
                    res.getBitmap(isDianPao ? R.drawable.word_hu : R.drawable.word_zimo),
                    getWordPosition(dir));
            Animation fadeAnimation = new AlphaAnimation(500, 0f, 1f);

            addChild(wordHu);
            wordHu.setVisible(false);
            wordHu.startAnimation(fadeAnimation);
        }
        // A pause of 1500 ms before the fan summary replaces any earlier overlay.
        SleepUtils.sleep(1500);

        // 显示番种摘要
        synchronized (this) {
            if (summaryCheckout != null) {
                summaryCheckout.setRemovable(true);
                summaryCheckout = null;
            }
            // Needs init to have set round, or this line throws.
            summaryCheckout = new SCSummaryCheckoutDisplayable(
                    round.getBriefSummaryData().fanZhongMap, event);
            addChild(summaryCheckout);
        }
    }

    @Override
    protected void showMenu(MenuOption option) {
        Dir sourceDir = option.getSourceDir();
        // A source direction means the menu is offered in response to that seat's discard, so that
        // tile is raised to the emphasized posture and moved within 150 ms.
        if (sourceDir != null) {
            SleepUtils.sleep(200);
            // 设置来源方最后打出的牌为强调姿势和位置
            TilesLine chuPaiLine = getChuPaiLine(sourceDir);
            // Assumes the source seat's discard row holds at least one tile.
            int lastIndex = chuPaiLine.size() - 1;
            CardDisplayable card = chuPaiLine.get(lastIndex);
            card.setPosture(Posture.Emphasize); // 强调姿势
            Point to = getEmphasizePosition(sourceDir);
            MoveAction moveAction = new MoveAction(to, 150);
            card.startMove(moveAction);
        }

        // The menu starts just past the right edge and slides to its resting point in 150 ms.
        menuDisplayable = new SCMenuDisplayable(new Point(ScreenDefine.WIDTH, SCMenuDisplayable.START_Y), option);
        addChild(menuDisplayable);

        Point to = new Point(SCMenuDisplayable.START_X, SCMenuDisplayable.START_Y);
        MoveAction moveAction = new MoveAction(to, 150);
        menuDisplayable.startMove(moveAction);
    }

    @Override
    protected void onMenuSelected() {
        Point to = new Point(ScreenDefine.WIDTH, SCMenuDisplayable.START_Y);
        MoveAction moveAction = new MoveAction(to, 150);
        moveAction.setCallback(new ActionCallback() {
            @Override
            public void onActionCompleted() {
                menuDisplayable.setRemovable(true);
            }
        });
        // The selected action is cleared before the menu slides back past the right edge. It is
        // removed only once that move completes.
        menuDisplayable.setSelectedAction(null);
        menuDisplayable.startMove(moveAction);
    }

    @Override
    public void release() {
        // Under the scene's lock, this marks the last summary removable before the base class
        // releases the scene.
        synchronized (this) {
            if (summaryCheckout != null) {
                summaryCheckout.setRemovable(true);
            }
        }
        super.release();
    }
}
