/*
 * Scene provider that runs one mahjong game. onCreate picks a MatchGame or FreeGame from the room
 * type in GameContext, onResume starts it, onPause pauses it, and getScene returns the game's own
 * scene. When resuming a match game, it sends the player to MainEntry instead if they are not
 * signed up or the match is over. The back key is always consumed: after game over it leaves the
 * game, otherwise it toggles ConfirmExitDialog. confirmExit records whether that dialog is posted
 * and is shared by the back handler and the dialog's buttons.
 */
package cn.w38s.mahjong.scene_provider;

import android.graphics.Point;

import cn.w38s.mahjong.App;
import cn.w38s.mahjong.R;
import cn.w38s.mahjong.Scene;
import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.logic.match.MatchManager;
import cn.w38s.mahjong.logic.match.MatchProgress;
import cn.w38s.mahjong.logic.story.FreeGame;
import cn.w38s.mahjong.logic.story.Game;
import cn.w38s.mahjong.logic.story.MatchGame;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.RoomType;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.StandardButton;

public class GameEntry extends AbstractSceneProvider {
    public static boolean deleteMatchGameFlag;
    public static boolean deleteNormalGameFlag;
    private Game game;
    /**
     * True while the exit dialog is posted, so a second back press cancels it instead of posting
     * another.
     */
    private boolean confirmExit;

    @Override
    public void onCreate(App sceneSwitcher) {
        super.onCreate(sceneSwitcher);

        GameContext gameContext = GameContext.get();
        RoomType gameType = gameContext.getRoomType();

        // GameContext must already hold the room type; MainEntry sets it before each intent to
        // this provider.
        if (gameType.isMatch()) {
            game = new MatchGame(sceneSwitcher);
        } else {
            game = new FreeGame();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (game instanceof MatchGame) {
            MatchManager matchManager = MatchManager.build(app.getContext());

            boolean notSigned = Config.get().getSignUpStep() == Config.SignUpStep.NotSigned;

            boolean matchOver = matchManager.getProgress().getStep() == MatchProgress.Step.Over;

            // Returning here skips game.start(), so a match that can't continue is never started.
            if (notSigned || matchOver) {
                try {
                    app.intent(MainEntry.class);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
                return;
            }
        }

        game.start();
    }

    @Override
    public void onPause() {
        // Cleared so the first back press after resuming posts a fresh dialog.
        confirmExit = false;
        game.pause();
        super.onPause();
    }

    @Override
    public Scene getScene() {
        return game.getScene();
    }

    @Override
    public boolean onBackPressed() {

        // Match games return to MainEntry by class, while free games just go back.
        if (game.isGameOverState()) {
            if (game instanceof MatchGame) {
                try {
                    app.intent(MainEntry.class);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                } catch (InstantiationException e) {
                    e.printStackTrace();
                }
            } else {
                app.back();
            }
        } else {
            if (!confirmExit) {
                confirmExit = true;
                // The room type is read again only to pick the resume label for match or free
                // play.
                RoomType gameType = GameContext.get().getRoomType();
                app.postDialog(new ConfirmExitDialog(gameType.isMatch()));
            } else {
                confirmExit = false;
                app.cancelDialog();
            }
        }

        return true;
    }

    private class ConfirmExitDialog extends Scene {
        /**
         * Set by the first button clicked, so repeated taps on one dialog run at most one action.
         */
        private boolean processed;

        public ConfirmExitDialog(boolean match) {
            super(197, 250, false);
            setupButtons(match);
        }

        private void setupButtons(boolean match) {
            StandardButton resume = new StandardButton(new Point(10, 4),
                    MjResources.getString(match ? R.string.label_resume_match : R.string.label_resume));
            resume.setOnClickListener(new ButtonDisplayable.OnClickListener() {
                @Override
                public void onClick(ButtonDisplayable downDisplay) {
                    if (!processed) {
                        processed = true;
                        app.cancelDialog();
                        confirmExit = false;
                    }
                }
            });
            StandardButton backMenu = new StandardButton(new Point(10, 94),
                    MjResources.getString(R.string.label_back_menu));
            backMenu.setOnClickListener(new ButtonDisplayable.OnClickListener() {
                @Override
                public void onClick(ButtonDisplayable downDisplay) {
                    if (!processed) {
                        processed = true;
                        // The menu button pauses the game, closes the dialog and then routes like
                        // the game-over back press: MainEntry for matches, back otherwise.
                        game.pause();
                        app.cancelDialog();
                        confirmExit = false;
                        if (game instanceof MatchGame) {
                            try {
                                app.intent(MainEntry.class);
                            } catch (IllegalAccessException e) {
                                e.printStackTrace();
                            } catch (InstantiationException e) {
                                e.printStackTrace();
                            }
                        } else {
                            app.back();
                        }
                    }
                }
            });
            StandardButton saveExit = new StandardButton(new Point(10, 184),
                    MjResources.getString(R.string.label_save_exit));
            saveExit.setOnClickListener(new ButtonDisplayable.OnClickListener() {
                @Override
                public void onClick(ButtonDisplayable downDisplay) {
                    if (!processed) {
                        processed = true;
                        // Pauses the game and closes the dialog before calling app.exit.
                        game.pause();
                        app.cancelDialog();
                        confirmExit = false;
                        app.exit();
                    }
                }
            });
            addChild(saveExit, resume, backMenu);
        }
    }
}
