package cn.w38s.mahjong.model.data;

import android.content.UriMatcher;
import android.net.Uri;

/**
 * Codes for the provider's URIs: odd for a whole table, even for one row (/#). -1 when none
 * matches.
 */
class UriDomain {

	private static final String AUTHORITY = "cn.w38s.mahjong";

	private static final String[] TABLES = { "roles", "careers",
			"match_progress", "match_scheduler", "round_result", "login",
			"round_score" };

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
		for (int i = 0; i < TABLES.length; i++) {
			MATCHER.addURI(AUTHORITY, TABLES[i], 2 * i + 1);
			MATCHER.addURI(AUTHORITY, TABLES[i] + "/#", 2 * i + 2);
		}
	}

	static int match(Uri uri) {
		return MATCHER.match(uri);
	}
}
