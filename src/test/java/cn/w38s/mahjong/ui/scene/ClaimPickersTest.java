package cn.w38s.mahjong.ui.scene;

import cn.w38s.mahjong.Host;
import cn.w38s.mahjong.model.Card;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.InteractiveAction;
import cn.w38s.mahjong.model.MenuOption;
import cn.w38s.mahjong.model.MjEvent;
import cn.w38s.mahjong.ui.displayable.tiles.StandBottomLine;
import cn.w38s.mahjong.ui.interactive.Interactive;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * With a GB round on screen and the human to discard, an Interactive asks the human as a round
 * would with several chi or gang cases in the menu; the taps on the claim menu and on the picker
 * decide the cards handed back.
 */
@RunWith(RobolectricTestRunner.class)
public class ClaimPickersTest {

    @Test
    public void chiPickerHandsBackTheTappedGroup() throws Exception {
        Host host = Host.start();
        GameScene scene = FreeGameTest.enterRoom(host, 200, 392);
        FreeGameTest.awaitHumanDiscard(host, scene);
        List<Card> partners = sortedHand(scene).subList(0, 3);
        Future<MjEvent> reply = ask(scene, InteractiveAction.Chi, partners);

        host.run(500);
        host.tap(584, 548); // chi on the menu
        host.run(1000);
        host.tap(360, 430); // above the picker: no answer
        host.run(300);
        assertFalse(reply.isDone());
        host.tap(303 + 227 + 60, 520); // the second of the two groups
        MjEvent event = reply.get(5, TimeUnit.SECONDS);
        assertEquals(InteractiveAction.Chi, event.action);
        assertArrayEquals(new Card[] {partners.get(1), partners.get(2)}, event.cards);
        host.controller.pause().stop().destroy();
    }

    @Test
    public void gangPickerHandsBackTheTappedTile() throws Exception {
        Host host = Host.start();
        GameScene scene = FreeGameTest.enterRoom(host, 200, 392);
        FreeGameTest.awaitHumanDiscard(host, scene);
        List<Card> hand = sortedHand(scene);
        Card wanted = hand.get(hand.size() - 1);
        Future<MjEvent> reply = ask(scene, InteractiveAction.Gang, Arrays.asList(hand.get(0), wanted));

        host.run(500);
        host.tap(724, 548); // gang on the menu
        StandBottomLine line = (StandBottomLine) scene.getStandLine(Dir.Outside);
        host.until(() -> line.getLimitRange() != null && !line.getLimitRange().isEmpty(), 3000);
        tapTile(host, line, line.findOne(hand.get(1))); // not a case: no answer
        host.run(300);
        assertFalse(reply.isDone());
        tapTile(host, line, line.findAll(wanted).get(0));
        MjEvent event = reply.get(5, TimeUnit.SECONDS);
        assertEquals(InteractiveAction.Gang, event.action);
        assertArrayEquals(new Card[] {wanted}, event.cards);
        host.controller.pause().stop().destroy();
    }

    /** Distinct cards of the sorted part of the hand, leaving out the tile just drawn. */
    private static List<Card> sortedHand(GameScene scene) {
        StandBottomLine line = (StandBottomLine) scene.getStandLine(Dir.Outside);
        Card drawn = line.get(line.size() - 1).getCard();
        List<Card> cards = new ArrayList<>();
        for (int i = 0; i < line.size() - 1; i++) {
            Card card = line.get(i).getCard();
            if (card != drawn && !cards.contains(card)) cards.add(card);
        }
        return cards;
    }

    /** As UserDecisionMaker does on the game thread, from a thread of its own. */
    private static Future<MjEvent> ask(GameScene scene, InteractiveAction action, List<Card> cards) {
        MenuOption option = new MenuOption();
        option.addCase(action, new HashSet<>(cards));
        option.addCase(InteractiveAction.Pass, null);
        Interactive interactive = new Interactive(scene);
        ExecutorService thread = Executors.newSingleThreadExecutor();
        Future<MjEvent> reply = thread.submit((Callable<MjEvent>) () -> interactive.requestChoose(option));
        thread.shutdown();
        return reply;
    }

    private static void tapTile(Host host, StandBottomLine line, int index) {
        android.graphics.Point p = line.get(index).getPosition();
        host.tap(p.x + 20, p.y + 30);
    }
}
