/*
 * Declares the SQLite table that records play sessions: the time and wealth on entering and on
 * leaving the game, and the time played. It also holds the content URI, MIME types and column
 * names. createSql and dropSQL return the statements that create and remove the table, and
 * projectMap lists every column for queries. No rows are written here.
 */
package cn.w38s.mahjong.model.data.table;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

public class LoginTable {
    /**
     * 表名
     */
    public static final String NAME = "login";

    /**
     * table uri
     */
    public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s/login", "cn.w38s.mahjong"));

    /**
     * data type
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/login";

    /**
     * data type for single row
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/login";

    /**
     * pattern for date format
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 创建projection
     */
    public static Map<String, String> projectMap() {
        // Identity map over all six columns, _id included, so queries can ask for any of them by
        // its own name.
        Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put(Columns._ID, Columns._ID);
        projectionMap.put(Columns.LOGIN_IN_STAMP, Columns.LOGIN_IN_STAMP);
        projectionMap.put(Columns.LOGIN_IN_WEALTH, Columns.LOGIN_IN_WEALTH);
        projectionMap.put(Columns.LOGIN_OUT_STAMP, Columns.LOGIN_OUT_STAMP);
        projectionMap.put(Columns.LOGIN_OUT_WEALTH, Columns.LOGIN_OUT_WEALTH);
        projectionMap.put(Columns.GAME_TIME, Columns.GAME_TIME);
        return projectionMap;
    }

    /**
     * 定义表{@link LoginTable#NAME}列名
     */
    public interface Columns extends BaseColumns {
        /**
         * 登陆游戏的时间<br />
         * 文本
         */
        public static final String LOGIN_IN_STAMP = "login_in_stamp";

        /**
         * 登陆游戏时的经济值<br />
         * 整型
         */
        public static final String LOGIN_IN_WEALTH = "login_in_wealth";

        /**
         * 离开游戏的时间<br />
         * 文本
         */
        public static final String LOGIN_OUT_STAMP = "login_out_stamp";

        /**
         * 离开游戏时的经济值<br />
         * 整型
         */
        public static final String LOGIN_OUT_WEALTH = "login_out_wealth";

        /**
         * 游戏时间<br />
         * 实型
         */
        public static final String GAME_TIME = "game_time";
    }

    /**
     * table generator on sql
     */
    public static String createSql() {
        StringBuilder sqlBuilder = new StringBuilder();
        // The stamp columns are text, the wealth columns integer and GAME_TIME real, matching the
        // types noted on Columns. SQLite assigns _id when an insert leaves it out.
        sqlBuilder.append("create table ").append(NAME).append("(")
                .append("   ").append(Columns._ID).append("          integer primary key autoincrement,")
                .append("   ").append(Columns.LOGIN_IN_STAMP).append("      text,")
                .append("   ").append(Columns.LOGIN_IN_WEALTH).append("     integer,")
                .append("   ").append(Columns.LOGIN_OUT_STAMP).append("     text,")
                .append("   ").append(Columns.LOGIN_OUT_WEALTH).append("    integer,")
                .append("   ").append(Columns.GAME_TIME).append("           real")
                .append("   );");

        return sqlBuilder.toString();
    }

    /**
     * 删除表
     */
    public static String dropSQL() {
        // Fails in SQLite if the table is absent, since there is no IF EXISTS clause.
        return "drop table " + NAME;
    }
}
