/*
 * Exposes the SQLite tables roles, careers, match_progress, match_scheduler, round_result, login
 * and round_score through the ContentProvider interface. Each data method asks UriDomain.match for
 * an integer code and switches on it to pick the table. Codes come in pairs per table, from 1 and
 * 2 for roles up to 13 and 14 for round_score, and the second of each pair carries a row id as the
 * URI's last path segment. onCreate builds the dbHelper that query, insert, delete and update all
 * use to open the database. Query reads from the readable database and the other three write
 * through the writable one.
 */
package cn.w38s.mahjong.model.data;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import cn.w38s.mahjong.model.data.table.CareerTable;
import cn.w38s.mahjong.model.data.table.LoginTable;
import cn.w38s.mahjong.model.data.table.MatchProgressTable;
import cn.w38s.mahjong.model.data.table.MatchSchedulerTable;
import cn.w38s.mahjong.model.data.table.RoleTable;
import cn.w38s.mahjong.model.data.table.RoundResultTable;
import cn.w38s.mahjong.model.data.table.RoundScoreTable;

/**
 * 麻将数据库的ContentProvider
 * 
 * @see android.content.ContentProvider
 * 
 */
public class MjContentProvider extends ContentProvider {

	/**
	 * Set in onCreate and shared by the four data methods, which each ask it for a database on
	 * every call rather than keeping one.
	 */
	private DatabaseHelper dbHelper;

	/**
	 * The platform instantiates providers through a public no-argument constructor, so setup waits
	 * for onCreate, where a Context is available.
	 */
	public MjContentProvider() {
	}

	@Override
	public boolean onCreate() {
		dbHelper = new DatabaseHelper(getContext());
		// Only constructs the helper; returning true tells the platform the provider loaded.
		return true;
	}

	/**
	 * Maps each code to a dir or item MIME type, so code 3 yields vnd.android.cursor.dir/career
	 * and code 4 yields vnd.android.cursor.item/career; the suffix is its own string, not always
	 * the table name.
	 */
	@Override
	public String getType(Uri uri) {
		// odd codes address a whole table, even codes a single row
		switch (UriDomain.match(uri)) {
		case 1:
			return "vnd.android.cursor.dir/role";
		case 2:
			return "vnd.android.cursor.item/role";

		case 3:
			return "vnd.android.cursor.dir/career";
		case 4:
			return "vnd.android.cursor.item/career";

		case 5:
			return "vnd.android.cursor.dir/match_progress";
		case 6:
			return "vnd.android.cursor.item/match_progress";

		case 7:
			return "vnd.android.cursor.dir/match_scheduler";
		case 8:
			return "vnd.android.cursor.item/match_scheduler";

		case 9:
			return "vnd.android.cursor.dir/round_result";
		case 10:
			return "vnd.android.cursor.item/round_result";

		case 11:
			return "vnd.android.cursor.dir/login";
		case 12:
			return "vnd.android.cursor.item/login";

		case 13:
			return "vnd.android.cursor.dir/round_score";
		case 14:
			return "vnd.android.cursor.item/round_score";

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	/**
	 * Works in two steps: the switch fixes the table, a default projection map when the caller
	 * passes null columns, and an _id restriction for row codes; then one shared call runs the
	 * query.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();

		switch (UriDomain.match(uri)) {
		case 1:
			queryBuilder.setTables("roles");
			// With a null projection the builder returns the columns named in the table class's
			// projection map; a caller-given projection is used as passed, because no map is set
			// then.
			if (projection == null) {
				queryBuilder.setProjectionMap(RoleTable.projectMap());
			}
			break;
		case 2:
			queryBuilder.setTables("roles");
			if (projection == null) {
				queryBuilder.setProjectionMap(RoleTable.projectMap());
			}
			// appendWhere is ANDed with the caller's selection, so a URI ending in 42 plus
			// selection name=? runs roughly WHERE (_id=42) AND (name=?); %d writes the parsed long
			// as a plain number.
			queryBuilder.appendWhere(String.format("%s=%d",
					"_id", ContentUris.parseId(uri)));
			break;

		case 3:
			queryBuilder.setTables("careers");
			if (projection == null) {
				queryBuilder.setProjectionMap(CareerTable.projectMap());
			}
			break;
		case 4:
			queryBuilder.setTables("careers");
			if (projection == null) {
				queryBuilder.setProjectionMap(CareerTable.projectMap());
			}
			queryBuilder.appendWhere(String.format("%s=%d",
					"_id", ContentUris.parseId(uri)));
			break;

		case 5:
			queryBuilder.setTables("match_progress");
			if (projection == null) {
				queryBuilder.setProjectionMap(MatchProgressTable.projectMap());
			}
			break;
		case 6:
			queryBuilder.setTables("match_progress");
			if (projection == null) {
				queryBuilder.setProjectionMap(MatchProgressTable.projectMap());
			}
			queryBuilder.appendWhere(String.format("%s=%d",
					"_id", ContentUris.parseId(uri)));
			break;

		case 7:
			queryBuilder.setTables("match_scheduler");
			if (projection == null) {
				queryBuilder.setProjectionMap(MatchSchedulerTable.projectMap());
			}
			break;
		case 8:
			queryBuilder.setTables("match_scheduler");
			if (projection == null) {
				queryBuilder.setProjectionMap(MatchSchedulerTable.projectMap());
			}
			queryBuilder.appendWhere(String.format("%s=%d",
					"_id", ContentUris.parseId(uri)));
			break;

		case 9:
			queryBuilder.setTables("round_result");
			if (projection == null) {
				queryBuilder.setProjectionMap(RoundResultTable.projectMap());
			}
			break;
		case 10:
			queryBuilder.setTables("round_result");
			if (projection == null) {
				queryBuilder.setProjectionMap(RoundResultTable.projectMap());
			}
			queryBuilder.appendWhere(String.format("%s=%d",
					"_id", ContentUris.parseId(uri)));
			break;

		case 11:
			queryBuilder.setTables("login");
			if (projection == null) {
				queryBuilder.setProjectionMap(LoginTable.projectMap());
			}
			break;
		case 12:
			queryBuilder.setTables("login");
			if (projection == null) {
				queryBuilder.setProjectionMap(LoginTable.projectMap());
			}
			queryBuilder.appendWhere(String.format("%s=%d",
					"_id", ContentUris.parseId(uri)));
			break;
			
		case 13:
			queryBuilder.setTables("round_score");
			if (projection == null) {
				queryBuilder.setProjectionMap(RoundScoreTable.projectMap());
			}
			break;
		case 14:
			queryBuilder.setTables("round_score");
			if (projection == null) {
				queryBuilder.setProjectionMap(RoundScoreTable.projectMap());
			}
			queryBuilder.appendWhere(String.format("%s=%d",
					"_id", ContentUris.parseId(uri)));
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// No group-by or having clause is used, and the returned cursor stays open for the caller
		// to close.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		Cursor cursor = queryBuilder.query(db, projection, selection,
				selectionArgs, null, null, sortOrder);
		return cursor;
	}

	/**
	 * Only whole-table codes are accepted; a row code such as 2 reaches the default and throws
	 * UnsupportedOperationException, not the IllegalArgumentException the other methods use.
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long id;
		switch (UriDomain.match(uri)) {
		case 1:
			// With null as nullColumnHack, an empty values set makes SQLite reject the insert,
			// which comes back as -1.
			id = db.insert("roles", null, values);
			break;
		case 3:
			id = db.insert("careers", null, values);
			break;
		case 5:
			id = db.insert("match_progress", null, values);
			break;
		case 7:
			id = db.insert("match_scheduler", null, values);
			break;
		case 9:
			id = db.insert("round_result", null, values);
			break;
		case 11:
			id = db.insert("login", null, values);
			break;
		case 13:
			id = db.insert("round_score", null, values);
			break;
		default:
			throw new UnsupportedOperationException("INSERT for URI: " + uri);
		}

		Uri result;
		// -1 is SQLiteDatabase.insert's failure value; on success the caller's URI gets the new id
		// appended, so id 7 gives that URI plus /7, and on failure null is returned instead of
		// throwing.
		if (id != -1L) {
			result = ContentUris.withAppendedId(uri, id);
		} else {
			result = null;
		}
		
		return result;
	}

	/**
	 * Table codes pass the caller's selection through, so a null selection deletes every row of
	 * that table; row codes build the _id clause themselves and ignore selection and
	 * selectionArgs.
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();

		int rows;
		switch (UriDomain.match(uri)) {
		case 1:
			rows = db.delete("roles", selection,
					selectionArgs);
			break;
		case 2:
			// The id is formatted straight into the clause, so no selection arguments are passed.
			rows = db.delete("roles", String.format("%s=%d",
					"_id", ContentUris.parseId(uri)), null);
			break;

		case 3:
			rows = db.delete("careers", selection,
					selectionArgs);
			break;
		case 4:
			rows = db.delete("careers", String.format("%s=%d",
					"_id", ContentUris.parseId(uri)), null);
			break;

		case 5:
			rows = db.delete("match_progress", selection,
					selectionArgs);
			break;
		case 6:
			rows = db.delete("match_progress", String.format("%s=%d",
					"_id", ContentUris.parseId(uri)), null);
			break;

		case 7:
			rows = db.delete("match_scheduler", selection,
					selectionArgs);
			break;
		case 8:
			rows = db.delete("match_scheduler", String.format("%s=%d",
					"_id", ContentUris.parseId(uri)), null);
			break;

		case 9:
			rows = db.delete("round_result", selection,
					selectionArgs);
			break;
		case 10:
			rows = db.delete("round_result", String.format("%s=%d",
					"_id", ContentUris.parseId(uri)), null);
			break;

		case 11:
			rows = db.delete("login", selection,
					selectionArgs);
			break;
		case 12:
			rows = db.delete("login", String.format("%s=%d",
					"_id", ContentUris.parseId(uri)), null);
			break;

		case 13:
			rows = db.delete("round_score", selection,
					selectionArgs);
			break;
		case 14:
			rows = db.delete("round_score", String.format("%s=%d",
					"_id", ContentUris.parseId(uri)), null);
			break;
		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// Returns the row count SQLiteDatabase.delete reports, 0 when nothing matched.
		return rows;
	}

	/**
	 * Same split as delete: table codes apply the caller's selection and whereArgs, row codes
	 * target one _id and drop both.
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] whereArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Starts at 0, but every case assigns it or throws before the return.
		int rows = 0;

		switch (UriDomain.match(uri)) {
		case 1:
			rows = db.update("roles", values, selection,
					whereArgs);
			break;
		case 2:
			rows = db.update("roles", values, String.format("%s=%d",
					"_id", ContentUris.parseId(uri)), null);
			break;

		case 3:
			rows = db.update("careers", values, selection,
					whereArgs);
			break;
		case 4:
			rows = db.update("careers", values, String.format("%s=%d",
					"_id", ContentUris.parseId(uri)), null);
			break;

		case 5:
			rows = db.update("match_progress", values, selection,
					whereArgs);
			break;
		case 6:
			rows = db.update("match_progress", values, String.format("%s=%d",
					"_id", ContentUris.parseId(uri)), null);
			break;

		case 7:
			rows = db.update("match_scheduler", values, selection,
					whereArgs);
			break;
		case 8:
			rows = db.update("match_scheduler", values,
					String.format("%s=%d", "_id", ContentUris.parseId(uri)), 
					null);
			break;

		case 9:
			rows = db.update("round_result", values, selection,
					whereArgs);
			break;
		case 10:
			rows = db.update("round_result", values,
					String.format("%s=%d", "_id", ContentUris.parseId(uri)), 
					null);
			break;

		case 11:
			rows = db.update("login", values, selection,
					whereArgs);
			break;
		case 12:
			rows = db.update("login", values, String.format("%s=%d",
					"_id", ContentUris.parseId(uri)), null);
			break;

		case 13:
			rows = db.update("round_score", values, selection,
					whereArgs);
			break;
		case 14:
			// This row case binds the id as a ? argument instead of formatting it in; since the id
			// is parsed as a long first, the match is the same, e.g. id 5 becomes the argument
			// "5".
			rows = db.update("round_score", values, "_id=?",
					new String[] { String.valueOf(ContentUris.parseId(uri)) });
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		return rows;
	}

}
