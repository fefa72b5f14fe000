/*
 * Drives the mahjong start screen through three view states: a loading screen, a top menu that
 * offers the two rule sets on signboard buttons, and a detail menu that drops a cord and mode
 * buttons under the chosen signboard. startLoading and readyToStart set up the logo and progress
 * prompts. Once setLoadOver(true) has been called, a tap while loading runs handleTouch, which
 * aligns the rule type with the room type and then either offers to continue a saved game through
 * ChooseDialog or opens the top menu. showMenuGbOrScScene and showGbOrScScene switch between the
 * two menus with timed translate animations. They share viewState, animationState and unFoldState
 * with onBackPressed, resume and pause, and resource switching is handed to the app's submit.
 */
package cn.w38s.mahjong.ui.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Handler;
import android.view.MotionEvent;

import cn.w38s.mahjong.App;
import cn.w38s.mahjong.R;
import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.logic.match.MatchManager;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.RoomType;
import cn.w38s.mahjong.model.RuleType;
import cn.w38s.mahjong.scene_provider.GameEntry;
import cn.w38s.mahjong.sound.SoundAgent;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.Displayable;
import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.ui.displayable.animation.AlphaAnimation;
import cn.w38s.mahjong.ui.displayable.animation.Animation;
import cn.w38s.mahjong.ui.displayable.animation.AnimationGroup;
import cn.w38s.mahjong.ui.displayable.animation.DisplayableTransAnimation;
import cn.w38s.mahjong.ui.displayable.animation.TranslateAnimation;
import cn.w38s.mahjong.ui.displayable.menu.SignBoardButton;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.ConfirmDialog;
import cn.w38s.mahjong.ui.displayable.widget.StandardButton;
import cn.w38s.mahjong.utils.SleepUtils;
import cn.w38s.mahjong.utils.StorageUtil;

public class MainScene extends MainSceneBase {

    /**
     * Until setLoadOver(true) is called, an ACTION_UP during Loading is not intercepted and falls
     * through to the children.
     */
    private boolean loadOver;

    /**
     * Slide durations are in milliseconds and distances in pixels; a signboard starts 600 pixels
     * to the side of its slot and slides into place over 500 ms.
     */
    private long horizontalTime = 500;
    private int horizontalDistance = 600;

    private long verticalTime = 500;

    /**
     * The cord and mode buttons travel 200 pixels vertically over 500 ms, dropping down from above
     * or rising back up.
     */
    private long flexTime = 500;
    private int flexDistance = 200;

    /**
     * firstTouch lets initControlBar run only on the first accepted tap; lastScreenTouchTime
     * drives the one second debounce in onTouchEvent.
     */
    private boolean firstTouch;
    private long lastScreenTouchTime;

    /**
     * Assigned only in chooseContinueGame and never cleared, so the continue dialog is posted at
     * most once per scene instance.
     */
    private ChooseDialog dialog;

    public MainScene() {
        gbButton.setMaskTime(500);
        scButton.setMaskTime(500);
    }

    @Override
    public void resume() {
        super.resume();

        // 切回来后按当前状态重新显示菜单
        Runnable showMenu = new Runnable() {

            @Override
            public void run() {
                if (viewState == ViewState.TopMenu) {
                    showMenuGbOrScScene(false);
                } else if (viewState == ViewState.DetailMenu) {
                    RuleType ruleType = Config.get().getRuleType();
                    // With isGameBack true there is no sideways slide; the chosen signboard is
                    // placed at the top and the mode buttons drop under it.
                    showGbOrScScene(ruleType.isGuoBiao(), true);
                }
            }
        };
        // Handler() binds to the calling thread's Looper, so resume must run on a thread that has
        // one. The rebuild waits 500 ms, and in the Loading state neither branch matches, so
        // nothing is replayed.
        Handler handler = new Handler();
        handler.postDelayed(showMenu, 500);
    }

    @Override
    protected void onDraw(Canvas sc) {
        // Both backgrounds are drawn before super.onDraw paints the children, so the menus appear
        // on top; dynamicBgThread is null after pause.
        if (background != null) {
            background.draw(sc);
        }

        if (dynamicBgThread != null) {
            dynamicBgThread.draw(sc);
        }

        super.onDraw(sc);
    }


    private void initLogo() {
        if (!containsChild(gameLogo)) {
            addChild(gameLogo);
        }
    }

    public void startLoading() {
        gameLogo.setVisible(true);

        viewState = ViewState.Loading;

        initLogo();

        loadingProgress.setVisible(true);
        progressOverPrompt.setVisible(false);
        progressOverPromptLight.setVisible(false);
        // The four progress displayables are always added together, so checking one of them is
        // enough to avoid adding them twice.
        if (!containsChild(loadingProgress)) {
            addChild(loadingProgress, progressPrompt,
                    progressOverPrompt, progressOverPromptLight);
        }
    }

    public void readyToStart() {
        loadingProgress.setVisible(false);
        progressOverPrompt.setVisible(true);
        // Fades in over 400 ms, then fades out over 400 ms starting at 400 ms, looping as an 800
        // ms blink.
        AnimationGroup animationGroup = new AnimationGroup();
        animationGroup.addAnimation(new AlphaAnimation(400, 0, 1));
        animationGroup.addAnimation(new AlphaAnimation(400, 1, 0), 400);

        animationGroup.enableLoop(true);
        progressOverPrompt.startAnimation(animationGroup);
        // The same group instance goes to both the prompt and its light, so the two blink in step.
        progressOverPromptLight.startAnimation(animationGroup);
        progressOverPromptLight.setVisible(true);
        progressPrompt.setPosition(new Point(0, 868));
    }

    /**
     * isBack false is a fresh entry (after loading or a cancelled dialog) and slides both
     * signboards in from the sides; isBack true returns from the detail menu and raises the mode
     * buttons instead.
     */
    public void showMenuGbOrScScene(boolean isBack) {
        initBitmap();

        SoundAgent.get().play("magic", null);

        viewState = ViewState.TopMenu;

        // unFoldState marks the top menu. animationState stays true until a slide listener clears
        // it, and meanwhile onBackPressed ignores the back key in the detail menu.
        unFoldState = true;
        animationState = true;
        progressOverPrompt.cancelAnimation();
        progressOverPromptLight.cancelAnimation();
        progressOverPrompt.setVisible(false);
        progressOverPromptLight.setVisible(false);

        RuleType ruleType = Config.get().getRuleType();

        DisplayableTransAnimation animation = new DisplayableTransAnimation();

        // 从游戏退回来的, 要有上下效果
        if (!isBack) {
            hideBitmap(progressOverPrompt, progressOverPromptLight, gameLogo, loadingProgress,
                    gbButton, scButton, cord, dzcButton, zmcButton, gbNfButton, scNfButton, matchButton);
            // The x of (WIDTH - signboard width) / 2 centres a signboard; for example, a width of
            // 1280 and a board of 400 give 440. The GuoBiao board takes the upper slot at y 50,
            // entering from 600 pixels to the left.
            animation.addTransAnimation(gbButton, horizontalTime, new Point((ScreenDefine.WIDTH - SignBoardButton.getSignBoardWidth()) / 2, 50), new Point(-horizontalDistance, 0), 0);
            // The Sichuan board ends in the lower slot at y 390, sliding in from 600 pixels to the
            // right, and its listener clears animationState.
            addTransOverAlphaAnimation(scButton, horizontalTime, new Point((ScreenDefine.WIDTH - SignBoardButton.getSignBoardWidth()) / 2, 390), new Point(horizontalDistance, 0), 0);
        } else {
            int buttonDownStartPlace = -flexDistance;

            // Moves from offset 0 to offset -200 on y, raising the cord and mode buttons.
            // putUpAnimationOver hides all six items, so it does not matter which displayable's
            // end triggers it.
            TranslateAnimation putUpAnimation = new TranslateAnimation(flexTime, 0, 0, 0, buttonDownStartPlace);
            putUpAnimation.setListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationEnd(AbstractDisplayable displayable) {
                    putUpAnimationOver();
                }
            });
            cord.startAnimation(putUpAnimation);
            dzcButton.startAnimation(putUpAnimation);
            zmcButton.startAnimation(putUpAnimation);
            matchButton.startAnimation(putUpAnimation);

            hideBitmap(progressOverPrompt, progressOverPromptLight, gameLogo, loadingProgress);

            // In GuoBiao the board is already at the top. The Sichuan board waits flexTime (500
            // ms) for the mode buttons to rise, then slides back in from the right, and both
            // boards end visible.
            if (ruleType == RuleType.GuoBiao) {
                hideBitmap(scButton, scNfButton);

                gbButton.setVisible(true);

                animation.addRelativeTransAnimation(gbNfButton, flexTime, 0, 0, 0, buttonDownStartPlace, 0,
                        new AbstractDisplayable[] {gbNfButton, gbButton, scButton},
                        new boolean[] {false, true, false});
                gbNfButton.startAnimation(putUpAnimation);

                addTransOverAlphaAnimations(scButton, horizontalTime,
                        new Point((ScreenDefine.WIDTH - SignBoardButton.getSignBoardWidth()) / 2, 390), new Point(horizontalDistance, 0), flexTime,
                        new AbstractDisplayable[] {gbButton, scButton},
                        new boolean[] {true, true});
            } else {
                hideBitmap(gbButton, gbNfButton);

                scButton.setVisible(true);

                animation.addRelativeTransAnimation(scNfButton, flexTime, 0, 0, 0, buttonDownStartPlace, 0,
                        new AbstractDisplayable[] {scNfButton},
                        new boolean[] {false});

                // The Sichuan board moves between the top slot (y 50) and the lower slot (y 390)
                // after the 500 ms rise.
                animation.addRelativePointTransAnimation(scButton, verticalTime,
                        new Point((ScreenDefine.WIDTH - SignBoardButton.getSignBoardWidth()) / 2, 50), new Point((ScreenDefine.WIDTH - SignBoardButton.getSignBoardWidth()) / 2, 390), flexTime,
                        new AbstractDisplayable[] {scButton},
                        new boolean[] {true});

                // The delay of verticalTime + flexTime (1000 ms) lets the GuoBiao board arrive
                // from the left only after the Sichuan board has moved down.
                addTransOverAlphaAnimation(gbButton, horizontalTime,
                        new Point((ScreenDefine.WIDTH - SignBoardButton.getSignBoardWidth()) / 2, 50), new Point(-horizontalDistance, 0), verticalTime + flexTime);
            }
        }

        addViewChild();
    }

    /**
     * Each group is always added together, so one member is enough to test whether the group is
     * already present.
     */
    private void addViewChild() {
        if (!containsChild(dzcButton)) {
            addChild(cord, dzcButton, zmcButton, gbNfButton, scNfButton, matchButton);
        }

        if (!containsChild(gbButton)) {
            addChild(gbButton, scButton, gbButtonLight, scButtonLight);
        }

        if (!containsChild(personalCenterButton)) {
            addChild(personalCenterButton, rankingButton, helpButton);
        }
    }

    private void addTransOverAlphaAnimation(final AbstractDisplayable displayable, long duration,
                                            Point endPoint, Point relativePoint, long offsetTime) {
        // The displayable is placed at its final point first. The animation then runs from
        // relativePoint back to zero offset, so it appears to slide from endPoint + relativePoint
        // into place.
        displayable.setPosition(endPoint);
        TranslateAnimation animation = new TranslateAnimation(duration, relativePoint.x, 0, relativePoint.y, 0);
        Animation.AnimationListener listener = new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(AbstractDisplayable displayable) {
                displayable.setVisible(true);
                animationState = false;
            }
        };
        animation.setListener(listener);
        displayable.startAnimation(animation, offsetTime);
    }

    /**
     * At the end, displayables[i] takes visibility overStates[i], so overStates must be at least
     * as long as displayables or the loop throws.
     */
    private void addTransOverAlphaAnimations(AbstractDisplayable displayable, long duration,
                                             Point endPoint, Point relativePoint, long offsetTime,
                                             final AbstractDisplayable[] displayables, final boolean[] overStates) {
        displayable.setPosition(endPoint);
        TranslateAnimation animation = new TranslateAnimation(duration, relativePoint.x, 0, relativePoint.y, 0);
        Animation.AnimationListener listener = new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(AbstractDisplayable displayable) {
                for (int i = 0; i < displayables.length; i++) {
                    AbstractDisplayable _displayable = displayables[i];
                    boolean overState = overStates[i];
                    _displayable.setVisible(overState);
                }
                animationState = false;
            }
        };
        animation.setListener(listener);
        displayable.startAnimation(animation, offsetTime);
    }

    // 选择国标还是四川
    public void showGbOrScScene(boolean isGuoBiao, boolean isGameBack) {
        // Enters the detail menu. isGuoBiao picks which mode button drops and how long the drop
        // waits, and isGameBack true skips the sideways slides.
        initBitmap();

        viewState = ViewState.DetailMenu;
        unFoldState = false;
        animationState = true;
        SoundAgent.get().play("magic", null);

        RuleType gameType = Config.get().getRuleType();

        RuleType newGameType;

        // The stored rule type is collapsed to GuoBiao or SiChuan according to its own
        // isGuoBiao().
        if (gameType.isGuoBiao()) {
            newGameType = RuleType.GuoBiao;
        } else {
            newGameType = RuleType.SiChuan;
        }
        Config.get().setRuleType(newGameType);

        // 后台切换资源
        Runnable switchGameResource = new Runnable() {

            @Override
            public void run() {
                MjResources.get().turnGameType();
            }
        };
        // turnGameType runs through the app's submit, so the caller returns straight away to start
        // the animations.
        GameContext.get().getApp().submit(switchGameResource);

        DisplayableTransAnimation animation = new DisplayableTransAnimation();
        if (!isGameBack) {
            hideBitmap(progressOverPrompt, progressOverPromptLight, gameLogo, loadingProgress, cord, dzcButton,
                    zmcButton, gbNfButton, scNfButton, matchButton);

            if (isGuoBiao) {
                // The slide time is 500 - 500 / 5 = 400 ms; the Sichuan board leaves to the right
                // and is hidden when it ends.
                animation.addRelativeTransAnimation(scButton, horizontalTime - horizontalTime / 5, 0, horizontalDistance, 0, 0, 0,
                        new AbstractDisplayable[] {scButton},
                        new boolean[] {false});
            } else {
                gbButton.setVisible(true);
                scButton.setVisible(true);

                animation.addRelativeTransAnimation(gbButton, horizontalTime, 0, -horizontalDistance, 0, 0, 0,
                        new AbstractDisplayable[] {gbButton},
                        new boolean[] {false});

                // Once the GuoBiao board has left (after 500 ms), the Sichuan board rises from the
                // lower slot to the top slot.
                animation.addRelativePointTransAnimation(scButton, verticalTime,
                        new Point((ScreenDefine.WIDTH - SignBoardButton.getSignBoardWidth()) / 2, 390),
                        new Point((ScreenDefine.WIDTH - SignBoardButton.getSignBoardWidth()) / 2, 50),
                        horizontalTime,
                        new AbstractDisplayable[] {scButton},
                        new boolean[] {true});
            }

        } else {
            // Returning from a game, the stored rule type decides which board is shown, and it is
            // put straight in its slot without animation.
            if (Config.get().getRuleType() == RuleType.GuoBiao) {
                hideBitmap(progressOverPrompt, progressOverPromptLight, gameLogo, loadingProgress, scButton,
                        cord, dzcButton, zmcButton, gbNfButton, scNfButton, matchButton);

                gbButton.setVisible(true);

            } else {
                hideBitmap(progressOverPrompt, progressOverPromptLight, gameLogo, loadingProgress, gbButton,
                        cord, dzcButton, zmcButton, gbNfButton, scNfButton, matchButton);

                scButton.setPosition(new Point((ScreenDefine.WIDTH - SignBoardButton.getSignBoardWidth()) / 2, 50));
                scButton.setVisible(true);
            }
        }

        // The drop waits for the signboards to settle: 500 ms for GuoBiao and 1000 ms for Sichuan.
        // This is chosen from the isGuoBiao argument even when returning from a game.
        long reduceTime;
        if (isGuoBiao) {
            reduceTime = horizontalTime;
        } else {
            reduceTime = horizontalTime + verticalTime;
        }

        // Moves from -200 to 0 on y over 500 ms. Its end clears animationState, so the back key
        // works again.
        TranslateAnimation putDownAnimation = new TranslateAnimation(flexTime, 0, 0, -flexDistance, 0);
        putDownAnimation.setListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(AbstractDisplayable displayable) {
                animationState = false;
            }
        });

        cord.startAnimation(putDownAnimation, reduceTime);
        dzcButton.startAnimation(putDownAnimation, reduceTime);
        zmcButton.startAnimation(putDownAnimation, reduceTime);
        if (isGuoBiao) {
            gbNfButton.startAnimation(putDownAnimation, reduceTime);
        } else {
            scNfButton.startAnimation(putDownAnimation, reduceTime);
        }
        matchButton.startAnimation(putDownAnimation, reduceTime);

        addViewChild();
    }

    private void putUpAnimationOver() {
        cord.setVisible(false);
        dzcButton.setVisible(false);
        zmcButton.setVisible(false);
        gbNfButton.setVisible(false);
        scNfButton.setVisible(false);
        matchButton.setVisible(false);
    }

    @Override
    public boolean onHoverEvent(MotionEvent event) {
        // While loading, hovers are reported as unhandled and never reach the children.
        return viewState != ViewState.Loading && super.onHoverEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With loadOver set, every ACTION_UP in Loading is consumed. For example, taps at 0 ms and
        // 600 ms start the flow only once; one at 1000 ms would run it again.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (viewState == ViewState.Loading) {
                if (loadOver) {
                    long current = System.currentTimeMillis();
                    // 一秒内的重复点击忽略
                    if (current - lastScreenTouchTime >= 1000) {
                        lastScreenTouchTime = current;
                        if (!firstTouch) {
                            firstTouch = true;
                            GameContext.get().getApp().initControlBar();
                        }

                        handleTouch();
                    }
                    return true;
                }
            }
        }

        // Otherwise the children are offered the event in order, and the first that handles it
        // stops the loop.
        for (Displayable displayable : children) {
            if (displayable.onTouchEvent(event)) {
                return true;
            }
        }

        return false;
    }

    private void handleTouch() {
        Config config = Config.get();

        // A room type stored in Config wins and is copied into GameContext; otherwise the
        // context's room type is used.
        RoomType roomType = config.getRoomType();
        if (roomType != null) {
            GameContext.get().setRoomType(config.getRoomType());
        } else {
            roomType = GameContext.get().getRoomType();
        }

        // When the room's game family differs from the stored rule type, the rule type is changed
        // to match and the resources are reloaded in the background.
        if (roomType.isGbGame() != config.getRuleType().isGuoBiao()) {
            config.setRuleType(roomType.isGbGame() ? RuleType.GuoBiao : RuleType.SiChuan);
            switchResources();
        }

        App app = GameContext.get().getApp();
        Context context = app.getContext();

        MatchManager matchManager = MatchManager.build(context);
        // Match rooms offer to continue when MatchManager validates the match, and normal rooms
        // when the "normal_game.dat" save exists; otherwise the top menu opens.
        if (roomType.isMatch()) {
            if (matchManager.validateMatch()) {
                chooseContinueGame();
            } else {
                showMenuGbOrScScene(false);
            }
        } else {
            if (!StorageUtil.exists(context, "normal_game.dat")) {
                showMenuGbOrScScene(false);
            } else {
                chooseContinueGame();
            }
        }
    }

    public void switchResources() {
        Runnable switchGameResource = new Runnable() {

            @Override
            public void run() {
                MjResources.get().turnGameType();
            }
        };
        GameContext.get().getApp().submit(switchGameResource);
    }

    /**
     * Setting TopMenu stops onTouchEvent from intercepting taps, so they reach the dialog, and the
     * back key now exits the app.
     */
    private void chooseContinueGame() {
        if (dialog == null) {
            dialog = new ChooseDialog();
            App app = GameContext.get().getApp();
            app.postDialog(dialog);

            viewState = ViewState.TopMenu;
        }
    }

    public ButtonDisplayable getRankingButton() {
        return rankingButton;
    }

    public ButtonDisplayable getPersonalCenterButton() {
        return personalCenterButton;
    }

    public ButtonDisplayable getGbButton() {
        return gbButton;
    }

    public ButtonDisplayable getScButton() {
        return scButton;
    }

    public ButtonDisplayable getHelpButton() {
        return helpButton;
    }

    /**
     * Returns true when the back key was handled. Outside the detail menu it exits the app; inside
     * it returns to the top menu, or returns false while an animation is running.
     */
    public boolean onBackPressed(App app) {
        if (viewState != ViewState.DetailMenu) {
            app.exit();
        } else {
            if (!animationState) {
                showMenuGbOrScScene(true);
            } else {
                return false;
            }
        }
        return true;
    }

    public void pause() {
        if (cord != null) {
            cord.cancelAnimation();
            cord.setVisible(false);
        }

        // Each visible button fades out over 500 ms and is hidden at the end; null entries are
        // skipped.
        AbstractDisplayable[] displayables = {
                gbButton, scButton, dzcButton, zmcButton, gbNfButton, scNfButton, matchButton
        };

        for (AbstractDisplayable displayable : displayables) {
            if (displayable != null) {
                displayable.cancelAnimation();
                if (displayable.isVisible()) {
                    Animation alphaOutAnimation = new AlphaAnimation(500, 1, 0);
                    Animation.AnimationListener listener = new Animation.AnimationListener() {

                        @Override
                        public void onAnimationEnd(AbstractDisplayable displayable) {
                            displayable.setVisible(false);
                        }
                    };
                    alphaOutAnimation.setListener(listener);
                    displayable.startAnimation(alphaOutAnimation);
                }
            }
        }

        // The dynamic background is released and set to null, so onDraw skips it.
        if (dynamicBgThread != null) {
            dynamicBgThread.release();
            dynamicBgThread = null;
        }

        // Blocks the calling thread for 500 ms, the same length as the fade-out.
        SleepUtils.sleep(500);
    }

    private void hideBitmap(AbstractDisplayable... displayables) {
        for (AbstractDisplayable displayable : displayables) {
            displayable.setVisible(false);
        }
        // Every call also parks progressPrompt at (1300, 0), undoing the position readyToStart
        // gave it.
        progressPrompt.setPosition(new Point(1300, 0));
    }

    public void setLoadOver(boolean loadOver) {
        this.loadOver = loadOver;
    }

    /**
     * A 530 by 214 dialog asking whether to continue the saved game, with confirm and cancel
     * buttons.
     */
    private class ChooseDialog extends ConfirmDialog {

        public ChooseDialog() {
            super(530, 214);
        }

        @Override
        protected void onSetupComponent() {
            Config config = Config.get();
            // Uses the same room type fallback as handleTouch, so the dialog art matches the
            // branch that opened it.
            RoomType roomType = config.getRoomType() != null ? config.getRoomType() : GameContext.get().getRoomType();

            MjResources res = MjResources.get();

            Bitmap bitmap = res.createDialogContinue(roomType.isMatch());

            BitmapDisplayable background = new BitmapDisplayable(bitmap);

            int twoButtonMargin = 100;
            int posY = 120;
            int buttonWidth = 184;

            // With the 530 width passed to the super constructor, confirm sits at x (530 + 100) /
            // 2 = 315 and cancel at (530 - 100) / 2 - 184 = 31. Each button is 184 wide, so they
            // span 31 to 215 and 315 to 499, with a 100 pixel gap centred at 265.
            Point position = new Point((width + twoButtonMargin) / 2, posY);

            // 继续
            confirmButton = new StandardButton(position,
                    MjResources.getString(R.string.label_continue));

            // 取消按钮

            Point position1 = new Point((width - twoButtonMargin) / 2 - buttonWidth, posY);
            cancelButton = new StandardButton(position1,
                    MjResources.getString(R.string.mahjong_cancel_name));

            // 按下取消键之后, 删除存档并回到菜单
            ButtonDisplayable.OnClickListener onClickListener = new ButtonDisplayable.OnClickListener() {

                @Override
                public void onClick(ButtonDisplayable button) {
                    // One listener serves both buttons and tells them apart by identity. The
                    // dialog is dismissed and a click plays before confirm opens GameEntry.
                    App app = GameContext.get().getApp();
                    app.cancelDialog();

                    SoundAgent.get().play("click", null);

                    if (button == confirmButton) {
                        app.intent(new GameEntry());
                    } else {
                        showMenuGbOrScScene(false);

                        StorageUtil.delete(app.getContext(), "normal_game.dat");
                    }
                }
            };
            confirmButton.setOnClickListener(onClickListener);
            cancelButton.setOnClickListener(onClickListener);

            addChild(background, confirmButton, cancelButton);
        }
    }

    /**
     * Loading until the first accepted tap, TopMenu for the two signboards, and DetailMenu once a
     * rule set's mode buttons are down.
     */
    public enum ViewState {

        Loading, TopMenu, DetailMenu
    }

    public ViewState viewState = ViewState.Loading;

    // 动画进行中为 true, 此时二级菜单不响应返回键
    public boolean animationState;

    /**
     * True in the top menu and false in the detail menu; this class only writes it.
     */
    public boolean unFoldState = true;
}
