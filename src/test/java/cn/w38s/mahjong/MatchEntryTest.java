/*
 * Robolectric tests of the match entry screens, driven by taps at fixed points of the 1024x768
 * game space through Host and the Matches helpers. They check that sign-up charges the fee only
 * when the human has enough wealth, and that the lottery's number fixes the human's seat. They
 * check that a match signed under GuoBiao switches the rule back when entered from SiChuan. They
 * check that a left game resumes with the same hand from match_game.dat, or is given up, which
 * clears the sign-up and the file. Wealth is written through RoleCenter, and game time is advanced
 * by Host.run and Host.until.
 */
package cn.w38s.mahjong;

import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.logic.RuntimeData;
import cn.w38s.mahjong.logic.StateInfo;
import cn.w38s.mahjong.logic.match.MatchManager;
import cn.w38s.mahjong.logic.match.MatchMember;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.RoomType;
import cn.w38s.mahjong.model.RuleType;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.model.role.RoleCenter;
import cn.w38s.mahjong.ui.displayable.LotteryCard;
import cn.w38s.mahjong.ui.scene.ConfirmGiveUpMatchDialog;
import cn.w38s.mahjong.ui.scene.ConfirmMatchDialog;
import cn.w38s.mahjong.ui.scene.GBMatchScene;
import cn.w38s.mahjong.ui.scene.MainScene;
import cn.w38s.mahjong.ui.scene.MatchEntryScene;
import cn.w38s.mahjong.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/** Entering a match from the main menu: sign-up, the lottery, the rule switch, resume and give up. */
@RunWith(RobolectricTestRunner.class)
public class MatchEntryTest {

    @Test
    public void signUpTakesTheFeeOnlyFromEnoughWealthAndTheDrawSeatsTheHuman() throws Exception {
        Host host = Matches.openMatch(Matches.GB_BOARD);
        // 9999 is one short of the 10000 fee that the later check shows being taken: 25000 becomes
        // 15000.
        setHumanWealth(host, 9999);
        // The pixel where a tip appears is sampled before the tap, so a change there shows the
        // refusal was drawn.
        int tipPlace = host.frame().getPixel(512, 655);
        host.tap(512, 720);
        host.run(500);
        host.save("match-sign-up-poor.png");
        assertNotEquals(tipPlace, host.frame().getPixel(512, 655));
        assertTrue(host.top() instanceof MatchEntryScene);
        assertEquals(Config.SignUpStep.NotSigned, Config.get().getSignUpStep());

        setHumanWealth(host, 25000);
        host.run(3000); // the button takes one tap in 3 s
        Matches.signUpAndDraw(host);
        assertEquals(15000, new RoleCenter(host.activity).getHumanRole().getWealth());
        assertEquals(RuleType.GuoBiao, Config.get().getSignedMatch());
        int no = LotteryCard.getSelectedNo();
        MatchMember human = MatchManager.get().getHumanActor();
        assertEquals(no, human.getPlayerNo());
        // Four players sit at each table and numbers start at 1: number 4 gives (4 - 1) / 4 + 1 =
        // 1, and number 5 gives table 2.
        assertEquals((no - 1) / 4 + 1, human.getTableId());

        Matches.toGrouping(host);
        host.save("match-grouping.png");
        host.controller.pause().stop().destroy();
    }

    @Test
    public void matchSignedUnderTheOtherRuleSwitchesBackToIt() {
        Host host = Matches.openMatch(Matches.GB_BOARD);
        Matches.signUpAndDraw(host);
        Matches.back(host);
        // until fails if the menu has not shown within 20000 ms of game time.
        host.until(() -> host.top() instanceof MainScene, 20000);
        host.run(2000);
        // Tapping the GB board and then the SC board leaves SiChuan as the current rule while the
        // GuoBiao sign-up stays stored.
        host.tap(512, Matches.GB_BOARD);
        host.run(2500);
        host.tap(512, Matches.SC_BOARD);
        host.run(2500);
        assertEquals(RuleType.SiChuan, Config.get().getRuleType());

        host.tap(540, 630);
        host.until(() -> host.top() instanceof ConfirmMatchDialog, 20000);
        host.run(500);
        // (650, 437) is the confirm button, which both this dialog and the give-up dialog place at
        // that point.
        host.tap(650, 437);
        host.until(() -> host.top() instanceof MatchEntryScene, 20000);
        // Entering takes the rule of the signed match, GuoBiao, not the rule that was current.
        assertEquals(RuleType.GuoBiao, Config.get().getRuleType());
        assertEquals(RoomType.GbMatch, GameContext.get().getRoomType());
        host.controller.pause().stop().destroy();
    }

    @Test
    public void signedMatchResumesWhereItWasLeftOrIsGivenUp() throws Exception {
        Host host = Matches.openMatch(Matches.GB_BOARD);
        Matches.signUpAndDraw(host);
        Matches.toGrouping(host);
        host.tap(512, 384);
        host.until(() -> host.top() instanceof GBMatchScene, 20000);
        // passes on others' discards until the human holds a drawn tile on its own turn
        host.until(() -> {
            host.tap(864, 548);
            RuntimeData runtime = GameContext.get().getRuntime();
            // A hand with one tile more than a multiple of three, such as 14 (14 % 3 = 2), holds a
            // drawn tile; 13 gives 1.
            return GameContext.get().getFocusDir() == Dir.Outside
                    && runtime.getCardsInfo().getShouPai(Dir.Outside).size() % 3 == 2;
        }, 60000);
        host.run(2000);
        // The runtime object is kept so that a later wait can tell when resuming has built a new
        // one.
        RuntimeData left = GameContext.get().getRuntime();
        leaveGame(host);
        // The hand is taken from the saved file rather than from the live game, so the check
        // proves what resuming reads back.
        CardArray hand = ((StateInfo) StorageUtil.read(host.activity, "match_game.dat"))
                .getCardsInfo().getShouPai(Dir.Outside);

        Matches.enterMatch(host);
        host.tap(650, 720);
        // Resuming counts as done once GameContext holds a runtime other than the one left behind.
        host.until(() -> GameContext.get().getRuntime() != left, 20000);
        host.run(2000);
        // The hand is cloned so that sorting does not reorder the live game's hand; both sides are
        // sorted so that only the tiles are compared.
        CardArray resumed = GameContext.get().getRuntime().getCardsInfo().getShouPai(Dir.Outside).clone();
        hand.sort();
        resumed.sort();
        assertEquals(hand, resumed);

        leaveGame(host);
        Matches.enterMatch(host);
        host.tap(370, 720);
        host.until(() -> host.top() instanceof ConfirmGiveUpMatchDialog, 20000);
        host.run(500);
        host.tap(650, 437);
        host.until(() -> host.top() instanceof MainScene, 20000);
        assertEquals(Config.SignUpStep.NotSigned, Config.get().getSignUpStep());
        // Giving up removes the saved game, not only the sign-up step.
        assertFalse(StorageUtil.exists(host.activity, "match_game.dat"));
        host.controller.pause().stop().destroy();
    }

    private static void setHumanWealth(Host host, int wealth) {
        RoleCenter roles = new RoleCenter(host.activity);
        Role human = roles.getHumanRole();
        // setWealth alone changes this Role object; update stores it, so a later RoleCenter reads
        // the new value.
        human.setWealth(wealth);
        roles.update(human);
    }

    /** Back, then the exit dialog's back-to-menu button. */
    private static void leaveGame(Host host) {
        // The current game scene is kept so the wait ends when the exit dialog replaces it.
        Scene game = host.top();
        Matches.back(host);
        host.until(() -> host.top() != game, 20000);
        host.run(500);
        host.tap(514, 382);
        host.until(() -> host.top() instanceof MainScene, 20000);
        host.run(1000);
    }
}
