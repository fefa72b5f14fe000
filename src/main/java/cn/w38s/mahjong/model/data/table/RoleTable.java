/*
 * Holds the roles table's name, content URI, MIME types and column names, plus the SQL that
 * creates and drops it. The Columns constants are the single source of column names for createSql,
 * projectMap and the inserts DatabaseHelper performs. CONTENT_URI uses the same authority and
 * table segment that UriDomain registers, so it matches that class's whole-table code and, with
 * "/#" appended, its single-row code. Adding a column means updating Columns, createSql and
 * projectMap together; because the schema is built only in onCreate, existing databases will not
 * get the column unless the database version changes.
 */
package cn.w38s.mahjong.model.data.table;

import android.net.Uri;
import android.provider.BaseColumns;

import java.util.HashMap;
import java.util.Map;

/**
 * 角色表. _id holds the same value as role_id.
 */
public class RoleTable {

    /**
     * 表名
     */
    public static final String NAME = "roles";

    /**
     * table uri
     */
    public static final Uri CONTENT_URI = Uri.parse(String.format("content://%s/roles", "cn.w38s.mahjong"));

    /**
     * data type
     */
    public static final String CONTENT_TYPE = "vnd.android.cursor.dir/role";

    /**
     * data type for single row
     */
    public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/role";

    /**
     * 创建projection
     */
    public static Map<String, String> projectMap() {
        // Each call builds a new map, so a caller may change it without affecting others.
        Map<String, String> projectionMap = new HashMap<String, String>();
        // Every column maps to itself, so a projection that names any listed column passes through
        // unchanged; _ID is "_id", inherited from BaseColumns.
        projectionMap.put(Columns._ID, Columns._ID);
        projectionMap.put(Columns.ROLE_ID, Columns.ROLE_ID);
        projectionMap.put(Columns.NAME, Columns.NAME);
        projectionMap.put(Columns.ICON, Columns.ICON);
        projectionMap.put(Columns.AGE, Columns.AGE);
        projectionMap.put(Columns.WEALTH, Columns.WEALTH);
        projectionMap.put(Columns.EXP, Columns.EXP);
        projectionMap.put(Columns.MALE, Columns.MALE);
        projectionMap.put(Columns.RANKING, Columns.RANKING);
        projectionMap.put(Columns.AREA, Columns.AREA);
        return projectionMap;
    }

    /**
     * 定义表{@link RoleTable#NAME}列名
     */
    public interface Columns extends BaseColumns {

        /** 角色ID, 0 为玩家<br />整型 */
        public static final String ROLE_ID = "role_id";

        /** 名字<br />文本 */
        public static final String NAME = "name";

        /** 头像索引<br />整型 */
        public static final String ICON = "icon";

        /** 年龄<br />整型 */
        public static final String AGE = "age";

        /** 财富<br />整型 */
        public static final String WEALTH = "wealth";

        /** 经验<br />整型 */
        public static final String EXP = "exp";

        /** 性别, 1 男 0 女<br />整型 */
        public static final String MALE = "male";

        /** 排名<br />整型 */
        public static final String RANKING = "ranking";

        /** 地区<br />文本 */
        public static final String AREA = "area";
    }

    /**
     * table generator on sql
     */
    public static String createSql() {
        StringBuilder sqlBuilder = new StringBuilder();
        // The spaces inside the column definitions only pad the text; SQLite ignores them. The _id
        // autoincrement key still accepts explicit values, which the seeding relies on to keep _id
        // equal to role_id.
        sqlBuilder.append("create table ").append(NAME).append("(")
                .append("   ").append(Columns._ID).append("         integer primary key autoincrement,")
                .append("   ").append(Columns.ROLE_ID).append("     integer,")
                .append("   ").append(Columns.NAME).append("        text,")
                .append("   ").append(Columns.ICON).append("        integer,")
                .append("   ").append(Columns.AGE).append("         integer,")
                .append("   ").append(Columns.WEALTH).append("      integer,")
                .append("   ").append(Columns.EXP).append("         integer,")
                .append("   ").append(Columns.MALE).append("        integer,")
                .append("   ").append(Columns.RANKING).append("     integer,")
                .append("   ").append(Columns.AREA).append("        text")
                .append(");");

        return sqlBuilder.toString();
    }

    /**
     * 删除表
     */
    public static String dropSQL() {
        // This is one statement without IF EXISTS, run by DatabaseHelper.onUpgrade before the
        // table is recreated.
        return "drop table " + NAME;
    }
}
