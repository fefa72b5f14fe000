/*
 * Stores the score won in each round, along with the round id and the round's start time. It also
 * defines the table's schema, content URI and column names. insertRecord formats the start time
 * with DATE_PATTERN and inserts one row through the ContentResolver, leaving _id to the
 * autoincrement key.
 */
package cn.w38s.mahjong.model.data.table;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 结分表
 *
 */
public class RoundScoreTable {
    /**表名*/
    public static final String NAME = "round_score";

    /**
     * table uri
     */
    public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s/round_score", "cn.w38s.mahjong"));

    /**
     * data type
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/round_score";

    /**
     * data type for single row
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/round_score";

    /** 日期格式化的模式 */
    public static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    /**
     * 创建projection
     */
    public static Map<String, String> projectMap() {
        // Identity map over the four columns; the capacity argument only sizes the map.
        Map<String, String> projectionMap = new HashMap<String, String>(4);
        projectionMap.put(Columns._ID, Columns._ID);
        projectionMap.put(Columns.ROUND_ID, Columns.ROUND_ID);
        projectionMap.put(Columns.START_STAMP, Columns.START_STAMP);
        projectionMap.put(Columns.WIN_SCORE, Columns.WIN_SCORE);
        return projectionMap;
    }



    /** 定义表{@link RoundScoreTable#NAME}列名 */
    public interface Columns extends BaseColumns {

        /** 对局索引<br /> 整型 */
        public static final String ROUND_ID = "round_id";

        /** 对局开始时间<br /> 字符串，符合日期格式{@link RoundScoreTable#DATE_PATTERN} */
        public static final String START_STAMP = "start_stamp";

        /** 对局赢得的分数<br /> 整型 */
        public static final String WIN_SCORE = "win_score";
    }

    /**
     * table generator on sql
     */
    public static String createSql() {
        StringBuilder sqlBuilder = new StringBuilder();
        // START_STAMP is text because dates are stored as formatted strings. In the zero-padded
        // yyyy-MM-dd HH:mm:ss form, they sort in time order.
        sqlBuilder.append("create table ").append(NAME).append("(")
                .append(Columns._ID).append("  integer primary key autoincrement,")
                .append(Columns.ROUND_ID).append("   integer,")
                .append(Columns.START_STAMP).append(" text,")
                .append(Columns.WIN_SCORE).append("  integer")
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
     * 插入记录
     *
     * @param roundId    对局
     * @param startStamp 对局开始时间
     * @param winScore   赢得的分数
     */
    public static void insertRecord(final Context context, final long roundId, final Date startStamp,
                                    final int winScore) {
        //数据
        ContentValues values = new ContentValues();
        // roundId is a long held in an integer column, which SQLite stores as up to 64 bits.
        values.put(Columns.ROUND_ID, roundId);

        //SimpleDateFormat 线程不安全
        SimpleDateFormat sdf = new SimpleDateFormat(DATE_PATTERN);
        // startStamp must not be null, since format is called on it. The text uses the device's
        // default time zone.
        values.put(Columns.START_STAMP, sdf.format(startStamp));

        values.put(Columns.WIN_SCORE, winScore);

        context.getContentResolver().insert(CONTENT_URI, values);
    }
}
