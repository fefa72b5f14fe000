/*
 * Runs MatchManager against the app's content provider tables once the Host has loaded. One test
 * draws number 14 for the human and checks the scheduler rows and the table partners. The other
 * draws number 1, fixes the order of the human's table through wealth, and follows the match
 * through the first, mid and final steps to the award record.
 */
package cn.w38s.mahjong.logic.match;

import android.database.Cursor;

import cn.w38s.mahjong.Host;
import cn.w38s.mahjong.logic.career.Career;
import cn.w38s.mahjong.logic.story.MatchGame;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.data.table.CareerTable;
import cn.w38s.mahjong.model.data.table.MatchSchedulerTable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** How MatchManager seats 32 roles at tables and thins them out at each step's end. */
@RunWith(RobolectricTestRunner.class)
public class MatchManagerTest {
    private Host host;
    private MatchManager manager;

    /**
     * Each test gets a fresh Host, 3000 ms of startup run, and a manager built on its activity.
     */
    @Before
    public void load() {
        host = Host.start();
        host.run(3000);
        manager = MatchManager.build(host.activity);
    }

    @Test
    public void drawnNumberSeatsHumanAmongThirtyTwoFourToATable() {
        // The human at seat 14 sits at table (14-1)/4+1 = 4, with seats 13, 15 and 16.
        manager.initMatch(14);

        Set<Integer> seats = new HashSet<>();
        try (Cursor rows = host.activity.getContentResolver().query(MatchSchedulerTable.CONTENT_URI, null, null, null, null)) {
            assertEquals(32, rows.getCount());
            while (rows.moveToNext()) {
                int seat = rows.getInt(rows.getColumnIndex("player_no"));
                seats.add(seat);
                // Four consecutive numbers share a table: seats 1–4 are table 1 and seats 29–32
                // are table 8.
                assertEquals((seat - 1) / 4 + 1, rows.getInt(rows.getColumnIndex("table_id")));
                assertEquals(10000, rows.getInt(rows.getColumnIndex("score")));
                // A role_id of 0 is expected only at seat 14, the drawn number.
                if (rows.getInt(rows.getColumnIndex("role_id")) == 0) assertEquals(14, seat);
            }
        }
        assertEquals(32, seats.size());
        assertTrue(seats.contains(1) && seats.contains(32));

        Map<Dir, MatchMember> partners = manager.getTablePartners();
        // At table 4 the partners sit Left 16, Inside 15 and Right 13.
        assertEquals(16, partners.get(Dir.Left).getPlayerNo());
        assertEquals(15, partners.get(Dir.Inside).getPlayerNo());
        assertEquals(13, partners.get(Dir.Right).getPlayerNo());

        // A second manager built on the same activity reads FirstStep, round 0, so initMatch has
        // stored that progress.
        MatchProgress progress = MatchManager.build(host.activity).getProgress();
        assertEquals(MatchProgress.Step.FirstStep, progress.getStep());
        assertEquals(0, progress.getRound());
    }

    @Test
    public void stepEndsLeaveTwoOfEachTableThenFourThenPlaces() {
        // The human sits at seat 1, so table 1 holds seats 1 to 4.
        manager.initMatch(1);
        MatchMember human = manager.getHumanActor();
        Map<Dir, MatchMember> partners = manager.getTablePartners();
        partners.get(Dir.Left).setWealth(12000);
        partners.get(Dir.Inside).setWealth(9000);
        // Right ties with the human at 10000: the human ranks first

        Map<Integer, List<MatchMember>> tables = manager.summarizeRiseOrEliminate(MatchProgress.Step.FirstStep);
        // There are eight tables of four. Table 1 is ordered by wealth: Left at 12000, then the
        // human and Right at 10000 with the human ahead, then Inside at 9000.
        assertEquals(8, tables.size());
        assertEquals(Arrays.asList(partners.get(Dir.Left), human, partners.get(Dir.Right), partners.get(Dir.Inside)), tables.get(1));
        for (List<MatchMember> table : tables.values()) {
            // On every table two members are out. On the other tables, where all wealth is still
            // 10000, no eliminated member has a higher level than a risen one.
            int lowestRisen = Integer.MAX_VALUE, highestOut = Integer.MIN_VALUE, out = 0;
            for (MatchMember member : table) {
                if (member.isEliminated()) {
                    out++;
                    highestOut = Math.max(highestOut, member.getLevel());
                } else {
                    lowestRisen = Math.min(lowestRisen, member.getLevel());
                }
            }
            assertEquals(2, out);
            if (table != tables.get(1)) assertTrue(highestOut <= lowestRisen);
        }
        assertTrue(partners.get(Dir.Right).isEliminated() && partners.get(Dir.Inside).isEliminated());

        // The 16 left keep their player numbers and sit eight numbers to a table: numbers 1–8 at
        // table 1 through 25–32 at table 4, each member back at 10000.
        tables = manager.schedulerTables();
        assertEquals(4, tables.size());
        for (List<MatchMember> table : tables.values()) {
            assertEquals(4, table.size());
            for (MatchMember member : table) {
                assertEquals((member.getPlayerNo() - 1) / 8 + 1, member.getTableId());
                assertEquals(10000, member.getWealth());
            }
        }
        try (Cursor rows = host.activity.getContentResolver().query(MatchSchedulerTable.CONTENT_URI, null, null, null, null)) {
            // The scheduler table now holds only the 16 left.
            assertEquals(16, rows.getCount());
        }

        manager.summarizeRiseOrEliminate(MatchProgress.Step.MidStep);
        tables = manager.schedulerTables();
        // After the mid step the four left share one table, and the human is among them.
        assertEquals(1, tables.size());
        assertTrue(tables.get(1).contains(human));

        tables = manager.summarizeRiseOrEliminate(MatchProgress.Step.FinallyStep);
        // Summarizing the final step and recording the human's award gives first place and writes
        // the MatchFirstPlace career row.
        assertEquals(MatchGame.Grade.FirstPlace, manager.recordAward(tables.get(1), human));
        try (Cursor rows = host.activity.getContentResolver().query(CareerTable.CONTENT_URI, new String[]{"id"},
                "id=?", new String[]{String.valueOf(Career.Id.MatchFirstPlace.ordinal())}, null)) {
            assertEquals(1, rows.getCount());
        }
    }
}
