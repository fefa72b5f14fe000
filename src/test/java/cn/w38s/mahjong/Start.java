package cn.w38s.mahjong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the game as the launcher would, waits out the loading screen, taps into the main menu
 * and leaves the screen it reached in target/mahjong.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        Host host = Host.start().toMainMenu();
        System.out.println("screen: " + host.save("mahjong.png").getAbsolutePath());
    }
}
