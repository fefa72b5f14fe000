/*
 * Follows one save across three Host starts that share app storage. In a GB self-draw room it
 * checks the remind button and waits for a camera shot file. It then saves from the back dialog.
 * The next start continues the game and finds the same human hand. The last start cancels, which
 * removes the saved file.
 */
package cn.w38s.mahjong.ui.scene;

import android.view.KeyEvent;

import cn.w38s.mahjong.Host;
import cn.w38s.mahjong.model.CardArray;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.utils.FileUtil;
import cn.w38s.mahjong.utils.StorageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * In a GB self-draw room: the remind and camera buttons, then back's dialog (resume, save and
 * exit, back to menu) and, on the next start, the continue dialog's continue and cancel.
 */
@RunWith(RobolectricTestRunner.class)
public class SavedGameTest {
    @Test
    public void backSavesTheTurnAndTheContinueDialogResumesOrDropsIt() throws Exception {
        Host host = Host.start();
        GameScene scene = FreeGameTest.enterRoom(host, 200, 472);
        assertTrue(scene.getRemindButton().isVisible());
        // Taps the remind button; nothing after this tap is asserted.
        host.tap(790, 744);
        int shots = FileUtil.docPath().list().length;
        host.tap(897, 72);
        host.until(() -> FileUtil.docPath().list().length > shots, 20000);

        FreeGameTest.awaitHumanDiscard(host, scene);
        // The hand is read at the human's discard turn, the state the save should bring back after
        // continue.
        CardArray hand = GameContext.get().getRuntime().getCardsInfo().getShouPai(Dir.Outside).getCopy();
        // The back dialog is opened twice: resume must first leave the game running, so that the
        // second back can save and exit.
        host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        host.run(500);
        host.tap(515, 293); // resume
        host.run(500);
        host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        host.run(500);
        host.tap(515, 473); // save and exit
        host.run(1000);
        assertTrue(host.activity.isFinishing());
        assertTrue(StorageUtil.exists(host.activity, "normal_game.dat"));
        host.controller.pause().stop().destroy();

        host = Host.start().toMainMenu();
        host.tap(654, 427); // continue
        host.run(6000);
        // CardArray equality is what decides that the continued round restored the saved hand.
        assertEquals(hand, GameContext.get().getRuntime().getCardsInfo().getShouPai(Dir.Outside));
        host.activity.onKeyDown(KeyEvent.KEYCODE_BACK, null);
        host.run(500);
        host.tap(515, 383); // back to menu
        host.run(2000);
        assertTrue(host.top() instanceof MainScene);
        // Going back to the menu from a continued game keeps the save; only cancel on the
        // following start deletes it.
        assertTrue(StorageUtil.exists(host.activity, "normal_game.dat"));
        host.controller.pause().stop().destroy();

        host = Host.start().toMainMenu();
        host.tap(370, 427); // cancel
        host.run(1000);
        assertFalse(StorageUtil.exists(host.activity, "normal_game.dat"));
        host.controller.pause().stop().destroy();
    }
}
