/*
 * Runs the hands of a tournament match as a Game subclass, choosing Guo Biao or Sichuan scenes,
 * rounds, rules, AI and checkout from GameContext.get().isGuoBiao(). MatchManager supplies the
 * human, the table partners and the match progress. prepareRuntime deals a fresh hand and
 * recoverRuntime rebuilds one from a StateInfo. onRoundOver scores the hand, advances and saves
 * progress, and on round 15 settles promotion or elimination. The fields it sets (currentStep,
 * oldTable, beforeSchedulerTable, human) are read later by the checkout-panel and touch handlers,
 * so those handlers only work after onRoundOver has run.
 */
package cn.w38s.mahjong.logic.story;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.view.MotionEvent;

import cn.w38s.mahjong.App;
import cn.w38s.mahjong.R;
import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.logic.FaPaiUnit;
import cn.w38s.mahjong.logic.RuntimeData;
import cn.w38s.mahjong.logic.StateInfo;
import cn.w38s.mahjong.logic.ai.GuoBiaoAi;
import cn.w38s.mahjong.logic.ai.SiChuanAi;
import cn.w38s.mahjong.logic.checkout.CheckoutMethod;
import cn.w38s.mahjong.logic.checkout.CheckoutResult;
import cn.w38s.mahjong.logic.checkout.GBMatchCheckout;
import cn.w38s.mahjong.logic.checkout.SCMatchCheckout;
import cn.w38s.mahjong.logic.match.MatchManager;
import cn.w38s.mahjong.logic.match.MatchMember;
import cn.w38s.mahjong.logic.match.MatchProgress;
import cn.w38s.mahjong.logic.player.AIDecisionMaker;
import cn.w38s.mahjong.logic.player.DecisionMaker;
import cn.w38s.mahjong.logic.player.Player;
import cn.w38s.mahjong.logic.player.UserDecisionMaker;
import cn.w38s.mahjong.logic.round.GBRound;
import cn.w38s.mahjong.logic.round.Round;
import cn.w38s.mahjong.logic.round.SCRound;
import cn.w38s.mahjong.logic.rule.GBRule;
import cn.w38s.mahjong.logic.rule.Rule;
import cn.w38s.mahjong.logic.rule.SCRule;
import cn.w38s.mahjong.model.CardWall;
import cn.w38s.mahjong.model.CardsInfo;
import cn.w38s.mahjong.model.CheckoutData;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.FengQuan;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.InteractiveAction;
import cn.w38s.mahjong.model.RoomType;
import cn.w38s.mahjong.model.SiteSchedulerUtil;
import cn.w38s.mahjong.model.data.table.MatchProgressTable;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.model.role.RoleCenter;
import cn.w38s.mahjong.model.values.WealthDefine;
import cn.w38s.mahjong.scene_provider.MainEntry;
import cn.w38s.mahjong.sound.SoundAgent;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.TouchableDisplayable;
import cn.w38s.mahjong.ui.displayable.checkout.CheckOutPanel;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;
import cn.w38s.mahjong.ui.interactive.Interactive;
import cn.w38s.mahjong.ui.interactive.InteractiveState;
import cn.w38s.mahjong.ui.scene.AwardScene;
import cn.w38s.mahjong.ui.scene.GBMatchScene;
import cn.w38s.mahjong.ui.scene.GameScene;
import cn.w38s.mahjong.ui.scene.MatchRender;
import cn.w38s.mahjong.ui.scene.RiseEliminateScene;
import cn.w38s.mahjong.ui.scene.SCMatchScene;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class MatchGame extends Game {

    /**
     * recordAward yields a placing for the final stage; Nothing sends the player to the
     * rise/eliminate screen instead of the award screen.
     */
    public enum Grade {
        FirstPlace, SecondPlace, ThirdPlace, Nothing
    }

    /**
     * Step of the hand just finished, captured before progress.next() so later screens describe
     * the stage that ended.
     */
    private MatchProgress.Step currentStep;

    /**
     * Members as they stood after rise/eliminate was decided but before tables were reshuffled,
     * shown on the rise/eliminate screen.
     */
    private Map<Dir, MatchMember> beforeSchedulerTable;

    /**
     * Set only when a stage ends (round 15); read by the rise/eliminate touch handler.
     */
    private MatchMember human;

    /**
     * Snapshot taken before the checkout result is applied, so it holds the standings from before
     * this hand.
     */
    private Map<Dir, MatchMember> oldTable;

    private App app;

    public MatchGame(App app) {
        this.app = app;
    }

    @Override
    protected GameScene createScene() {
        return GameContext.get().isGuoBiao() ? new GBMatchScene(this) : new SCMatchScene(this);
    }

    @Override
    protected Interactive createInteractive(GameScene scene) {
        return new Interactive(scene);
    }

    @Override
    protected Round createRound(GameScene scene) {
        Round round;
        if (GameContext.get().isGuoBiao()) {
            MatchProgress progress = MatchManager.get().getProgress();
            // The progress round is used directly as a FengQuan ordinal, so it must be below
            // FengQuan.values().length or this throws.
            round = new GBRound(FengQuan.values()[progress.getRound()], scene);
        } else {
            round = new SCRound(scene);
        }
        return round;
    }

    @Override
    protected RuntimeData prepareRuntime() {
        // The previous runtime is read before the new one is built because, in Sichuan mode, its
        // winners decide the next dealer.
        RuntimeData oldRuntime = GameContext.get().getRuntime();
        RuntimeData runtime = new RuntimeData();
        GameContext gameContext = GameContext.get();
        Map<Dir, Player> playerMap = selectPartners();
        // Decision makers are attached before the map is stored, so every player can act once the
        // runtime is live.
        setDecisionMaker(playerMap);
        runtime.setPlayerMap(playerMap);
        registerCareerManager(runtime);
        Rule rule;
        if (gameContext.isGuoBiao()) {
            rule = new GBRule(GBRule.Restraint.Normal);
        } else {
            rule = new SCRule(SCRule.Restraint.Normal);
        }
        runtime.setRule(rule);
        // nextInt(11) gives 0..10, so the dice point ranges over 2..12, the range of two dice.
        int dicePoint = new Random().nextInt(11) + 2;
        FaPaiUnit faPaiUnit = new FaPaiUnit(rule, gameContext.getRoomType());
        Dir zhuangJia = null;
        if (gameContext.isGuoBiao()) {
            MatchProgress progress = MatchManager.get().getProgress();
            FengQuan fengQuan = FengQuan.values()[progress.getRound()];
            SiteSchedulerUtil.SiteScheduler siteScheduler = SiteSchedulerUtil.getSiteScheduler(fengQuan);
            // In Guo Biao the dealer is fixed by the seat scheduler for the current prevailing
            // wind.
            zhuangJia = siteScheduler.getFocusDir();
        } else {
            if (oldRuntime != null) {
                List<CheckoutData.HuPaiEvent> events = oldRuntime.getCheckoutData().getHuPaiEvents();
                if (events.size() > 0) {
                    // The first winner of the first hu event deals next; with no previous runtime
                    // or no winning event the dealer stays null and is drawn below.
                    zhuangJia = events.get(0).getHuPaiDirs()[0];
                }
            }
            if (zhuangJia == null) {
                // nextInt(1000) % 4 gives 0..3, picking one of the first four Dir constants.
                zhuangJia = Dir.values()[new Random().nextInt(1000) % 4];
            }
        }
        // The wall is dealt only after dealer, dice and players are all known, since smartFaPai
        // takes all three.
        CardWall cardWall = faPaiUnit.smartFaPai(zhuangJia, dicePoint, playerMap);
        CardsInfo cardsInfo = new CardsInfo(cardWall);
        runtime.setCardsInfo(cardsInfo);
        runtime.setCheckoutMethod(GameContext.get().isGuoBiao() ? new GBMatchCheckout() : new SCMatchCheckout());
        return runtime;
    }

    @Override
    protected RuntimeData recoverRuntime(StateInfo savedState) {
        if (round instanceof GBRound) {
            MatchProgress progress = MatchManager.get().getProgress();
            ((GBRound) round).setFengQuan(FengQuan.values()[progress.getRound()]);
        }
        Map<Dir, Integer> roleIds = savedState.getRoleIds();
        Map<Dir, Player> playerMap = new HashMap<>();
        for (Dir dir : Dir.values()) {
            // The value is unboxed into an int, so a saved state lacking any Dir throws a
            // NullPointerException.
            int roleId = roleIds.get(dir);
            Role role = MatchManager.get().find(roleId);
            Player player = new Player(role);
            playerMap.put(dir, player);
        }
        setDecisionMaker(playerMap);

        RuntimeData runtime = new RuntimeData();
        runtime.setPlayerMap(playerMap);
        registerCareerManager(runtime);

        RoomType roomType = savedState.getRoomType();
        Rule rule;
        // The rule follows the saved room type, not GameContext; any room type other than the two
        // match types is rejected.
        switch (roomType) {
            case GbMatch:
                rule = new GBRule(GBRule.Restraint.Normal);
                break;
            case ScMatch:
                rule = new SCRule(SCRule.Restraint.Normal);
                break;
            default:
                throw new RuntimeException("Logic Error.");
        }

        runtime.setRule(rule);
        runtime.setCardsInfo(savedState.getCardsInfo());
        runtime.setCheckoutMethod(GameContext.get().isGuoBiao() ? new GBMatchCheckout() : new SCMatchCheckout());
        // Hu events go into the checkout data of the new checkout method, so they must be set
        // after setCheckoutMethod.
        runtime.getCheckoutData().setHuPaiEvents(savedState.getHuPaiEvents());
        runtime.setSummaryData(savedState.getSummaryData());
        return runtime;
    }

    @Override
    protected InteractiveAction onRoundOver() {
        final Grade theGrade;
        final int currentRound;

        GameContext gameContext = GameContext.get();
        CheckoutMethod checkoutMethod = gameContext.getRuntime().getCheckoutMethod();
        final CheckoutResult result = checkoutMethod.checkout();

        // Must precede applyCheckoutResult so oldTable keeps the pre-hand standings for the
        // checkout display.
        oldTable = snapshotMatchMembers();
        checkoutMethod.applyCheckoutResult(result);
        upgradeLevel();

        MatchManager matchManager = MatchManager.get();

        MatchProgress matchProgress = matchManager.getProgress();
        // Step and round are read before next() so the checks below refer to the hand just played,
        // not the upcoming one.
        currentStep = matchProgress.getStep();
        currentRound = matchProgress.getRound();
        matchProgress.next();
        // Progress is saved right after advancing, so a later restore starts from the next hand.
        MatchProgressTable.updateProgress(matchProgress, app.getContext());

        Grade grade = Grade.Nothing;
        // Round 15 is where a stage is settled: ranks are summarised and each member is promoted
        // or eliminated.
        if (currentRound == 15) {
            final Map<Integer, List<MatchMember>> statues = matchManager.summarizeRiseOrEliminate(currentStep);
            // Taken before schedulerTables reseats members, so the rise/eliminate screen shows the
            // tables that just finished.
            beforeSchedulerTable = snapshotMatchMembers();
            human = matchManager.getHumanActor();
            // An eliminated human gets no reward; the sign-up state is reset and the saved match
            // is deleted.
            if (human.isEliminated()) {
                Config.get().setSignUpStep(Config.SignUpStep.NotSigned);
                matchManager.deleteSavedMatch();
            } else {
                rewardHuman(human, currentStep, statues);
                // After the final step the match ends: the save is removed and the human's placing
                // at their table becomes the award grade.
                if (currentStep == MatchProgress.Step.FinallyStep) {
                    Config.get().setSignUpStep(Config.SignUpStep.NotSigned);
                    matchManager.deleteSavedMatch();
                    grade = matchManager.recordAward(statues.get(human.getTableId()), human);
                } else {
                    // Otherwise members are reseated for the next stage.
                    matchManager.schedulerTables();
                }
            }
        }

        scene.updateStatues(InteractiveState.SelectCheckout, oldTable, result);

        // progress now points at the next hand, so the round is given the wind for that hand
        // before play continues.
        if (round instanceof GBRound) {
            MatchProgress progress = MatchManager.get().getProgress();
            ((GBRound) round).setFengQuan(FengQuan.values()[progress.getRound()]);
        }

        // Final copy of grade for use inside the anonymous listener.
        theGrade = grade;
        CheckOutPanel checkOutPanel = scene.getCheckOutPanel();
        checkOutPanel.setOnClickListener(new CheckOutPanel.OnClickListener() {

            // Guards against repeated clicks so the stage screen or the next hand is started only
            // once.
            private boolean handled;

            @Override
            public void onClick() {
                if (!handled) {
                    handled = true;
                    if (currentRound == 15) {
                        showMatchProgressInfo(theGrade);
                    } else {
                        continueGame();
                    }
                }
            }
        });

        ButtonDisplayable reviewButton = checkOutPanel.getReviewButton();
        reviewButton.setOnHoverListener(new ButtonDisplayable.OnHoverListener() {

            @Override
            public void onGetHover(ButtonDisplayable hovering) {
                // The hover image is posted as a toast offset 32 px right and 14 px down from the
                // review button.
                Bitmap bitmap = MjResources.get().getBitmap(R.drawable.review_hover);
                Point hoveringPos = hovering.getPosition();
                BitmapDisplayable hover = new BitmapDisplayable(bitmap,
                        new Point(hoveringPos.x + 32, hoveringPos.y + 14));
                gameContext.getApp().getRender().postToast(hover);
            }

            @Override
            public void onLoseHover(ButtonDisplayable hovering) {
                gameContext.getApp().getRender().cancelToast();
            }
        });

        reviewButton.setOnClickListener(new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable button) {
                checkOutPanel.review();
            }
        });

        ButtonDisplayable.OnClickListener cameraListener = new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable button) {
                captureScreen();
            }
        };

        ButtonDisplayable cameraButton = checkOutPanel.getCameraButton();
        cameraButton.setOnClickListener(cameraListener);
        bindCameraHover(cameraButton);

        // If stopFlag is set the loop is told to break; otherwise it waits for user feedback.
        return stopFlag ? InteractiveAction.Break : waitFeedback();
    }

    /**
     * Builds a Dir-to-member map with clones, so later changes to live members do not alter the
     * snapshot; Outside is the human, every other Dir comes from the table partners.
     */
    private Map<Dir, MatchMember> snapshotMatchMembers() {
        Map<Dir, MatchMember> table = new HashMap<>(4);
        MatchManager matchManager = MatchManager.get();
        Map<Dir, MatchMember> partners = matchManager.getTablePartners();
        for (Dir dir : Dir.values()) {
            if (dir == Dir.Outside) {
                table.put(dir, matchManager.getHumanActor().clone());
            } else {
                table.put(dir, partners.get(dir).clone());
            }
        }
        return table;
    }

    /**
     * Grade.Nothing means a non-final stage or no placing, so the rise/eliminate screen is shown;
     * any other grade goes straight to the award screen.
     */
    private void showMatchProgressInfo(final Grade theGrade) {
        if (theGrade == Grade.Nothing) {
            final MatchRender matchRender = (MatchRender) scene;
            final RiseEliminateScene riseOrEliminateScene = matchRender.showRiseOrElimi(currentStep, beforeSchedulerTable);
            riseOrEliminateScene.setOnTouchListener(new TouchableDisplayable.OnTouchListener() {
                private boolean handled;
                @Override
                public boolean onTouch(MotionEvent event) {
                    // Reacts only to ACTION_UP and only once, so a single tap cannot trigger the
                    // transition twice.
                    if (event.getAction() == MotionEvent.ACTION_UP && !handled) {
                        handled = true;
                        // An eliminated human hears the eliminate sound and is returned to
                        // MainEntry; intent failures are only printed.
                        if (human.isEliminated()) {
                            SoundAgent.get().play("eliminate", null);
                            matchRender.dissmissRiseOrElimi();
                            try {
                                app.intent(MainEntry.class);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            }
                        } else {
                            SoundAgent.get().play("rise", null);
                            // A promoted human is shown the new table: oldTable against a fresh
                            // snapshot taken after schedulerTables has reseated members.
                            riseOrEliminateScene.showNewTable(MatchGame.this, oldTable, snapshotMatchMembers());
                        }
                        return true;
                    }
                    return false;
                }
            });
        } else {
            SoundAgent.get().play("rise", null);
            showAward(theGrade);
        }
    }

    /**
     * Adds the award scene; a touch is first offered to the camera button, and any touch it does
     * not consume dismisses the award and returns to MainEntry.
     */
    private void showAward(Grade grade) {
        AwardScene awardScene = ((MatchRender) scene).showAward(grade);
        awardScene.setOnTouchListener(new TouchableDisplayable.OnTouchListener() {
            @Override
            public boolean onTouch(MotionEvent event) {
                ButtonDisplayable cameraButton = scene.getCheckOutPanel().getCameraButton();
                if (cameraButton != null && cameraButton.onTouchEvent(event)) {
                    return true;
                }
                ((MatchRender) scene).dissmissAward();
                try {
                    app.intent(MainEntry.class);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
                return true;
            }
        });
        scene.addChild(awardScene);
    }

    /**
     * Loads the human's role from RoleCenter, adds a wealth bonus for the stage passed and saves
     * it. In the final step the bonus depends on the human's index in their table list: index 0
     * gets MATCH_CHAMPION, 1 MATCH_SECOND, 2 MATCH_THIRD, and any later index gets 0.
     */
    private void rewardHuman(MatchMember human, MatchProgress.Step currentStep,
                             Map<Integer, List<MatchMember>> tables) {
        RoleCenter roleCenter = new RoleCenter(MjResources.getContext());
        Role role = roleCenter.findRoleById(human.getId());
        int addWealth = 0;
        if (currentStep == MatchProgress.Step.FirstStep) {
            addWealth = WealthDefine.MATCH_PROMOTED_R1;
        } else if (currentStep == MatchProgress.Step.MidStep) {
            addWealth = WealthDefine.MATCH_PROMOTED_R2;
        } else if (currentStep == MatchProgress.Step.FinallyStep) {
            List<MatchMember> humanTable = tables.get(human.getTableId());
            if (humanTable.get(0).equals(human)) {
                addWealth = WealthDefine.MATCH_CHAMPION;
            } else if (humanTable.get(1).equals(human)) {
                addWealth = WealthDefine.MATCH_SECOND;
            } else if (humanTable.get(2).equals(human)) {
                addWealth = WealthDefine.MATCH_THIRD;
            }
        }
        role.setWealth(role.getWealth() + addWealth);
        roleCenter.update(role);
    }

    /**
     * Arms the rise/eliminate scene so its next touch starts the next hand; the listener removes
     * itself first so a second touch cannot call continueGame again. If no such scene exists
     * nothing happens.
     */
    public void onShowTablesOver() {
        final RiseEliminateScene reScene = ((MatchRender)scene).getRiseOrEliminScene();
        if (reScene != null) {
            reScene.setOnTouchListener(new TouchableDisplayable.OnTouchListener() {
                @Override
                public boolean onTouch(MotionEvent event) {
                    reScene.setOnTouchListener(null);
                    continueGame();
                    return true;
                }
            });
        }
    }

    /**
     * Seats the human at Outside and each other Dir with that seat's table partner.
     */
    private Map<Dir, Player> selectPartners() {
        MatchManager matchManager = MatchManager.get();
        MatchMember humanPlayer = matchManager.getHumanActor();
        Map<Dir, MatchMember> partners = matchManager.getTablePartners();
        Map<Dir, Player> playerMap = new HashMap<>();
        for (Dir dir : Dir.values()) {
            playerMap.put(dir, dir == Dir.Outside ? new Player(humanPlayer) : new Player(partners.get(dir)));
        }
        return playerMap;
    }

    /**
     * The human at Outside is driven by the user through interactive; each other seat gets its own
     * AIDecisionMaker using the AI for the current rule family.
     */
    private void setDecisionMaker(Map<Dir, Player> playerMap) {
        for (Dir dir : Dir.values()) {
            Player player = playerMap.get(dir);
            if (dir == Dir.Outside) {
                player.setDecisionMaker(new UserDecisionMaker(interactive));
            } else {
                DecisionMaker decisionMaker = new AIDecisionMaker(GameContext.get().isGuoBiao() ? new GuoBiaoAi() : new SiChuanAi());
                player.setDecisionMaker(decisionMaker);
            }
        }
    }
}
