/*
 * Declares the SQLite table for a match schedule. Each row holds a role, a seat number within a
 * game, a table, an elimination flag and a score. The class also defines the table's content URI,
 * MIME types, column names and the two flag values. Only the schema statements and a projection
 * map are produced here.
 */
package cn.w38s.mahjong.model.data.table;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

/**
 * 比赛赛程
 *
 */
public class MatchSchedulerTable {

    /**
     * 没有淘汰
     */
    public static final int NOT_ELIMINATED = 0;

    /**
     * 淘汰
     */
    public static final int ELIMINATED = 1;

    /**
     * 表名
     */
    public static final String NAME = "match_scheduler";

    /**
     * table uri
     */
    public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s/match_scheduler", "cn.w38s.mahjong"));

    /**
     * data type
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/match_scheduler";

    /**
     * data type for single row
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/match_scheduler";

    /**
     * table generator on sql
     */
    public static String createSql() {
        StringBuilder sqlBuilder = new StringBuilder();
        // The eliminated column is an integer meant to hold NOT_ELIMINATED (0) or ELIMINATED (1).
        // SQLite does not enforce those two values, since no CHECK clause is given.
        sqlBuilder.append("create table ").append(NAME).append("(")
                .append("   ").append(Columns._ID).append("         integer primary key autoincrement,")
                .append("   ").append(Columns.ROLE_ID).append("     integer,")
                .append("   ").append(Columns.PLAYER_NO).append("   integer,")
                .append("   ").append(Columns.TABLE_ID).append("    integer,")
                .append("   ").append(Columns.ELIMINATED).append("       integer,")
                .append("   ").append(Columns.SCORE).append("       integer")
                .append(");");

        return sqlBuilder.toString();
    }

    /**
     * 删除表
     */
    public static String dropSQL() {
        // Fails in SQLite if the table is absent, since there is no IF EXISTS clause.
        return "drop table " + NAME;
    }

    /**
     * 创建projection
     */
    public static Map<String, String> projectMap() {
        // Maps every column, _id included, to itself, so each can be selected by its own name.
        Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put(Columns._ID, Columns._ID);
        projectionMap.put(Columns.ROLE_ID, Columns.ROLE_ID);
        projectionMap.put(Columns.PLAYER_NO, Columns.PLAYER_NO);
        projectionMap.put(Columns.TABLE_ID, Columns.TABLE_ID);
        projectionMap.put(Columns.ELIMINATED, Columns.ELIMINATED);
        projectionMap.put(Columns.SCORE, Columns.SCORE);
        return projectionMap;
    }

    /**
     * 定义表{@link MatchSchedulerTable#NAME}列名
     */
    public interface Columns extends BaseColumns {

        /**
         * 角色索引<br />
         * 整型
         */
        public static final String ROLE_ID = "role_id";

        /**
         * 局中序号<br />
         * 整型
         */
        public static final String PLAYER_NO = "player_no";

        /**
         * 牌桌索引<br />
         * 整型
         */
        public static final String TABLE_ID = "table_id";

        /** 是否淘汰，取值{@link MatchSchedulerTable#NOT_ELIMINATED}或{@link MatchSchedulerTable#ELIMINATED} */
        public static final String ELIMINATED = "eliminated";

        /** 分数 */
        public static final String SCORE = "score";
    }

    /**
     * Private, so no instances are created and all members are reached statically.
     */
    private MatchSchedulerTable() {
    }
}
