/*
 * Builds the game's SQLite schema and fills it with starting data; Android calls onCreate when no
 * database file exists yet and onUpgrade when the stored version is lower than DB_VERSION.
 * onCreate first creates the seven tables, then writes the role rows, then the careers, which are
 * parsed from an XML asset into a CareerAdapter and stored through CareerTable. onUpgrade drops
 * every table and reruns onCreate, so all saved progress is discarded. The stored Context supplies
 * the default player name and the asset stream.
 */
package cn.w38s.mahjong.model.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.logic.career.Career;
import cn.w38s.mahjong.model.CareerAdapter;
import cn.w38s.mahjong.model.data.table.CareerTable;
import cn.w38s.mahjong.model.data.table.LoginTable;
import cn.w38s.mahjong.model.data.table.MatchProgressTable;
import cn.w38s.mahjong.model.data.table.MatchSchedulerTable;
import cn.w38s.mahjong.model.data.table.RoleTable;
import cn.w38s.mahjong.model.data.table.RoundResultTable;
import cn.w38s.mahjong.model.data.table.RoundScoreTable;
import cn.w38s.mahjong.model.values.ProvinceCity;
import cn.w38s.mahjong.utils.XML2BeansUtil;

import java.io.InputStream;

import lombok.SneakyThrows;

/**
 * Creates the game database and seeds the 32 roles and the 16 careers.
 */
public class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "mahjong.db";

	/**
	 * Raising this makes existing installs run onUpgrade, which wipes every table and reseeds, so
	 * player data does not survive a version change.
	 */
	private static final int DB_VERSION = 1;

	private static final int ROLE_COUNT = 32;

	private static final String CAREERS_ASSET = "careers.xml";

	private Context context;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(RoleTable.createSql());
		db.execSQL(CareerTable.createSql());
		db.execSQL(MatchProgressTable.createSql());
		db.execSQL(MatchSchedulerTable.createSql());
		db.execSQL(RoundResultTable.createSql());
		db.execSQL(LoginTable.createSql());
		db.execSQL(RoundScoreTable.createSql());

		// Seeding runs after all CREATE statements because the inserts need the tables;
		// SQLiteOpenHelper runs onCreate in a transaction, so an exception from either insert step
		// rolls back the whole creation.
		insertRoles(db);
		insertCareers(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(RoleTable.dropSQL());
		db.execSQL(CareerTable.dropSQL());
		db.execSQL(MatchProgressTable.dropSQL());
		db.execSQL(MatchSchedulerTable.dropSQL());
		db.execSQL(RoundResultTable.dropSQL());
		db.execSQL(LoginTable.dropSQL());
		db.execSQL(RoundScoreTable.dropSQL());
		// Recreating through onCreate reseeds roles and careers exactly as on a first install.
		onCreate(db);
	}

	/**
	 * Role i has _id = role_id = icon = i; 0 is the human. Every age lies within 10 years of the
	 * human's 25 and every NPC level is 0, 1 or 2 (11, 10 and 10 of them), so the level and age
	 * filters of RoleCenter.selectPartners never leave exactly 3 candidates.
	 */
	private void insertRoles(SQLiteDatabase db) {
		for (int i = 0; i < ROLE_COUNT; i++) {
			ContentValues values = new ContentValues();
			values.put(RoleTable.Columns._ID, i);
			values.put(RoleTable.Columns.ROLE_ID, i);
			values.put(RoleTable.Columns.ICON, i);
			// Wealth falls by 300 per id: role 0 gets 20000 and role 31 gets 10700.
			values.put(RoleTable.Columns.WEALTH, 20000 - i * 300);
			values.put(RoleTable.Columns.RANKING, 0);
			if (i == 0) {
				values.put(RoleTable.Columns.NAME, context.getString(R.string.default_name));
				values.put(RoleTable.Columns.AGE, 25);
				values.put(RoleTable.Columns.EXP, 0);
				values.put(RoleTable.Columns.MALE, 1);
			} else {
				values.put(RoleTable.Columns.NAME, "牌友" + i);
				// Ages cycle through 18..35: id 1 gets 19, id 17 gets 35, id 18 wraps to 18.
				values.put(RoleTable.Columns.AGE, 18 + i % 18);
				// The experience base cycles 0, 2000, 4000 with a small per-id offset: id 1 gets
				// 10, id 2 gets 2020, id 3 gets 4030, id 4 gets 40.
				values.put(RoleTable.Columns.EXP, (i - 1) % 3 * 2000 + i * 10);
				// Odd ids get 1 (male) and even ids get 0.
				values.put(RoleTable.Columns.MALE, i % 2);
				// The area list is indexed by id, so it needs at least 32 entries; the human row
				// gets no area.
				values.put(RoleTable.Columns.AREA, ProvinceCity.getInstance().getProvinceCityList().get(i));
			}
			// _id is set explicitly to i, so autoincrement does not pick it and _id stays equal to
			// role_id.
			db.insert(RoleTable.NAME, null, values);
		}
	}

	/**
	 * Lombok rethrows the checked IOException from opening the asset without a throws clause.
	 */
	@SneakyThrows
	private void insertCareers(SQLiteDatabase db) {
		CareerAdapter careerAdapter = new CareerAdapter();
		InputStream in = context.getAssets().open(CAREERS_ASSET);
		try {
			new XML2BeansUtil().fill(careerAdapter, in);
		} finally {
			// Closing in finally releases the asset stream even when parsing throws.
			in.close();
		}
		for (Career career : careerAdapter.getCareerList()) {
			CareerTable.insertCareer(career, db);
		}
	}
}
