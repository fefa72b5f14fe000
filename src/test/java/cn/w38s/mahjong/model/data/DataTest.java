/*
 * Checks the app's content providers under Robolectric. A new database should hold 32 roles, with
 * _id and role id both running from 0 to 31. It should hold as many career rows as Career.Id has
 * values, less three. RoleCenter must still seat three distinct partners when only three NPCs fit
 * the level filter. A Host start writes one login row, and its logout stamp is replaced when the
 * activity is destroyed.
 */
package cn.w38s.mahjong.model.data;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

import cn.w38s.mahjong.Host;
import cn.w38s.mahjong.logic.career.Career;
import cn.w38s.mahjong.model.data.table.CareerTable;
import cn.w38s.mahjong.model.data.table.LoginTable;
import cn.w38s.mahjong.model.data.table.RoleTable;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.model.role.RoleCenter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

@RunWith(RobolectricTestRunner.class)
public class DataTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void aFreshDatabaseSeatsThe32RolesAndHoldsEveryCareer() {
        try (Cursor roles = resolver.query(RoleTable.CONTENT_URI, null, null, null, null)) {
            assertEquals(32, roles.getCount());
            // The loop relies on row order: row i must carry i in both columns, so a gap or a
            // reordering fails here even when the count is right.
            for (int i = 0; roles.moveToNext(); i++) {
                assertEquals(i, roles.getInt(roles.getColumnIndex("_id")));
                assertEquals(i, roles.getInt(roles.getColumnIndex(RoleTable.Columns.ROLE_ID)));
            }
        }
        try (Cursor careers = resolver.query(CareerTable.CONTENT_URI, null, null, null, null)) {
            // The expected count is tied to the enum size less three, so adding or removing a
            // Career.Id changes what this table must hold.
            assertEquals(Career.Id.values().length - 3, careers.getCount());
        }
    }

    /** Only three NPCs lie within the human's level range: the pick still seats three distinct NPCs. */
    @Test
    public void partnersArePickedWhenTheLevelFilterLeavesThree() throws InterruptedException {
        RoleCenter roleCenter = new RoleCenter(RuntimeEnvironment.getApplication());
        // Index 0 is left out, so this holds the 31 roles from index 1 to 31; the test later
        // asserts that the human is not among the partners.
        List<Role> npcs = roleCenter.getRoles().subList(1, 32);
        // Every NPC from the fourth on gets 10000 exp to push it out of the human's level range,
        // which leaves the first three as the only candidates.
        for (Role npc : npcs.subList(3, npcs.size())) npc.setExp(10000);
        List<Role> partners = new CopyOnWriteArrayList<>();
        // The pick runs on its own thread so that join can cut it off after 10 seconds and the
        // count assert fails, instead of the test hanging; the copy-on-write list lets this thread
        // read what the other one added.
        Thread pick = new Thread(() -> partners.addAll(roleCenter.selectPartners(npcs)));
        pick.setDaemon(true); // a pick that never ends must not hold the test run
        pick.start();
        pick.join(10000);
        // The HashSet drops repeats, so a pick that seats the same NPC twice gives fewer than 3.
        assertEquals(3, new HashSet<>(partners).size());
        assertFalse(partners.contains(roleCenter.getHumanRole()));
    }

    @Test
    public void aStartIsLoggedInAndItsEndLoggedOut() {
        Host host = Host.start();
        assertEquals("not_login_out", lastLoginOut());
        host.controller.pause().stop().destroy();
        // Pausing, stopping and destroying must overwrite the stamp in the same row; lastLoginOut
        // still asserts that there is one row.
        assertNotEquals("not_login_out", lastLoginOut());
        try (Cursor row = resolver.query(Uri.withAppendedPath(LoginTable.CONTENT_URI, "1"), null, null, null, null)) {
            row.moveToFirst();
            // The logout also records wealth, which is expected to be 20000 when no round was
            // played between start and end.
            assertEquals(20000, row.getInt(row.getColumnIndex("login_out_wealth")));
        }
    }

    /**
     * Asserts that there is exactly one login row, so each call also proves that no second row was
     * added, and returns that row's logout stamp.
     */
    private String lastLoginOut() {
        try (Cursor logins = resolver.query(LoginTable.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, logins.getCount());
            logins.moveToLast();
            return logins.getString(logins.getColumnIndex("login_out_stamp"));
        }
    }
}
