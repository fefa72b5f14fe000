/*
 * Robolectric tests that start the whole app through Host and reach the main menu before acting.
 * One checks the menu's three buttons. One switches the rule to SiChuan, tears the activity down
 * and starts again; Host.start clears the singletons, so the rule and its tiles must come back
 * from what was saved. One follows the background-music players that the shadow media player
 * records while the sound button is tapped off and on.
 */
package cn.w38s.mahjong;

import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.model.RuleType;
import cn.w38s.mahjong.scene_provider.MainEntry;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.scene.MainScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MahjongTest {

    @Test
    public void launchReachesTheMainMenu() {
        Host host = Host.start().toMainMenu();
        assertNotNull("the control bar slides in", host.view.controlBar);
        MainScene menu = (MainScene) host.top();
        assertTrue(menu.getGbButton().isVisible());
        assertTrue(menu.getScButton().isVisible());
        assertTrue(menu.getHelpButton().isVisible());
    }

    @Test
    public void ruleSwitchIsSavedAndSurvivesANewStart() {
        Host host = Host.start().toMainMenu();
        assertEquals(RuleType.GuoBiao, Config.get().getRuleType());
        host.tap(512, 450);                               // the SC sign board
        host.run(2000);
        assertEquals(RuleType.SiChuan, Config.get().getRuleType());
        assertNotNull("SC tiles are loaded", MjResources.get().getBitmapArray(R.drawable.sc_stand_bottom));
        // The activity is destroyed before the second start, so the next launch begins from stored
        // state only.
        host.controller.pause().stop().destroy();

        host = Host.start().toMainMenu();
        assertEquals(RuleType.SiChuan, Config.get().getRuleType());
        assertNotNull(MjResources.get().getBitmapArray(R.drawable.sc_stand_bottom));
        assertTrue(host.top() instanceof MainScene);
    }

    @Test
    public void soundButtonTurnsMusicOffAndOn() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // The listener is set before Host.start so that every media player the launch creates,
        // including the music's, is recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        Host host = Host.start().toMainMenu();
        List<ShadowMediaPlayer> music = music(players);
        assertEquals(1, music.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, music.get(0).getState());

        host.tap(880, 730);
        assertFalse(Config.get().isGameSound());
        assertFalse(BackgroundMusic.MUSIC.isPlaying());
        // END is the state a released player reaches, so turning sound off frees the music player
        // instead of pausing it.
        assertEquals(ShadowMediaPlayer.State.END, music.get(0).getState());

        host.run(600);
        host.tap(880, 730);
        assertTrue(Config.get().isGameSound());
        music = music(players);
        // Turning sound back on builds a second game_bg player rather than restarting the released
        // one, so the newest entry is the one checked.
        assertEquals(2, music.size());
        assertEquals(ShadowMediaPlayer.State.STARTED, music.get(1).getState());
    }

    /**
     * Keeps only the recorded players whose source is game_bg, in the order they were created.
     */
    private static List<ShadowMediaPlayer> music(List<ShadowMediaPlayer> players) {
        List<ShadowMediaPlayer> music = new ArrayList<>();
        for (ShadowMediaPlayer player : players) {
            if (player.getSourceResId() == R.raw.game_bg) music.add(player);
        }
        return music;
    }
}
