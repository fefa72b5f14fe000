/*
 * Defines a small SQLite table for the state of a match, storing the current step as an enum
 * ordinal and the round number. updateProgress writes a MatchProgress into it through the
 * ContentResolver. It rewrites one fixed row instead of adding rows, so the table carries a single
 * current progress record.
 */
package cn.w38s.mahjong.model.data.table;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.w38s.mahjong.logic.match.MatchProgress;

import java.util.HashMap;
import java.util.Map;

/**
 * 比赛进度表
 */
public class MatchProgressTable {

    /**
     * 表名
     */
    public static final String NAME = "match_progress";

    /**
     * table uri
     */
    public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s/match_progress", "cn.w38s.mahjong"));

    /**
     * data type
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/match_progress";

    /**
     * data type for single row
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/match_progress";

    /**
     * table generator on sql
     */
    public static String createSql() {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("create table ").append(NAME).append("(")
                .append("   ").append(Columns._ID).append("         integer primary key autoincrement,")
                .append("   ").append(Columns.MATCH_STEP).append("  integer,")
                .append("   ").append(Columns.ROUND).append("       integer")
                .append(");");

        return sqlBuilder.toString();
    }

    /**
     * 删除表
     */
    public static String dropSQL() {
        return "drop table " + NAME;
    }

    /**
     * 创建projection
     */
    public static Map<String, String> projectMap() {
        // Identity map over _id, MATCH_STEP and ROUND.
        Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put(Columns._ID, Columns._ID);
        projectionMap.put(Columns.MATCH_STEP, Columns.MATCH_STEP);
        projectionMap.put(Columns.ROUND, Columns.ROUND);
        return projectionMap;
    }

    /** 定义表{@link MatchProgressTable#NAME}的列名 */
    public interface Columns extends BaseColumns {

        /**
         * 比赛步骤<br/>
         * 关联到步骤类 的ordinal值
         */
        public static final String MATCH_STEP = "match_step";

        /** 轮数 */
        public static final String ROUND = "round";
    }

    /**
     * @param progress 比赛进度
     */
    public static void updateProgress(final MatchProgress progress, final Context context) {
        // Only step and round are set, so the update leaves the row's _id unchanged.
        ContentValues values = new ContentValues();

        // Stored as the ordinal, so the saved value depends on the declaration order of the step
        // enum: the third constant is saved as 2.
        values.put(Columns.MATCH_STEP, progress.getStep().ordinal());
        values.put(Columns.ROUND, progress.getRound());

        //进度记录固定使用 _id 0
        Uri uri = Uri.withAppendedPath(CONTENT_URI, Integer.toString(0));

        // No selection or arguments are given, so the row is chosen only by the id in the URI.
        context.getContentResolver().update(uri, values, null, null);
    }

    /**
     * Private constructor, so the class is used only through its static members.
     */
    private MatchProgressTable() {
    }
}
