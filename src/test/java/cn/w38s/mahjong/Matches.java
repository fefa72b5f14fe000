package cn.w38s.mahjong;

import cn.w38s.mahjong.ui.scene.ConfirmSignUpDialog;
import cn.w38s.mahjong.ui.scene.GameScene;
import cn.w38s.mahjong.ui.scene.MatchEntryScene;
import cn.w38s.mahjong.ui.scene.MatchGroupingScene;
import cn.w38s.mahjong.ui.scene.MatchRender;
import cn.w38s.mahjong.utils.SleepUtils;

/** Touches that walk the match screens, at the places their scenes lay the buttons out. */
final class Matches {
    static final int GB_BOARD = 200, SC_BOARD = 540;

    /** From the program's start, through the sign board at boardY, to MatchEntry. */
    static Host openMatch(int boardY) {
        Host host = Host.start().toMainMenu();
        host.tap(512, boardY);
        host.run(2500);
        enterMatch(host);
        return host;
    }

    /** Taps the main menu's match button. */
    static void enterMatch(Host host) {
        host.tap(540, 630);
        host.until(() -> host.top() instanceof MatchEntryScene, 20000);
        host.run(500);
    }

    /** Signs up, confirms the fee and draws the first card. */
    static void signUpAndDraw(Host host) {
        host.tap(512, 720);
        host.until(() -> host.top() instanceof ConfirmSignUpDialog, 20000);
        host.run(500);
        host.tap(630, 485);
        host.until(() -> host.top() instanceof MatchEntryScene, 20000);
        host.run(1000);
        host.tap(345, 445);
        host.until(() -> ((MatchEntryScene) host.top()).getGoOnButton().getOnClickListener() != null, 20000);
    }

    /** The lottery's continue button. */
    static void toGrouping(Host host) {
        host.tap(512, 720);
        host.until(() -> host.top() instanceof MatchGroupingScene, 20000);
        host.run(500);
    }

    /** The control bar's back button. */
    static void back(Host host) {
        host.tap(953, 740);
    }

    /**
     * Plays the human's part until the checkout panel shows, or a tap that met the panel as it came
     * up has already led on to the rise/eliminate scene: wins when it can, passes otherwise,
     * discards whichever tile a tap reaches. The game's speed knob keeps it short.
     */
    static void playRound(Host host, GameScene scene) {
        MatchRender render = (MatchRender) scene;
        for (int i = 0; scene.getCheckOutPanel() == null && render.getRiseOrEliminScene() == null; i++) {
            if (i == 20000) throw new AssertionError("round not over");
            SleepUtils.setSpeed(0.1f);
            int k = i % 16;
            if (k < 2) {
                host.tap(k == 0 ? 790 : 864, 548);
            } else {
                host.tap(850 - 55 * (k - 2), 650);
            }
        }
        SleepUtils.setSpeed(SleepUtils.DEFAULT_SPEED);
    }
}
