/*
 * Keeps an in-memory list of roles read once from the role content provider, and mirrors add,
 * update and remove to that provider by role_id. Index 0 is treated as the human role throughout,
 * so the table must hold at least one row. update and remove locate entries with
 * Collections.binarySearch, which needs the list sorted by Role's natural ordering. Head icons are
 * cut from one strip bitmap on first request and kept for later calls.
 */
package cn.w38s.mahjong.model.role;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.model.data.table.RoleTable;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.utils.BitmapUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class RoleCollection {

    /**
     * Number of equal-width icons laid side by side in the head icon strip.
     */
    private static final int HEAD_ICON_COUNT = 32;

    protected Context context;

    /**
     * Cache of provider rows in query order; position 0 is the human role.
     */
    protected List<Role> roles;

    /**
     * Null until getHeadIcons is first called.
     */
    protected List<Bitmap> headIcons;

    /**
     * Roles must be loaded before getHumanRole is called; the default area is set only on the
     * cached object and is not written to the provider here.
     */
    protected RoleCollection(Context context) {
        this.context = context;
        roles = loadRoles();

        if (getHumanRole().getArea() == null) {
            getHumanRole().setArea("成都"); // 主角默认区域
        }
    }

    /**
     * The finally block closes the cursor even when binding a row throws.
     */
    private List<Role> loadRoles() {
        List<Role> roles = new ArrayList<Role>();
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(RoleTable.CONTENT_URI, null, null, null, null);
            while (cursor.moveToNext()) {
                Role role = bindRole(cursor);
                roles.add(role);
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return roles;
    }

    /**
     * 填加角色
     */
    public void add(Role role) {
        // Writes the same nine columns that update writes, then appends the role to the end of the
        // cache.
        ContentValues values = new ContentValues();
        values.put("role_id", role.getId());
        values.put("name", role.getName());
        values.put("icon", role.getIconIndex());
        values.put("age", role.getAge());
        values.put("wealth", role.getWealth());
        values.put("exp", role.getExp());
        values.put("male", role.isMale() ? 1 : 0);
        values.put("ranking", role.getRanking());
        values.put("area", role.getArea());
        context.getContentResolver().insert(RoleTable.CONTENT_URI, values);
        roles.add(role);
    }

    /**
     * 更新角色数据
     */
    public boolean update(Role role) {
        boolean succeed = false;
        // binarySearch needs the list sorted by Role's compareTo; a negative result means not
        // found, and then nothing is written.
        int searchIndex = Collections.binarySearch(roles, role);

        // roles 包含要更新的对象
        if (searchIndex >= 0) {
            ContentValues values = new ContentValues();

            values.put("role_id", role.getId());
            values.put("name", role.getName());
            values.put("icon", role.getIconIndex());
            values.put("age", role.getAge());
            values.put("wealth", role.getWealth());
            values.put("exp", role.getExp());
            values.put("male", role.isMale() ? 1 : 0);
            values.put("ranking", role.getRanking());
            values.put("area", role.getArea());

            // The row is addressed by appending the role id to the table URI.
            Uri uri = Uri.withAppendedPath(RoleTable.CONTENT_URI, Integer.toString(role.getId()));
            context.getContentResolver().update(uri, values, null, null);

            // The passed object replaces the cached one at the found position, so later reads see
            // this instance.
            roles.set(searchIndex, role);
            succeed = true;
        }
        return succeed;
    }

    /**
     * 删除角色数据
     */
    public boolean remove(Role role) {
        boolean succeed = true;
        // Uses the same sorted-list lookup as update; a miss returns false without touching the
        // provider.
        int searchIndex = Collections.binarySearch(roles, role);

        if (searchIndex < 0) {
            succeed = false;
        } else {
            Uri uri = Uri.withAppendedPath(RoleTable.CONTENT_URI, Integer.toString(role.getId()));
            context.getContentResolver().delete(uri, null, null);
            roles.remove(searchIndex);
        }

        return succeed;
    }

    /**
     * 查找指定ID对象
     */
    public Role find(int id) {
        // Linear scan by id, returning the first match or null.
        Role role = null;
        for (Role r : roles) {
            if (r.getId() == id) {
                role = r;
                break;
            }
        }
        return role;
    }

    public int count() {
        return roles.size();
    }

    public Role get(int index) {
        return roles.get(index);
    }

    /**
     * Throws IndexOutOfBoundsException when no roles were loaded.
     */
    public Role getHumanRole() {
        return get(0);
    }

    /**
     * Returns the cached list itself, so changes made through it bypass the provider.
     */
    public List<Role> getRoles() {
        return roles;
    }

    private Role bindRole(Cursor cursor) {
        //角色数据在数据库中的各个对应字段

        int role_id = cursor.getInt(cursor.getColumnIndex("role_id"));
        String name = cursor.getString(cursor.getColumnIndex("name"));
        int icon = cursor.getInt(cursor.getColumnIndex("icon"));
        int age = cursor.getInt(cursor.getColumnIndex("age"));
        int wealth = cursor.getInt(cursor.getColumnIndex("wealth"));
        int exp = cursor.getInt(cursor.getColumnIndex("exp"));
        // male is stored as 1 or 0, matching what add and update write.
        int male = cursor.getInt(cursor.getColumnIndex("male"));
        int ranking = cursor.getInt(cursor.getColumnIndex("ranking"));
        String area = cursor.getString(cursor.getColumnIndex("area"));

        Role role = new Role();
        role.setId(role_id);
        role.setName(name);
        role.setIconIndex(icon);
        role.setAge(age);
        role.setWealth(wealth);
        role.setExp(exp);
        role.setMale(male);
        role.setRanking(ranking);
        role.setArea(area);

        return role;
    }

    /**
     * 获取头像图标
     */
    public List<Bitmap> getHeadIcons() {
        // Slicing happens once; later calls reuse the same list.
        if (headIcons == null) {
            loadHeadIconBitmaps();
        }
        return headIcons;
    }

    /**
     * 加载头像图标
     */
    private void loadHeadIconBitmaps() {
        Bitmap iconsB = MjResources.get().getBitmap(R.drawable.head_icons);
        // The slice width stays a float so each offset is rounded separately: a 1000-pixel strip
        // gives 31.25, so icon 3 starts at x 93 and is 31 wide.
        float scaleW = iconsB.getWidth() * 1.0f / HEAD_ICON_COUNT;
        int height = iconsB.getHeight();

        headIcons = new ArrayList<>();

        for (int i = 0; i < HEAD_ICON_COUNT; ++i) {
            Bitmap head = BitmapUtils.slices(iconsB, (int) (i * scaleW), 0, (int) scaleW, height);
            headIcons.add(head);
        }
    }

}
