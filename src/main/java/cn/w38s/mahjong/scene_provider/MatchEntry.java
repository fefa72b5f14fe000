/*
 * Runs the match sign-up screen through three stages kept in Config's sign-up step: not signed,
 * lottery and completed. onCreate builds the MatchManager and a MatchEntryScene for the current
 * step, and onResume then wires the scene's buttons for that step. Signing up goes through a
 * confirm dialog that takes the entry fee and moves to the lottery. Tapping a lottery card sets
 * the step to completed and starts the match with the drawn number. In the completed stage the
 * sign-up button enters or resumes the match, and give-up deletes the saved match; the
 * showingDialog flag is shared by the dialog handlers and back handling.
 */
package cn.w38s.mahjong.scene_provider;

import cn.w38s.mahjong.App;
import cn.w38s.mahjong.Scene;
import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.logic.match.MatchManager;
import cn.w38s.mahjong.logic.match.MatchProgress;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.RoomType;
import cn.w38s.mahjong.model.RuleType;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.model.role.RoleCenter;
import cn.w38s.mahjong.model.values.WealthDefine;
import cn.w38s.mahjong.sound.SoundAgent;
import cn.w38s.mahjong.ui.displayable.LotteryCard;
import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.ConfirmDialog;
import cn.w38s.mahjong.ui.displayable.widget.StandardButton;
import cn.w38s.mahjong.ui.scene.ConfirmGiveUpMatchDialog;
import cn.w38s.mahjong.ui.scene.ConfirmSignUpDialog;
import cn.w38s.mahjong.ui.scene.MatchEntryScene;
import cn.w38s.mahjong.utils.StorageUtil;

import java.util.List;

public class MatchEntry extends AbstractSceneProvider {

    private MatchEntryScene scene;
    /**
     * True while a confirm dialog posted here is open; back presses use it to close the dialog,
     * and the give-up button checks it so a second dialog is not stacked on the first.
     */
    private boolean showingDialog;

    @Override
    public void onCreate(App sceneSwitcher) {
        super.onCreate(sceneSwitcher);

        // Built before any handler below calls MatchManager.get().
        MatchManager.build(sceneSwitcher.getContext());
        // The scene is built for the step read at creation; later step changes inside handlers
        // update this same scene through calls such as showLottery rather than rebuilding it.
        scene = new MatchEntryScene(Config.get().getSignUpStep(), sceneSwitcher);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Each case attaches the click listeners for its stage; any other step value attaches
        // nothing here.
        switch (Config.get().getSignUpStep()) {
            case NotSigned:
                notSignedCase();
                break;
            case Lottery:
                lotteryCase();
                break;
            case Completed:
                completedCase();
                break;
            default:
                break;
        }
    }

    @Override
    public Scene getScene() {
        return scene;
    }

    @Override
    public boolean onBackPressed() {
        // Returns true only when a dialog was open, so that press just closes it; false leaves the
        // back press to the caller.
        boolean handled = false;
        if (showingDialog) {
            app.cancelDialog();
            showingDialog = false;
            handled = true;
        }
        return handled;
    }

    private void confirmSignUp() {
        ConfirmDialog dialog = new ConfirmSignUpDialog();
        dialog.getConfirmButton().setOnClickListener(new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable button) {
                // 修改配置
                Config config = Config.get();
                // Records the rule type chosen right now as the signed match; completedCase later
                // copies it back into the rule type when resuming.
                config.setSignedMatch(config.getRuleType());

                // 扣除报名费
                RoleCenter roleCenter = new RoleCenter(app.getContext());
                Role humanRole = roleCenter.getHumanRole();
                int wealth = humanRole.getWealth();
                // No floor check here, because notSignedCase opens this dialog only when wealth is
                // at least the fee, so the result is zero or more at that moment.
                humanRole.setWealth(wealth - WealthDefine.MATCH_ENTRY_FEE);
                roleCenter.update(humanRole);

                config.setSignUpStep(Config.SignUpStep.Lottery);
                showingDialog = false;
                app.cancelDialog();

                // Goes straight into the lottery stage without waiting for onResume: the card
                // listeners are attached first, then the cards are shown.
                lotteryCase();
                scene.showLottery(true);
            }
        });
        dialog.getCancelButton().setOnClickListener(new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable button) {
                showingDialog = false;
                app.cancelDialog();
            }
        });
        app.postDialog(dialog);
        showingDialog = true;
    }

    private void confirmGiveUp() {
        ConfirmDialog dialog = new ConfirmGiveUpMatchDialog();
        dialog.getConfirmButton().setOnClickListener(new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable button) {
                Config config = Config.get();
                // Giving up returns the step to NotSigned and deletes the saved match, then leaves
                // this screen with app.back.
                config.setSignUpStep(Config.SignUpStep.NotSigned);

                MatchManager.get().deleteSavedMatch();

                app.cancelDialog();
                app.back();
            }
        });
        dialog.getCancelButton().setOnClickListener(new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable button) {
                showingDialog = false;
                app.cancelDialog();
            }
        });
        app.postDialog(dialog);
        showingDialog = true;
    }

    private void completedCase() {
        final ButtonDisplayable signUpButton = scene.getSignUpButton();
        final StandardButton giveUpMatchButton = scene.getGiveUpMatchButton();
        signUpButton.setOnClickListener(new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable button) {
                // Once the match is being entered, the give-up listener is removed so a later tap
                // on it cannot post the give-up dialog.
                if (giveUpMatchButton != null) {
                    giveUpMatchButton.setOnClickListener(null);
                }

                MatchProgress progress = MatchManager.get().getProgress();
                // A fresh match is one still at the first step, round 0, with no "match_game.dat"
                // file; it goes to grouping first. Anything else restores the signed rule type and
                // enters the game directly, in GbMatch for GuoBiao rules and ScMatch otherwise.
                if (progress.getStep() == MatchProgress.Step.FirstStep && progress.getRound() == 0
                        && !StorageUtil.exists(app.getContext(), "match_game.dat")) {
                    app.intent(new MatchGrouping());
                } else {
                    Config config = Config.get();
                    RuleType signedMatch = config.getSignedMatch();
                    config.setRuleType(signedMatch);
                    GameContext.get().setRoomType(signedMatch.isGuoBiao() ? RoomType.GbMatch : RoomType.ScMatch);
                    app.intent(new GameEntry());
                }
            }
        });
        if (giveUpMatchButton != null) {
            giveUpMatchButton.setOnClickListener(new ButtonDisplayable.OnClickListener() {
                @Override
                public void onClick(ButtonDisplayable button) {
                    // The sign-up listener is saved and cleared while the give-up dialog is being
                    // posted, then put back, so the sign-up button works as before once this
                    // handler returns.
                    ButtonDisplayable.OnClickListener listener = signUpButton.getOnClickListener();
                    signUpButton.setOnClickListener(null);
                    // showingDialog stops a second give-up dialog from being posted over an open
                    // one.
                    if (!showingDialog) {
                        confirmGiveUp();
                    }
                    signUpButton.setOnClickListener(listener);
                }
            });
        }
    }

    private void lotteryCase() {
        // One listener is shared by every lottery card; the drawn number comes from
        // LotteryCard.getSelectedNo(), not from the tapped button.
        ButtonDisplayable.OnClickListener onClickListener = new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable button) {
                Config config = Config.get();
                // The step becomes Completed before the match is set up, so a later onResume takes
                // the completed path.
                config.setSignUpStep(Config.SignUpStep.Completed);

                int no = LotteryCard.getSelectedNo();
                SoundAgent.get().play("draw_lots", null);
                scene.showLotteryNo(no);
                MatchManager.get().initMatch(no);

                // In this class the go-on button gets its listener only here, so grouping is
                // reachable from it only after a card has been drawn.
                scene.getGoOnButton().setOnClickListener(new ButtonDisplayable.OnClickListener() {
                    @Override
                    public void onClick(ButtonDisplayable button) {
                        app.intent(new MatchGrouping());
                    }
                });
            }
        };

        List<ButtonDisplayable> lotteryCards = scene.getLotteryCards();
        for (ButtonDisplayable button : lotteryCards) {
            button.setOnClickListener(onClickListener);
        }
    }

    private void notSignedCase() {
        ButtonDisplayable signUpButton = scene.getSignUpButton();
        signUpButton.setOnClickListener(new ButtonDisplayable.OnClickListener() {
            @Override
            public void onClick(ButtonDisplayable button) {
                RoleCenter roleCenter = new RoleCenter(app.getContext());
                Role humanRole = roleCenter.getHumanRole();
                // Wealth is read fresh from RoleCenter on each tap; wealth equal to the fee is
                // enough to sign up.
                if (humanRole.getWealth() < WealthDefine.MATCH_ENTRY_FEE) {
                    scene.showWealthNotEnough();
                } else {
                    confirmSignUp();
                }
            }
        });
    }
}
