/*
 * Robolectric tests that play one match round at the last round of its step, then check the
 * outcome. playLastRound signs up, draws and reaches grouping, then sets the human's score and the
 * round number in MatchManager. It writes the progress to MatchProgressTable before the tap that
 * starts the game, so the round is played as the step's last. showRiseOrEliminate then taps the
 * checkout panel until the match scene, seen as a MatchRender, has a RiseEliminateScene. A leading
 * GB human rises to a new table, and a trailing SC human is eliminated.
 */
package cn.w38s.mahjong;

import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.logic.RuntimeData;
import cn.w38s.mahjong.logic.match.MatchManager;
import cn.w38s.mahjong.logic.match.MatchProgress;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.data.table.MatchProgressTable;
import cn.w38s.mahjong.model.role.RoleCenter;
import cn.w38s.mahjong.ui.scene.GBMatchScene;
import cn.w38s.mahjong.ui.scene.GameScene;
import cn.w38s.mahjong.ui.scene.MainScene;
import cn.w38s.mahjong.ui.scene.MatchRender;
import cn.w38s.mahjong.ui.scene.SCMatchScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * A match from the start through sign-up and grouping into a played round, the last of its step,
 * which RiseEliminateScene sums up.
 */
@RunWith(RobolectricTestRunner.class)
public class MatchPlayTest {

    @Test
    public void gbHumanLeadingAtStepEndRisesToNewTable() throws Exception {
        Host host = Matches.openMatch(Matches.GB_BOARD);
        // A score of 50000 puts the human ahead of the other players when the step ends.
        GBMatchScene scene = playLastRound(host, 50000, GBMatchScene.class);

        MatchManager manager = MatchManager.get();
        // Ending the step's last round moves progress on to MidStep and starts its round count
        // again at 0.
        assertEquals(MatchProgress.Step.MidStep, manager.getProgress().getStep());
        assertEquals(0, manager.getProgress().getRound());
        assertFalse(manager.getHumanActor().isEliminated());
        // This is the 10000 left from 20000 after the sign-up fee, plus 5000 more for rising.
        assertEquals(10000 + 5000, new RoleCenter(host.activity).getHumanRole().getWealth());

        showRiseOrEliminate(host, scene);
        host.save("match-gb-rise.png");
        host.tap(512, 384);
        host.run(4000);
        host.save("match-gb-new-table.png");
        // The played round's runtime is kept, so a new one after the tap shows that a game at the
        // new table has begun.
        RuntimeData played = GameContext.get().getRuntime();
        host.tap(512, 384);
        host.until(() -> GameContext.get().getRuntime() != played, 20000);
        host.controller.pause().stop().destroy();
    }

    @Test
    public void scHumanLastAtStepEndIsEliminated() throws Exception {
        Host host = Matches.openMatch(Matches.SC_BOARD);
        // A score of 100 leaves the human last at the step's end.
        SCMatchScene scene = playLastRound(host, 100, SCMatchScene.class);

        assertTrue(MatchManager.get().getHumanActor().isEliminated());
        // Elimination also clears the sign-up, so the match cannot be resumed.
        assertEquals(Config.SignUpStep.NotSigned, Config.get().getSignUpStep());

        showRiseOrEliminate(host, scene);
        host.save("match-sc-eliminated.png");
        host.tap(512, 384);
        host.until(() -> host.top() instanceof MainScene, 20000);
        host.controller.pause().stop().destroy();
    }

    /**
     * Signs up with 20000 wealth, stores the match at its step's last round with the human's score
     * set, starts it from grouping and plays the round.
     */
    private static <T extends GameScene> T playLastRound(Host host, int score, Class<T> sceneClass) {
        Matches.signUpAndDraw(host);
        Matches.toGrouping(host);
        MatchManager manager = MatchManager.get();
        // The score is stored as the member's wealth, and updateMatchMembers writes the members
        // back.
        manager.getHumanActor().setWealth(score);
        manager.updateMatchMembers();
        manager.getProgress().setRound(MatchProgress.FINALLY_ROUND);
        // The progress must be written before the tap that starts the game, which reads it from
        // the table.
        MatchProgressTable.updateProgress(manager.getProgress(), host.activity);

        host.tap(512, 384);
        host.until(() -> sceneClass.isInstance(host.top()), 20000);
        T scene = sceneClass.cast(host.top());
        Matches.playRound(host, scene);
        return scene;
    }

    /** Taps the checkout panel until RiseEliminateScene shows, then lets its marks land. */
    private static void showRiseOrEliminate(Host host, GameScene scene) {
        // The scene must also be a MatchRender, or this cast throws.
        MatchRender render = (MatchRender) scene;
        host.run(1500);
        host.until(() -> {
            // The tap is sent only while no RiseEliminateScene exists, so no tap reaches that
            // scene once it appears.
            if (render.getRiseOrEliminScene() == null) host.tap(512, 384);
            return render.getRiseOrEliminScene() != null;
        }, 20000);
        // 4000 ms lets the scene's marks finish landing before a screenshot is taken.
        host.run(4000);
    }
}
