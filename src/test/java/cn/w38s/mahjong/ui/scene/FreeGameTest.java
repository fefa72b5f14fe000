/*
 * Drives whole rounds through Host taps under Robolectric. enterRoom taps from the main menu
 * through a sign board and a room until a GameScene with runtime data is on top. playToCheckout
 * then loops, tapping claim spots, a pending gang tile or the newest tile, until the game is over
 * and the checkout panel shows. The tests check the stored wealth, exp and careers, plus the
 * review and screenshot buttons. They also check that a tap starts a new round with a fresh
 * runtime and a dealt hand. ClaimPickersTest and SavedGameTest reuse enterRoom and
 * awaitHumanDiscard.
 */
package cn.w38s.mahjong.ui.scene;

import android.graphics.Point;

import cn.w38s.mahjong.Host;
import cn.w38s.mahjong.logic.RuntimeData;
import cn.w38s.mahjong.logic.career.Career;
import cn.w38s.mahjong.logic.career.CareerManager;
import cn.w38s.mahjong.logic.checkout.CheckoutResult;
import cn.w38s.mahjong.logic.checkout.SCCheckoutResult;
import cn.w38s.mahjong.model.CardWall;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.model.role.RoleCenter;
import cn.w38s.mahjong.model.values.LevelDefine;
import cn.w38s.mahjong.ui.displayable.checkout.CheckOutPanel;
import cn.w38s.mahjong.ui.displayable.checkout.GBCheckoutDisplayable;
import cn.w38s.mahjong.ui.displayable.checkout.SCCheckoutDisplayable;
import cn.w38s.mahjong.ui.displayable.tiles.StandBottomLine;
import cn.w38s.mahjong.utils.FileUtil;
import cn.w38s.mahjong.utils.SleepUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Free rooms from the program's start: the human plays by touches (taking any claim offered, else
 * passing, and discarding the newest tile) until the checkout panel, then taps on.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeGameTest {
    /**
     * These are points in the game's screen space, the same space ClaimPickersTest uses for chi at
     * 584,548 and gang at 724,548; if a menu button moves, these must move with it.
     */
    private static final Point[] CLAIMS = {
            new Point(790, 548), new Point(724, 548), new Point(658, 548), new Point(584, 548), new Point(360, 520)};

    @Test
    public void gbRoundPlaysToCheckoutStoresRolesAndGoesOn() throws Exception {
        Host host = Host.start();
        RoleCenter roles = new RoleCenter(host.activity);
        Role human = roles.getHumanRole();
        // Known start values, stored through roles.update so the round reads them, let the asserts
        // after checkout compute the exact totals expected.
        human.setExp(950);
        human.setWealth(100000);
        roles.update(human);

        GameScene scene = enterRoom(host, 200, 392);
        RuntimeData runtime = GameContext.get().getRuntime();
        CheckOutPanel panel = playToCheckout(host, scene);
        assertTrue(panel instanceof GBCheckoutDisplayable);

        CheckoutResult result = GameContext.get().getLastCheckoutResult();
        Role stored = new RoleCenter(host.activity).getHumanRole();
        // Dir.Outside is the human's seat; if the result had no Outside entry, unboxing the null
        // would throw here.
        assertEquals(100000 + result.getWealthMap().get(Dir.Outside), stored.getWealth());
        assertEquals(950 + result.getExpMap().get(Dir.Outside), stored.getExp());
        // The round's exp added to 950 must still give level 1 under LevelDefine.
        assertEquals(1, LevelDefine.getLevel(stored.getExp()));
        for (Career career : new CareerManager(host.activity).getGoingOnCareers()) {
            assertFalse(career.getId() == Career.Id.FuKeDiGuo);
        }

        host.tap(72, 32);
        host.run(1000);
        assertTrue(panel.isReviewing());
        host.tap(500, 400);
        host.run(1000);
        assertFalse(panel.isReviewing());
        // Counting the doc path's files before tapping 902,32 lets the wait end only after a new
        // screenshot file has been written.
        int shots = FileUtil.docPath().list().length;
        host.tap(902, 32);
        host.until(() -> FileUtil.docPath().list().length > shots, 20000);

        host.tap(500, 400);
        // A new round is proven by no panel, a runtime object other than the one captured before
        // play, and a human hand of at least 13 tiles; the identity compare is why the runtime is
        // read right after entering the room.
        host.until(() -> scene.getCheckOutPanel() == null && GameContext.get().getRuntime() != runtime
                && scene.getStandLine(Dir.Outside) != null && scene.getStandLine(Dir.Outside).size() >= 13, 20000);
        host.controller.pause().stop().destroy();
    }

    @Test
    public void scRoundPlaysToCheckoutAndGoesOn() throws Exception {
        Host host = Host.start();
        GameScene scene = enterRoom(host, 540, 392);
        RuntimeData runtime = GameContext.get().getRuntime();
        CheckOutPanel panel = playToCheckout(host, scene);
        assertTrue(panel instanceof SCCheckoutDisplayable);
        assertTrue(GameContext.get().getLastCheckoutResult() instanceof SCCheckoutResult);

        host.run(3000);
        host.tap(500, 400);
        host.until(() -> scene.getCheckOutPanel() == null && GameContext.get().getRuntime() != runtime
                && scene.getStandLine(Dir.Outside) != null && scene.getStandLine(Dir.Outside).size() >= 13, 20000);
        host.controller.pause().stop().destroy();
    }

    /** Taps past the loading screen, onto a sign board and into a room of its detail menu. */
    static GameScene enterRoom(Host host, int boardY, int roomY) {
        // boardY picks the sign board and roomY the room: 200 with 392 gives a GB room and 540
        // with 392 an SC room, as the panel types asserted in the two tests show; the 3000 ms run
        // lets the detail menu appear before the second tap.
        host.toMainMenu();
        host.tap(512, boardY);
        host.run(3000);
        host.tap(512, roomY);
        host.until(() -> host.top() instanceof GameScene
                && GameContext.get().getRuntime() != null, 10000);
        return (GameScene) host.top();
    }

    private static CheckOutPanel playToCheckout(Host host, GameScene scene) {
        // At most 3000 passes, each running about 100 ms of game time; if the round is still going
        // after them, the final until waits up to 30 s more for the panel.
        for (int i = 0; i < 3000 && !scene.game.isGameOverState(); i++) {
            StandBottomLine line = (StandBottomLine) scene.getStandLine(Dir.Outside);
            CardWall wall = GameContext.get().getRuntime().getCardsInfo().getCardWall();
            // The speed goes up once more than 57 cards have left the wall; for example, with 136
            // cards in all, that is when fewer than 79 remain.
            if (wall.getRemain() < wall.totalCards() - 57) { // the game's own speed knob, once the deal is over
                SleepUtils.setSpeed(0.25f);
            }
            // hu, gang, peng, chi on the claim menu, the first chi case, then the first gang case;
            // no touch once the round is over, as one on the checkout panel goes on
            for (Point p : CLAIMS) {
                if (!scene.game.isGameOverState()) host.tap(p.x, p.y);
            }
            // The limit range holds the hand indices the gang picker accepts; it is read after the
            // taps, so a gang chosen in this pass is answered in the same pass.
            List<Integer> gangCases = line.getLimitRange();
            if (scene.game.isGameOverState()) {
                break;
            } else if (gangCases != null && !gangCases.isEmpty()) {
                tapTile(host, line, gangCases.get(0));
            } else if (humanToDiscard(scene)) {
                // The last tile in the line is the newest, so this discards what was just drawn.
                tapTile(host, line, line.size() - 1);
            }
            host.run(100);
        }
        host.until(() -> scene.getCheckOutPanel() != null, 30000);
        return scene.getCheckOutPanel();
    }

    static void awaitHumanDiscard(Host host, GameScene scene) {
        // Taps pass up to 200 times, 300 ms apart, refusing claims until it is the human's turn to
        // discard; 1500 ms more then run before callers read or tap the hand.
        for (int i = 0; i < 200 && !humanToDiscard(scene); i++) {
            host.tap(863, 548); // pass
            host.run(300);
        }
        host.run(1500);
    }

    private static boolean humanToDiscard(GameScene scene) {
        // A size of 2 mod 3 (14, 11, 8 and so on) means a tile was just taken and one must go; at
        // 13 tiles the remainder is 1, so the answer is false.
        return GameContext.get().getFocusDir() == Dir.Outside && scene.getStandLine(Dir.Outside).size() % 3 == 2;
    }

    private static void tapTile(Host host, StandBottomLine line, int index) {
        // The 20,30 offset from the tile's position keeps the touch inside the tile.
        Point p = line.get(index).getPosition();
        host.tap(p.x + 20, p.y + 30);
    }
}
