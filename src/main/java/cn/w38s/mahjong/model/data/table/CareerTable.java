/*
 * Defines the SQLite table of achievement (career) records, with its content URI, MIME types and
 * columns, and writes Career objects into it. fillData turns a Career into ContentValues;
 * insertCareer and updateCareer send them through the ContentResolver at CONTENT_URI or straight
 * to an open SQLiteDatabase. Rows are keyed by the ordinal of the career's Id enum, so _id and id
 * hold the same number. The exception is the three match-placement careers: when inserted through
 * a Context, they take the current row count as _id.
 */
package cn.w38s.mahjong.model.data.table;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.BaseColumns;

import cn.w38s.mahjong.logic.career.Career;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 成就表
 *
 */
public class CareerTable {

    /**
     * 表名
     */
    public static final String NAME = "careers";

    /**
     * table uri
     */
    public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s/careers", "cn.w38s.mahjong"));

    /**
     * data type
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/career";

    /**
     * data type for single row
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/career";

    /**
     * pattern for date format
     */
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 没有完成时的填充值
     */
    public static final String NOT_FINISH_YET = "not finish";

    /**
     * 创建projection
     */
    public static Map<String, String> projectMap() {
        // Each column maps to itself, so a query built with this map can select every column here
        // by its plain name with no aliasing.
        Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put(Columns._ID, Columns._ID);
        projectionMap.put(Columns.ID, Columns.ID);
        projectionMap.put(Columns.NAME, Columns.NAME);
        projectionMap.put(Columns.POINTS, Columns.POINTS);
        projectionMap.put(Columns.FINISH_STAMP, Columns.FINISH_STAMP);
        projectionMap.put(Columns.DESCRIPTION, Columns.DESCRIPTION);
        projectionMap.put(Columns.FINISH_STEP, Columns.FINISH_STEP);
        projectionMap.put(Columns.TOTAL_STEP, Columns.TOTAL_STEP);
        return projectionMap;
    }

    /**
     * 表{@link CareerTable#NAME}的列
     */
    public interface Columns extends BaseColumns {

        /**
         * 整型，Id<br />
         * {@link cn.w38s.mahjong.logic.career.Career.Id} 的ordinal值
         */
        public String ID = "id";

        /**
         * 名称
         */
        public String NAME = "name";

        /**
         * 积分
         */
        public String POINTS = "points";

        /**
         * 完成时间<br />
         * 如果成就未完成，填充{@link CareerTable#NOT_FINISH_YET}
         */
        public String FINISH_STAMP = "finish_stamp";

        /**
         * 描述
         */
        public String DESCRIPTION = "description";

        /**
         * 已完成的步数
         */
        public String FINISH_STEP = "finish_step";

        /**
         * 一共是多少
         */
        public String TOTAL_STEP = "total_step";
    }

    /**
     * table generator on sql
     */
    public static String createSql() {
        StringBuilder sqlBuilder = new StringBuilder();
        // Builds one CREATE TABLE statement, where the padding spaces only align the text.
        // FINISH_STAMP is text so it can hold either a formatted date or the NOT_FINISH_YET
        // marker.
        sqlBuilder.append("create table ").append(NAME).append("(")
                .append("   ").append(Columns._ID).append("           integer primary key autoincrement,")
                .append("   ").append(Columns.ID).append("            integer,")
                .append("   ").append(Columns.NAME).append("          text,")
                .append("   ").append(Columns.POINTS).append("        integer,")
                .append("   ").append(Columns.FINISH_STAMP).append("  text,")
                .append("   ").append(Columns.DESCRIPTION).append("   text,")
                .append("   ").append(Columns.FINISH_STEP).append("   integer,")
                .append("   ").append(Columns.TOTAL_STEP).append("    integer")
                .append(");");

        return sqlBuilder.toString();
    }

    /**
     * 删除表
     */
    public static String dropSQL() {
        // SQLite rejects this statement when the table does not exist, since no IF EXISTS clause
        // is given.
        return "drop table " + NAME;
    }

    /**
     * 更新 成就数据
     *
     * @param career  成就
     */
    public static void updateCareer(final Career career, final Context context) {

        final Uri uri = Uri.withAppendedPath(CONTENT_URI, Integer.toString(career.getId().ordinal()));

        ContentValues values = fillData(career);

        // No selection is passed, so the row that changes is chosen by the id in the URI. Every
        // column fillData fills, _id included, is rewritten from the Career.
        context.getContentResolver().update(uri, values, null, null);
    }

    /**
     * @param career  成就
     */
    public static void insertCareer(final Career career, final Context context) {

        ContentValues values = fillData(career);

        Career.Id id = career.getId();

        //如果是比赛模块的成就，获取表中已存在的成绩数量，如果不是比赛模块，填充上id值。
        if (id == Career.Id.MatchFirstPlace || id == Career.Id.MatchSecondPlace || id == Career.Id.MatchThirdPlace) {

            Cursor cursor = null;

            try {
                cursor = context.getContentResolver().query(CONTENT_URI, new String[]{Columns._ID}, null, null, null);
                // Replaces the ordinal _id from fillData with the number of rows now in the table.
                // With 20 rows present, the new row gets _id 20, while the id column still holds
                // the ordinal.
                values.put(Columns._ID, cursor.getCount());
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

        }

        context.getContentResolver().insert(CONTENT_URI, values);
    }

    public static void insertCareer(final Career career, final SQLiteDatabase db) {

        ContentValues values = fillData(career);

        // Writes directly to the given database instead of through the resolver, so _id stays the
        // ordinal for every career, match placements included. Columns._ID is passed as the
        // nullColumnHack.
        db.insert(NAME, Columns._ID, values);
    }

    private static ContentValues fillData(final Career career) {
        ContentValues values = new ContentValues();
        int id = career.getId().ordinal();
        // Both _id and id get the ordinal, so reordering the Career.Id constants changes which
        // stored row belongs to which career.
        values.put(Columns._ID, id);
        values.put(Columns.ID, id);
        values.put(Columns.NAME, career.getName());
        values.put(Columns.POINTS, career.getPoints());
        values.put(Columns.DESCRIPTION, career.getDescription());
        // Progress is stored as two integers, for example 3 finished of 10 total.
        values.put(Columns.FINISH_STEP, career.getProgress().getFinishStep());
        values.put(Columns.TOTAL_STEP, career.getProgress().getTotalStep());

        // Unfinished careers keep the NOT_FINISH_YET text. Finished ones get the finish stamp
        // formatted with DATE_PATTERN by a formatter created for this call.
        String finishStampStr = NOT_FINISH_YET;
        if (career.isFinished()) {
            //SimpleDateFormat 线程不安全
            SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
            finishStampStr = sdf.format(career.getFinishStamp());
        }
        values.put(Columns.FINISH_STAMP, finishStampStr);

        return values;
    }
}
