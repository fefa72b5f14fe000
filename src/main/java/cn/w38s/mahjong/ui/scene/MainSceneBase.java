/*
 * Builds the widgets of the main menu scene and places them at fixed screen coordinates: a
 * background, a centred logo, a loading bar with its prompts, three buttons at the top right, two
 * rule signboards with hidden highlight overlays, and the mode and match buttons. The constructor
 * runs initResources, which loads every bitmap through BitmapUtils from the app context and starts
 * the animated background by calling resume part way through. initBitmap is a second path that
 * takes bitmaps from MjResources and creates only the fields that are still null, including the
 * clipped cord, which initResources never creates. Getters hand out the mode and match buttons and
 * the two highlight overlays.
 */
package cn.w38s.mahjong.ui.scene;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.Scene;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.DynamicBg;
import cn.w38s.mahjong.ui.displayable.LoadingProgress;
import cn.w38s.mahjong.ui.displayable.TextDisplayable;
import cn.w38s.mahjong.ui.displayable.menu.SignBoardButton;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;
import cn.w38s.mahjong.utils.BitmapUtils;

public class MainSceneBase extends Scene {
    protected BitmapDisplayable background;
    protected BitmapDisplayable gameLogo;
    protected ButtonDisplayable personalCenterButton;
    protected ButtonDisplayable rankingButton;
    protected ButtonDisplayable helpButton;
    /**
     * Unlike scButton, the GB signboard is a SignBoardButton, and initBitmap centres it by
     * SignBoardButton's own board width.
     */
    protected SignBoardButton gbButton;
    protected ButtonDisplayable scButton;
    /**
     * Both highlight overlays start hidden and get no position here.
     */
    protected BitmapDisplayable gbButtonLight;
    protected BitmapDisplayable scButtonLight;
    /**
     * Only initBitmap creates the cord, so it stays null after construction until initBitmap runs.
     */
    protected BitmapDisplayable cord;
    protected ButtonDisplayable dzcButton;
    protected ButtonDisplayable zmcButton;
    protected ButtonDisplayable scNfButton;
    protected ButtonDisplayable gbNfButton;
    protected ButtonDisplayable matchButton;

    protected LoadingProgress loadingProgress;
    protected BitmapDisplayable progressOverPrompt;
    protected BitmapDisplayable progressOverPromptLight;

    protected TextDisplayable progressPrompt;
    /**
     * The same instance is kept across resume calls and is recreated only when null.
     */
    protected DynamicBg dynamicBgThread;

    /**
     * Runs during the superclass part of any subclass construction, so a subclass's own field
     * initialisers and constructor body have not run yet when initResources and resume execute.
     */
    protected MainSceneBase() {
        initResources();
    }

    public void resume() {
        // Keeps the scene from being treated as removable while it is shown.
        setRemovable(false);

        if (dynamicBgThread == null) {
            dynamicBgThread = new DynamicBg(ScreenDefine.WIDTH, ScreenDefine.HEIGHT, 20L);
        }
        // Each call passes the same DynamicBg object to the app's submit, not a new one.
        GameContext.get().getApp().submit(dynamicBgThread);
    }

    private void initResources() {
        Context context = GameContext.get().getApp().getContext();
        background = new BitmapDisplayable(BitmapUtils.loadResource(context, R.drawable.first_page_bg));
        // Created here so that the resume call just below finds it non-null and does not build a
        // second one.
        dynamicBgThread = new DynamicBg(ScreenDefine.WIDTH, ScreenDefine.HEIGHT, 20L);

        // Called before the remaining bitmaps load, so the animated background is handed to the
        // app while construction is still going on.
        resume();

        Bitmap logoBitmap = BitmapUtils.loadResource(context, R.drawable.first_page_logo);
        // Centres the logo horizontally and lifts it 50 pixels above the vertical centre; if WIDTH
        // were 1024 and the logo 400 wide, x would be (1024 - 400) / 2 = 312.
        Point logoPoint = new Point((ScreenDefine.WIDTH - logoBitmap.getWidth()) / 2, (ScreenDefine.HEIGHT - logoBitmap.getHeight()) / 2 - 50);

        Bitmap gbRuleIcon = BitmapUtils.loadResource(context, R.drawable.entry_gb_bg);
        Bitmap scRuleIcon = BitmapUtils.loadResource(context, R.drawable.entry_sc_bg);

        gameLogo = new BitmapDisplayable(logoBitmap, logoPoint);

        loadingProgress = new LoadingProgress(context);
        // offset adds to whatever position LoadingProgress starts with, so the bar ends up
        // horizontally centred at y 580 only if that start is the origin.
        loadingProgress.getPosition().offset((ScreenDefine.WIDTH - loadingProgress.getWidth()) / 2, 580);

        Paint progressPromptPaint = new Paint();
        // Opaque yellow: alpha 255, red 255, green 255, blue 0.
        progressPromptPaint.setARGB(255, 255, 255, 0);
        progressPromptPaint.setTextAlign(Paint.Align.CENTER);
        progressPromptPaint.setTextSize(19);
        progressPromptPaint.setAntiAlias(true);

        Bitmap progressOverBitmap = BitmapUtils.loadResource(context, R.drawable.progress_over_prompt);
        progressPrompt = new TextDisplayable(context.getString(R.string.loading_wait), progressPromptPaint, new Point(510, 565));
        progressPrompt.setTypeface(null);

        // Both prompt overlays use the same point, computed from the plain bitmap's width, so the
        // light version sits exactly over the plain one.
        progressOverPrompt = new BitmapDisplayable(progressOverBitmap, new Point((ScreenDefine.WIDTH - progressOverBitmap.getWidth()) / 2, 580));
        progressOverPromptLight = new BitmapDisplayable(BitmapUtils.loadResource(context, R.drawable.progress_over_prompt_light),
                new Point((ScreenDefine.WIDTH - progressOverBitmap.getWidth()) / 2, 580));

        personalCenterButton = new ButtonDisplayable(BitmapUtils.loadResource(context, R.drawable.personal_info),
                BitmapUtils.loadResource(context, R.drawable.personal_info_focus),
                new Point(835, 10));
        helpButton = new ButtonDisplayable(BitmapUtils.loadResource(context, R.drawable.entry_help),
                BitmapUtils.loadResource(context, R.drawable.entry_help_focus),
                new Point(965, 10));
        rankingButton = new ButtonDisplayable(BitmapUtils.loadResource(context, R.drawable.entry_ranking),
                BitmapUtils.loadResource(context, R.drawable.entry_ranking_focus),
                new Point(900, 10));

        // The same bitmap serves as both the normal and the focused image, so focus does not
        // change the signboard's look.
        gbButton = new SignBoardButton(
                gbRuleIcon,
                gbRuleIcon,
                new Point((ScreenDefine.WIDTH - gbRuleIcon.getWidth()) / 2, 50));
        // One bitmap is shared by both highlight overlays.
        Bitmap ruleLightBitmap = BitmapUtils.loadResource(context, R.drawable.entry_rule_bg_light);
        gbButtonLight = new BitmapDisplayable(ruleLightBitmap);
        gbButtonLight.setVisible(false);
        scButtonLight = new BitmapDisplayable(ruleLightBitmap);
        scButtonLight.setVisible(false);
        // x is computed from the GB icon's width rather than the SC one, so both signboards share
        // one left edge; only y differs (50 against 390).
        scButton = new ButtonDisplayable(scRuleIcon, scRuleIcon, new Point((ScreenDefine.WIDTH - gbRuleIcon.getWidth()) / 2, 390));

        dzcButton = new ButtonDisplayable(BitmapUtils.loadResource(context, R.drawable.dzg),
                BitmapUtils.loadResource(context, R.drawable.dzg_focus),
                new Point(384, 360));
        zmcButton = new ButtonDisplayable(BitmapUtils.loadResource(context, R.drawable.zmc),
                BitmapUtils.loadResource(context, R.drawable.zmc_focus),
                new Point(415, 440)
        );

        // The GB and SC variants of this button sit almost on the same spot, two pixels apart
        // vertically.
        gbNfButton = new ButtonDisplayable(
                BitmapUtils.loadResource(context, R.drawable.bfc),
                BitmapUtils.loadResource(context, R.drawable.bfc_focus),
                new Point(400, 518)
        );

        scNfButton = new ButtonDisplayable(
                BitmapUtils.loadResource(context, R.drawable.sfc),
                BitmapUtils.loadResource(context, R.drawable.sfc_focus),
                new Point(400, 520)
        );

        matchButton = new ButtonDisplayable(
                BitmapUtils.loadResource(context, R.drawable.match),
                BitmapUtils.loadResource(context, R.drawable.match_focus),
                new Point(426, 597)
        );
    }

    /**
     * Does not replace any widget already built; after construction, unless a field has been set
     * back to null, the cord is the only widget this creates. Unlike initResources, it reads
     * bitmaps from the MjResources cache.
     */
    protected void initBitmap() {
        MjResources res = MjResources.get();

        // Fetched even when the logo already exists; it is only used when gameLogo is null.
        Bitmap logoBitmap = res.getBitmap(R.drawable.first_page_logo);
        if (gameLogo == null) {
            Point logoPoint = new Point((ScreenDefine.WIDTH - logoBitmap.getWidth()) / 2, (ScreenDefine.HEIGHT - logoBitmap.getHeight()) / 2 - 50);
            gameLogo = new BitmapDisplayable(logoBitmap, logoPoint);
        }
        if (personalCenterButton == null) {
            personalCenterButton = new ButtonDisplayable(res.getBitmap(R.drawable.personal_info), res.getBitmap(R.drawable.personal_info_focus), new Point(835, 10));
        }
        if (helpButton == null) {
            helpButton = new ButtonDisplayable(res.getBitmap(R.drawable.entry_help), res.getBitmap(R.drawable.entry_help_focus), new Point(965, 10));
        }
        if (rankingButton == null) {
            rankingButton = new ButtonDisplayable(res.getBitmap(R.drawable.entry_ranking), res.getBitmap(R.drawable.entry_ranking_focus), new Point(900, 10));
        }

        Bitmap gbRuleIcon = res.getBitmap(R.drawable.entry_gb_bg);
        Bitmap scRuleIcon = res.getBitmap(R.drawable.entry_sc_bg);

        Bitmap cordIcon = res.getBitmap(R.drawable.cord);
        if (gbButton == null) {
            gbButton = new SignBoardButton(gbRuleIcon,
                    gbRuleIcon,
                    new Point((ScreenDefine.WIDTH - SignBoardButton.getSignBoardWidth()) / 2, 50));
        }
        if (scButton == null) {
            scButton = new ButtonDisplayable(scRuleIcon, scRuleIcon, new Point((ScreenDefine.WIDTH - SignBoardButton.getSignBoardWidth()) / 2, 390));
        }
        if (cord == null) {
            // Centres the cord horizontally at y 90.
            Point pos = new Point((ScreenDefine.WIDTH - cordIcon.getWidth()) / 2, 90);
            cord = new BitmapDisplayable(cordIcon, pos) {
                @Override
                public void draw(Canvas canvas) {
                    // Hide the top 50 pixels of the cord
                    canvas.save(Canvas.CLIP_SAVE_FLAG);
                    // With the cord at y 90 and, say, 200 pixels tall, only y 140 to 290 is drawn.
                    canvas.clipRect(position.x, position.y + 50, position.x + width, position.y + height);
                    super.draw(canvas);
                    // Pairs with the save above; without it the clip would stay on the canvas and
                    // cut off everything drawn after the cord.
                    canvas.restore();
                }
            };
        }

        if (dzcButton == null) {
            dzcButton = new ButtonDisplayable(res.getBitmap(R.drawable.dzg),
                    res.getBitmap(R.drawable.dzg_focus),
                    new Point(384, 360));
        }
        if (zmcButton == null) {
            zmcButton = new ButtonDisplayable(res.getBitmap(R.drawable.zmc),
                    res.getBitmap(R.drawable.zmc_focus),
                    new Point(415, 440)
            );
        }
        if (gbNfButton == null) {
            gbNfButton = new ButtonDisplayable(
                    res.getBitmap(R.drawable.bfc),
                    res.getBitmap(R.drawable.bfc_focus),
                    new Point(400, 518)
            );
        }
        if (scNfButton == null) {
            scNfButton = new ButtonDisplayable(
                    res.getBitmap(R.drawable.sfc),
                    res.getBitmap(R.drawable.sfc_focus),
                    new Point(400, 520)
            );
        }
        if (matchButton == null) {
            matchButton = new ButtonDisplayable(
                    res.getBitmap(R.drawable.match),
                    res.getBitmap(R.drawable.match_focus),
                    new Point(426, 597)
            );
        }
    }

    public ButtonDisplayable getDzcButton() {
        return dzcButton;
    }

    public ButtonDisplayable getZmcButton() {
        return zmcButton;
    }

    public ButtonDisplayable getGbNfButton() {
        return gbNfButton;
    }

    public ButtonDisplayable getScNfButton() {
        return scNfButton;
    }

    public ButtonDisplayable getMatchButton() {
        return matchButton;
    }

    /**
     * The returned overlays start hidden, and this class never makes them visible.
     */
    public BitmapDisplayable getGbButtonLight() {
        return gbButtonLight;
    }

    public BitmapDisplayable getScButtonLight() {
        return scButtonLight;
    }
}
