/*
 * Scene provider for the main menu. onCreate builds MainScene and submits a loading task that
 * restores saved config and builds shared resources, holding the loading screen for at least 2500
 * ms before the scene may start. onResume binds every button's click and hover listeners. The game
 * buttons store a RoomType in the shared GameContext before opening GameEntry or MatchEntry, which
 * read it when created. pauseFlag is set by onPause, cleared by onResume and also read by the
 * loading task.
 */
package cn.w38s.mahjong.scene_provider;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;

import cn.w38s.mahjong.App;
import cn.w38s.mahjong.HelpActivity;
import cn.w38s.mahjong.PlayerCenterActivity;
import cn.w38s.mahjong.R;
import cn.w38s.mahjong.RankingActivity;
import cn.w38s.mahjong.Scene;
import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.RoomType;
import cn.w38s.mahjong.model.RuleType;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.Displayable;
import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.ui.displayable.animation.AlphaAnimation;
import cn.w38s.mahjong.ui.displayable.animation.Animation;
import cn.w38s.mahjong.ui.displayable.animation.AnimationGroup;
import cn.w38s.mahjong.ui.displayable.animation.DisplayableGroup;
import cn.w38s.mahjong.ui.displayable.animation.TranslateAnimation;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.ConfirmDialog;
import cn.w38s.mahjong.ui.scene.ConfirmMatchDialog;
import cn.w38s.mahjong.ui.scene.MainScene;
import cn.w38s.mahjong.utils.BitmapUtils;
import cn.w38s.mahjong.utils.SleepUtils;

public class MainEntry extends AbstractSceneProvider {
    private MainScene scene;
    /**
     * Read by the loading task to skip the minimum-delay sleep once the menu is paused.
     */
    private boolean pauseFlag;

    @Override
    public void onCreate(App sceneSwitcher) {
        super.onCreate(sceneSwitcher);

        scene = new MainScene();
        // The loading screen starts before the task is submitted, and the task ends with
        // setLoadOver(true).
        scene.startLoading();
        loading();
    }

    @Override
    public void onResume() {
        // Listeners are bound on every resume, not only once in onCreate.
        pauseFlag = false;
        scene.resume();
        bindButtonClickAction();
        bindButtonHoverAction();
    }

    @Override
    public void onPause() {
        pauseFlag = true;
        scene.pause();
        super.onPause();
    }

    /** Loading init game resources.
     * 1. recover game last exit info by {@link Config#build}.
     * 2. load game basic resources by {@link MjResources#build}.
     * 3. tell the scene that loading is over.
     */
    private void loading() {
        app.submit(new Runnable() {
            @Override
            public void run() {
                // Times the loading work so the rest of the 2500 ms minimum can be slept off; e.g.
                // 900 ms of loading sleeps 1600 ms more, and 3000 ms sleeps none.
                final long startTicket = System.currentTimeMillis();

                recoverFromSavedInfo();

                loadResources();

                long current = System.currentTimeMillis();
                long loaded = current - startTicket;
                // The pad is skipped if the menu is already paused when the work finishes.
                if (loaded < 2500 && !pauseFlag) {
                    SleepUtils.sleep(2500 - loaded);
                }

                scene.readyToStart();
                scene.setLoadOver(true);
            }
        });
    }

    private void recoverFromSavedInfo() {
        // Config.build comes first, because the rule type read below and every Config.get in the
        // click handlers depend on it.
        Config.build(app.getContext());

        RuleType gameType = Config.get().getRuleType();
        // The saved rule type picks the default room: GbDzc for Guo Biao rules, ScDzc otherwise.
        GameContext.get().setRoomType(gameType.isGuoBiao() ? RoomType.GbDzc : RoomType.ScDzc);
    }

    private void loadResources() {
        Context context = app.getContext();
        MjResources.build(context);
    }

    private void bindButtonClickAction() {
        scene.getGbButton().setOnClickListener(new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable downDisplay) {
                // Rule-board clicks are ignored while scene.animationState is true.
                if (!scene.animationState) {
                    onGbClicked();
                }
            }
        });
        scene.getScButton().setOnClickListener(new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable downDisplay) {
                if (!scene.animationState) {
                    onScClicked();
                }
            }
        });
        scene.getPersonalCenterButton().setOnClickListener(new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable downDisplay) {
                onPersonalCenterClicked();
            }
        });
        scene.getRankingButton().setOnClickListener(new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable downDisplay) {
                onRankingClicked();
            }
        });
        scene.getHelpButton().setOnClickListener(new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable downDisplay) {
                onHelpClicked();
            }
        });
        scene.getDzcButton().setOnClickListener(new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable downDisplay) {
                // Buttons are disabled first; the room then follows the current rule type, GbDzc
                // or ScDzc, and GameEntry reads it when created.
                scene.disableButtons();

                boolean isGuoBiao = Config.get().getRuleType().isGuoBiao();
                GameContext.get().setRoomType(isGuoBiao ? RoomType.GbDzc : RoomType.ScDzc);
                app.intent(new GameEntry());
            }
        });
        scene.getZmcButton().setOnClickListener(new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable downDisplay) {
                // Same as the Dzc button, but picks the Zmc room of the current rule type.
                scene.disableButtons();

                boolean isGuoBiao = Config.get().getRuleType().isGuoBiao();
                GameContext.get().setRoomType(isGuoBiao ? RoomType.GbZmc : RoomType.ScZmc);
                app.intent(new GameEntry());
            }
        });
        scene.getGbNfButton().setOnClickListener(new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable downDisplay) {
                // The Nf rooms are fixed to one rule set and ignore the stored rule type.
                scene.disableButtons();

                GameContext.get().setRoomType(RoomType.GbNfc);
                app.intent(new GameEntry());
            }
        });
        scene.getScNfButton().setOnClickListener(new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable downDisplay) {
                scene.disableButtons();

                GameContext.get().setRoomType(RoomType.ScNfc);
                app.intent(new GameEntry());
            }
        });
        scene.getMatchButton().setOnClickListener(new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable downDisplay) {
                scene.disableButtons();

                final RuleType signedMatch = Config.get().getSignedMatch();
                RuleType currentType = Config.get().getRuleType();

                // With no signed match, or one signed under the current rules, the match room
                // follows the current rule type and MatchEntry opens directly; otherwise a dialog
                // asks whether to switch to the signed rule type.
                if (signedMatch == null || signedMatch == currentType) {
                    RoomType roomType = Config.get().getRuleType().isGuoBiao() ? RoomType.GbMatch : RoomType.ScMatch;
                    GameContext.get().setRoomType(roomType);
                    app.intent(new MatchEntry());
                    return;
                }

                ConfirmDialog confirmDialog = new ConfirmMatchDialog();
                confirmDialog.getConfirmButton().setOnClickListener(new ButtonDisplayable.OnClickListener() {
                    @Override
                    public void onClick(ButtonDisplayable downDisplay) {
                        app.cancelDialog();
                        // Confirming stores the signed rule type, sets its match room, switches
                        // the scene's resources and then opens MatchEntry.
                        Config.get().setRuleType(signedMatch);
                        GameContext.get().setRoomType(signedMatch.isGuoBiao() ? RoomType.GbMatch : RoomType.ScMatch);
                        scene.switchResources();
                        app.intent(new MatchEntry());
                    }
                });
                confirmDialog.getCancelButton().setOnClickListener(new ButtonDisplayable.OnClickListener() {
                    @Override
                    public void onClick(ButtonDisplayable downDisplay) {
                        // Cancelling re-enables the buttons, since they were disabled at the start
                        // of this click.
                        app.cancelDialog();
                        scene.enableButtons();
                    }
                });
                app.postDialog(confirmDialog);
            }
        });
    }

    private void bindButtonHoverAction() {
        gb_sc_boardHover(); // 国标，四川
        cycleButtonHover(); // 菜单：个人中心、排名、帮助
        gameButtonHover();  // 游戏按钮
    }

    private void gb_sc_boardHover() {
        final ButtonDisplayable gbButton = scene.getGbButton();
        final ButtonDisplayable scButton = scene.getScButton();

        ButtonDisplayable.OnHoverListener onHoverListener = new ButtonDisplayable.OnHoverListener() {
            @Override
            public void onGetHover(final ButtonDisplayable hovering) {
                // The light fades 0 to 1 over 500, then fades back from offset 500, and the group
                // loops until cancelled on lose hover; its end listener hides the light of the
                // hovered button.
                if (!scene.animationState) {
                    AnimationGroup lightingAnimation = new AnimationGroup();
                    lightingAnimation.addAnimation(new AlphaAnimation(500, 0, 1));
                    lightingAnimation.addAnimation(new AlphaAnimation(500, 1, 0), 500);
                    lightingAnimation.enableLoop(true);
                    lightingAnimation.setListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationEnd(AbstractDisplayable displayable) {
                            // Only these two buttons share this listener, so any button other than
                            // gbButton is treated as the Sc button.
                            if (hovering == gbButton) {
                                scene.getGbButtonLight().setVisible(false);
                            } else {
                                scene.getScButtonLight().setVisible(false);
                            }
                        }
                    });

                    BitmapDisplayable light;
                    if (hovering == gbButton) {
                        light = scene.getGbButtonLight();
                    } else {
                        light = scene.getScButtonLight();
                    }

                    // The light is centred across the screen width and placed 3 above the button's
                    // y position.
                    light.getPosition().set((ScreenDefine.WIDTH - light.getWidth()) / 2, hovering.getPosition().y - 3);
                    light.startAnimation(lightingAnimation);
                }
            }

            @Override
            public void onLoseHover(ButtonDisplayable hovering) {
                // Cancels whatever animation the matching light has; the null check covers losing
                // hover when no light was started, e.g. after a hover during scene.animationState.
                Animation lastAnimation;
                if (hovering == gbButton) {
                    lastAnimation = scene.getGbButtonLight().getAnimation();
                } else {
                    lastAnimation = scene.getScButtonLight().getAnimation();
                }
                if (lastAnimation != null) {
                    lastAnimation.cancel();
                }
            }
        };

        gbButton.setOnHoverListener(onHoverListener);
        scButton.setOnHoverListener(onHoverListener);

    }

    private void cycleButtonHover() {
        // Personal center, ranking and help share one listener: on hover it posts the layer from
        // createHoverLayer as a toast on the renderer, and on lose hover it cancels that toast.
        ButtonDisplayable.OnHoverListener onHoverListener = new ButtonDisplayable.OnHoverListener() {
            @Override
            public void onGetHover(ButtonDisplayable hovering) {
                Displayable hoverEffect = createHoverLayer(hovering);
                app.getRender().postToast(hoverEffect);
            }

            @Override
            public void onLoseHover(ButtonDisplayable hovering) {
                app.getRender().cancelToast();
            }
        };
        scene.getPersonalCenterButton().setOnHoverListener(onHoverListener);
        scene.getRankingButton().setOnHoverListener(onHoverListener);
        scene.getHelpButton().setOnHoverListener(onHoverListener);
    }

    private Displayable createHoverLayer(ButtonDisplayable hovering) {
        final Point effectPos = new Point();
        final Point lightPos = new Point();
        final String tipStr;
        // Each menu button has its own fixed group position, light offset and tip text; any other
        // button leaves both points at 0,0 and passes a null tip string to createTips.
        if (hovering == scene.getPersonalCenterButton()) {
            effectPos.set(778, 1);
            lightPos.set(50, 0);
            tipStr = MjResources.getString(R.string.personal_center);
        } else if (hovering == scene.getRankingButton()) {
            effectPos.set(853, 1);
            lightPos.set(40, 0);
            tipStr = MjResources.getString(R.string.ranking);
        } else if (hovering == scene.getHelpButton()) {
            effectPos.set(907, 1);
            lightPos.set(50, 0);
            tipStr = MjResources.getString(R.string.help);
        } else {
            tipStr = null;
        }

        // 光效
        Bitmap cycleLayer = BitmapUtils.loadResource(app.getContext(), R.drawable.cycle_hover_layer);
        // The light bitmap is loaded from resources again on every hover.
        BitmapDisplayable hoverLight = new BitmapDisplayable(cycleLayer, lightPos);

        // 提示文字
        Bitmap tip = MjResources.createTips(tipStr, 0xffffffff);
        // The tip is created hidden at y 60; tipAnima, which is started on it below, pairs a
        // translate with a fade from 0 to 1.
        BitmapDisplayable hoverTip = new BitmapDisplayable(tip, new Point(0, 60));
        hoverTip.setVisible(false);

        // 提示文字动画
        AnimationGroup tipAnima = new AnimationGroup();
        tipAnima.addAnimation(new TranslateAnimation(300, 0, 0, -30, 0));
        tipAnima.addAnimation(new AlphaAnimation(300, 0, 1));

        // The group is as wide as the wider of the light and the tip, and tall enough to reach the
        // tip's bottom; e.g. a 40-high tip gives a height of 100.
        int width = Math.max(hoverLight.getWidth(), hoverTip.getWidth());
        int height = hoverTip.getPosition().y + hoverTip.getHeight();
        DisplayableGroup<BitmapDisplayable> hoverEffect = new DisplayableGroup<>(width, height, true);
        hoverEffect.setPosition(effectPos);
        hoverEffect.addChild(hoverLight, hoverTip);
        hoverTip.startAnimation(tipAnima, 200);

        return hoverEffect;
    }

    private void gameButtonHover() {
        ButtonDisplayable dzcButton = scene.getDzcButton();
        ButtonDisplayable zmcButton = scene.getZmcButton();
        ButtonDisplayable gbNfButton = scene.getGbNfButton();
        ButtonDisplayable scNfButton = scene.getScNfButton();
        ButtonDisplayable matchButton = scene.getMatchButton();

        // One 232 by 81 hover bitmap is made per binding and reused by the hover effect of all
        // five game buttons.
        final Bitmap buttonHoverLayer = MjResources.createButtonHover(app.getContext(), 232, 81);

        ButtonDisplayable.OnHoverListener listener = new ButtonDisplayable.OnHoverListener() {
            @Override
            public void onGetHover(ButtonDisplayable hovering) {
                if (!scene.animationState) {
                    BitmapDisplayable buttonHoverEffect = new BitmapDisplayable(buttonHoverLayer);

                    Point hoveringPosition = hovering.getPosition();
                    // The effect is drawn 8 left of and 5 above the hovered button's position.
                    buttonHoverEffect.getPosition().set(hoveringPosition.x - 8, hoveringPosition.y - 5);
                    app.getRender().postToast(buttonHoverEffect);
                }
            }

            @Override
            public void onLoseHover(ButtonDisplayable hovering) {
                app.getRender().cancelToast();
            }
        };

        dzcButton.setOnHoverListener(listener);
        zmcButton.setOnHoverListener(listener);
        gbNfButton.setOnHoverListener(listener);
        scNfButton.setOnHoverListener(listener);
        matchButton.setOnHoverListener(listener);
    }

    private void onGbClicked() {
        scene.getGbButtonLight().setVisible(false);

        // When unfolded, the click stores GuoBiao as the rule type and shows that board; when
        // folded, it calls showMenuGbOrScScene(true) and leaves the rule type unchanged.
        if (scene.unFoldState) {
            Config.get().setRuleType(RuleType.GuoBiao);
            scene.showGbOrScScene(true, false);
        } else {
            scene.showMenuGbOrScScene(true);
        }
    }

    private void onScClicked() {
        scene.getScButtonLight().setVisible(false);

        // Mirrors onGbClicked, but stores SiChuan as the rule type when unfolded.
        if (scene.unFoldState) {
            Config.get().setRuleType(RuleType.SiChuan);
            scene.showGbOrScScene(false, false);
        } else {
            scene.showMenuGbOrScScene(true);
        }
    }

    /**
     * These three handlers open Android activities through app instead of switching scenes.
     */
    private void onPersonalCenterClicked() {
        app.intentActivity(PlayerCenterActivity.class);
    }

    private void onRankingClicked() {
        app.intentActivity(RankingActivity.class);
    }

    private void onHelpClicked() {
        app.intentActivity(HelpActivity.class);
    }

    @Override
    public Scene getScene() {
        return scene;
    }

    @Override
    public boolean onBackPressed() {
        // Back handling is passed to MainScene together with the app.
        return scene.onBackPressed(app);
    }
}
