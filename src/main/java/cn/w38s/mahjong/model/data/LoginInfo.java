/*
 * Records play sessions through a content provider, using a lazily created singleton. loginIn
 * inserts a row with the NOT_LOGIN_OUT_YET marker, but only while no session is open. loginOut
 * requires that marker on the last row. It then writes the end stamp, the final wealth and the
 * minutes played, and closes the session in memory.
 */
package cn.w38s.mahjong.model.data;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import cn.w38s.mahjong.model.data.table.LoginTable;

import java.text.SimpleDateFormat;
import java.util.Date;

public class LoginInfo {
	private static transient volatile LoginInfo instance;
	private final static Object LOCK = new Object();
	private Date loginInTimeStamp;
	private int loginInWealth;

	private LoginInfo() {
	}

	public static LoginInfo getInstance() {
		if (instance == null) {
			synchronized (LOCK) {
				// The second check inside the lock stops two threads that both saw null from each
				// creating an instance; volatile lets other threads see the finished object.
				if (instance == null) {
					instance = new LoginInfo();
				}
			}
		}
		
		return instance;
	}

	public synchronized void loginIn(Context context, int wealth) {
		// Repeat calls before loginOut do nothing, so the first start time and wealth are kept.
		if (this.loginInTimeStamp == null) {
			this.loginInTimeStamp = new Date();
			loginInWealth = wealth;
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			ContentValues value = new ContentValues();
			value.put("login_in_stamp",
					sdf.format(this.loginInTimeStamp));
			value.put("login_in_wealth", wealth);
			value.put("login_out_stamp", NOT_LOGIN_OUT_YET);
			value.put("login_out_wealth", wealth);
			value.put("game_time", 0);
			context.getContentResolver().insert(LoginTable.CONTENT_URI, value);
		}
	}

	public synchronized void loginOut(Context context, int wealth) throws IllegalStateException {
		if (this.loginInTimeStamp != null) {

			Date loginOutTimeStamp = new Date();
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			ContentResolver resolver = context.getContentResolver();
			Cursor cursor = null;
			int rowId;
			try {
				cursor = resolver.query(LoginTable.CONTENT_URI, new String[] {
						"_id", "login_out_stamp" }, null,
						null, null);
				// If there are no rows, or the last row already has an out stamp,
				// IllegalStateException is thrown and the in-memory session stays open.
				if (cursor.moveToLast()) {
					String lastLoginOutTimeStamp = cursor.getString(1);
					if (NOT_LOGIN_OUT_YET
							.equals(lastLoginOutTimeStamp)) {
						// The _id read from the last row addresses the open session row.
						rowId = cursor.getInt(0);
					} else{
						throw new IllegalStateException("Not login in yet !");
					}
				}
				else {
					throw new IllegalStateException("Not login in yet !");
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}


			ContentValues value = new ContentValues();
			value.put("login_in_stamp",
					sdf.format(this.loginInTimeStamp));
			value.put("login_in_wealth", this.loginInWealth);
			value.put("login_out_stamp", sdf
					.format(loginOutTimeStamp));
			value.put("login_out_wealth", wealth);
			// Elapsed milliseconds divided by 60000, so 90 seconds gives 1.5. A span of 720
			// minutes or more is stored as 10, and a negative span as 0.
			float minutes = (loginOutTimeStamp.getTime() - loginInTimeStamp
					.getTime()) / 60000f;
			if (minutes >= 720) {
				minutes = 10;
			} else if (minutes < 0) {
				minutes = 0;
			}
			value.put("game_time", minutes);
			Uri lastUri = Uri.withAppendedPath(LoginTable.CONTENT_URI,
					Integer.toString(rowId));
			resolver.update(lastUri, value, null, null);

			// Clearing the start time lets the next loginIn insert a new row.
			this.loginInTimeStamp = null;
		}
	}
	
	public static final String NOT_LOGIN_OUT_YET = "not_login_out";
}
