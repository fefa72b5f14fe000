/*
 * Runs the main menu inside Robolectric, follows three of its round buttons into their activities,
 * and checks what each one shows. The ranking server script is launched once for the whole class
 * as a child java process on a free port. Its base URL is published as a system property before
 * any test runs. The ranking test posts players to it and then reads them back through the ranking
 * screen. Each test starts its own Host, reaches a screen through open, and moves time forward
 * with host.run or host.until.
 */
package cn.w38s.mahjong;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.logic.career.Career;
import cn.w38s.mahjong.logic.career.CareerManager;
import cn.w38s.mahjong.model.RuleType;
import cn.w38s.mahjong.model.data.table.RoundScoreTable;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.model.role.RoleCenter;
import cn.w38s.mahjong.model.values.LevelDefine;
import cn.w38s.mahjong.utils.FileUtil;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Opens the player centre, help and ranking from the main menu's round buttons; ranking talks to
 * the stand-in ranking server in stubs/, started here.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuActivitiesTest {
    private static Process server;

    @BeforeClass
    public static void startRankingServer() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port. The socket closes at the end of the try
        // block, so the child process can bind the same number.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // Runs the server source with the launcher of the JVM running the tests and passes it the
        // port. stderr is merged into stdout, so the read below sees the first output line from
        // either stream.
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                "stubs/RankingServer.java", String.valueOf(port)).redirectErrorStream(true).start();
        // Blocks until the server prints its first line. A null means the process closed its
        // output without printing, and the whole class then fails here rather than in each test.
        assertNotNull(new BufferedReader(new InputStreamReader(server.getInputStream())).readLine());
        // The ranking test builds its request URLs from this property.
        System.setProperty("mahjong.ranking.host", "http://127.0.0.1:" + port);
    }

    @AfterClass
    public static void stopRankingServer() {
        // The one server serves every test in the class and is killed only here.
        server.destroy();
    }

    /**
     * Taps at x+25 on the y=35 row, then asks the shadow which activity that tap started and
     * checks that it is cls. The menu's controller is paused, as it would be when covered. The
     * target is then built from the very intent the tap produced and taken through setup, so it
     * sees whatever the menu put into that intent.
     */
    private static <T extends Activity> T open(Host host, int x, Class<T> cls) {
        host.tap(x + 25, 35);
        Intent intent = shadowOf(host.activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        host.controller.pause();
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The human's wealth and exp are changed, and three round records are written, before the
     * centre opens, so the centre reads these values when it starts.
     */
    @Test
    public void playerCentreShowsTheHumansFiguresAndCareers() {
        Host host = Host.start().toMainMenu();
        RoleCenter roles = new RoleCenter(host.activity);
        Role human = roles.getHumanRole();
        human.setWealth(54321);
        human.setExp(777);
        roles.update(human);
        // Only one of the three records has a non-zero win, and the centre shows that 1 in 3 as
        // 33.33%.
        for (int win : new int[] {0, 8, 0}) {
            RoundScoreTable.insertRecord(host.activity, 1, new Date(), win);
        }
        PlayerCenterActivity centre = open(host, 835, PlayerCenterActivity.class);
        // Gives the centre 1200 ms to fill its views before they are read.
        host.run(1200);
        assertEquals(human.getName(), text(centre, R.id.nick_name));
        assertEquals("54321", text(centre, R.id.wealth));
        assertEquals("777", text(centre, R.id.exp));
        assertEquals(LevelDefine.getLevelName(human.getLevel()), text(centre, R.id.level));
        assertEquals("33.33%", text(centre, R.id.win_rate));

        GridView careers = centre.findViewById(R.id.careers_grid);
        assertEquals(16, careers.getCount());
        // Clicks the second career cell. The expected text comes from looking up that cell's
        // Career.Id through a separate CareerManager.
        careers.performItemClick(careers.getChildAt(1), 1, 1);
        Career career = new CareerManager(centre).findCareer((Career.Id) careers.getItemAtPosition(1));
        assertEquals(View.VISIBLE, centre.findViewById(R.id.introduce_layout).getVisibility());
        assertEquals(career.getDescription(), text(centre, R.id.introduce));

        centre.findViewById(R.id.back).performClick();
        // Lets the back click run for 600 ms before checking that the centre is finishing.
        host.run(600);
        assertTrue(centre.isFinishing());
    }

    @Test
    public void helpOpensOnTheCurrentRuleAndSwitchesPages() throws Exception {
        Host host = Host.start().toMainMenu();
        // The rule is set before the tap, so help opens on the SiChuan page. Each later click
        // loads a new page, and only the last loaded data is compared.
        Config.get().setRuleType(RuleType.SiChuan);
        HelpActivity help = open(host, 965, HelpActivity.class);
        host.run(100);
        WebView page = help.findViewById(R.id.content);
        assertEquals(asset("sc_rules.htm"), shadowOf(page).getLastLoadDataWithBaseURL().data);
        help.findViewById(R.id.gb_rule).performClick();
        assertEquals(asset("gb_rules.htm"), shadowOf(page).getLastLoadDataWithBaseURL().data);
        help.findViewById(R.id.about).performClick();
        assertEquals(asset("about.htm"), shadowOf(page).getLastLoadDataWithBaseURL().data);
    }

    /**
     * Reads the asset from the source tree as UTF-8, relative to the working directory, so any
     * character that differs from the file fails the comparison.
     */
    private static String asset(String name) throws Exception {
        return new String(Files.readAllBytes(Paths.get("src/main/assets", name)), "UTF-8");
    }

    /**
     * Wealth runs 1500, 2500 and so on up to 50500. Players 20 to 50 (20500 and up) are the 31
     * above 20000, so the human ranks 32nd.
     */
    @Test
    public void rankingShowsThePostedPlayersInOrderAndTakesAPhoto() throws Exception {
        // 50 other players, 31 of them wealthier than the human's 20000
        for (int i = 1; i <= 50; i++) {
            // Each post is a form body sent to the URL taken from the property set in
            // startRankingServer. Any status other than 200 fails the test at once.
            HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("mahjong.ranking.host")
                    + "/api/mahjong_ranking").openConnection();
            post.setDoOutput(true);
            post.getOutputStream().write(("uid=p" + i + "&nickname=P" + i + "&district=D&wealth=" + (i * 1000 + 500)
                    + "&level=1&experience=0&medal=1,0,2,30").getBytes("UTF-8"));
            assertEquals(200, post.getResponseCode());
        }
        Host host = Host.start().toMainMenu();
        Role human = new RoleCenter(host.activity).getHumanRole();
        RankingActivity ranking = open(host, 900, RankingActivity.class);
        ListView list = ranking.findViewById(R.id.list);
        host.until(() -> list.getAdapter() != null, 20000);

        // 51 rows are the human's own row at position 0 plus the 50 posted players. The human is
        // not repeated among them, so the numbers jump from 31 at row 31 to 33 at row 32.
        assertEquals(51, list.getAdapter().getCount());
        Map<?, ?> own = (Map<?, ?>) list.getAdapter().getItem(0);
        assertEquals("32", own.get("no"));
        assertEquals(human.getName(), own.get("name"));
        Map<?, ?> first = (Map<?, ?>) list.getAdapter().getItem(1);
        assertEquals("1", first.get("no"));
        assertEquals("P50", first.get("name"));
        assertEquals("30", first.get("career"));
        assertEquals("33", ((Map<?, ?>) list.getAdapter().getItem(32)).get("no"));
        host.run(200);
        // After 200 ms, the human's stored ranking reads 32 and the BangShangYouMing career reads
        // as finished.
        assertEquals(32, new RoleCenter(ranking).getHumanRole().getRanking());
        assertTrue(new CareerManager(ranking).findCareer(Career.Id.BangShangYouMing).isFinished());

        ranking.findViewById(R.id.photo).performClick();
        host.until(() -> text(ranking, R.id.toast).length() > 0, 20000);
        assertEquals(ranking.getString(R.string.screensnap_saved), text(ranking, R.id.toast));
        // The doc folder is expected to hold exactly one file, so it must hold no other file when
        // the test starts.
        File[] photos = FileUtil.docPath().listFiles();
        assertEquals(1, photos.length);
        assertTrue(photos[0].getName().endsWith(".png"));
    }

    @Test
    public void rankingWithoutNetworkSaysSo() {
        Host host = Host.start().toMainMenu();
        // A null active network makes the connectivity manager report no connection.
        shadowOf((ConnectivityManager) host.activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        RankingActivity ranking = open(host, 900, RankingActivity.class);
        host.run(2200);
        // After 2200 ms the no-network message is shown and the list never gets an adapter.
        assertEquals(ranking.getString(R.string.message_ranking_no_network), text(ranking, R.id.message));
        assertEquals(null, ((ListView) ranking.findViewById(R.id.list)).getAdapter());
    }
}
