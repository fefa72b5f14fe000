/*
 * Records, for each round, how the user's round ended and how many AI players were tied to that
 * outcome, keyed by the round's id. It supplies the schema, content URI and column names.
 * insertRecord adds one row through the ContentResolver, keeping the outcome as the text name of a
 * UserStatues constant.
 */
package cn.w38s.mahjong.model.data.table;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

/**
 * 对局结果表
 *
 */
public class RoundResultTable {

    /**表名*/
    public static final String NAME = "round_result";

    /**
     * table uri
     */
    public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s/round_result", "cn.w38s.mahjong"));

    /**
     * data type
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/round_result";

    /**
     * data type for single row
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/round_result";

    /**
     * 创建projection
     */
    public static Map<String, String> projectMap() {
        // Identity map over the four columns, _id included.
        Map<String, String> projectionMap = new HashMap<String, String>();
        projectionMap.put(Columns._ID, Columns._ID);
        projectionMap.put(Columns.ROUND_ID, Columns.ROUND_ID);
        projectionMap.put(Columns.USER_STATUES, Columns.USER_STATUES);
        projectionMap.put(Columns.RELATED_AI_NUM, Columns.RELATED_AI_NUM);
        return projectionMap;
    }

    /** 定义表{@link RoundResultTable#NAME}列名 */
    public interface Columns extends BaseColumns {

        /** round表的对局索引列*/
        public static final String ROUND_ID = "round_id";

        /**
         * 玩家状态<br />
         * 值：{@link UserStatues} 的名称
         */
        public static final String USER_STATUES = "user_statues";

        /**
         * 与玩家状态相关的AI数量<br />
         * 整型
         */
        public static final String RELATED_AI_NUM = "related_ai_num";
    }

    /** 定义用户的状态 */
    public enum UserStatues {
        /** 用户最后的状态是放炮 */
        FangPao,
        /**用户最后的状态是自摸*/
        ZiMo,
        /**用户最后的状态是胡牌*/
        HuPai,
        /**用户最后的状态与胡牌无关*/
        NoBusiness
    }

    /**
     * table generator on sql
     */
    public static String createSql() {
        StringBuilder sqlBuilder = new StringBuilder();
        // The key column is written as the literal _id, the same name as Columns._ID. USER_STATUES
        // is text because the enum is stored by name.
        sqlBuilder.append("create table ").append(NAME).append("(")
                .append("_id  integer primary key autoincrement,")
                .append(Columns.ROUND_ID).append(" integer,")
                .append(Columns.USER_STATUES).append(" text,")
                .append(Columns.RELATED_AI_NUM).append(" integer")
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
     * 插入一条记录
     *
     * @param context      context
     * @param roundId      round主键
     * @param userStatues  用户状态
     * @param relatedAiNum AI与用户状态相关的数量
     */
    public static void insertRecord(final Context context, final long roundId, final UserStatues userStatues,
                                    final int relatedAiNum) {
        // _id is not set, so the autoincrement key assigns it on insert.
        ContentValues values = new ContentValues();
        values.put(Columns.ROUND_ID, roundId);
        // An enum with no toString of its own yields its constant name, so rows hold text such as
        // ZiMo. Renaming a constant stops old rows from matching it, and a null status throws
        // here.
        values.put(Columns.USER_STATUES, userStatues.toString());
        values.put(Columns.RELATED_AI_NUM, relatedAiNum);

        context.getContentResolver().insert(CONTENT_URI, values);
    }
}
