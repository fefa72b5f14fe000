/*
 * Sends the game's ranking requests through one shared asynchronous HTTP client held in a static
 * field. Each call returns at once, and its result reaches the caller only through the given
 * response handler. uploadRankingItem and rankingTop100 build their URLs from HOST and go through
 * post and get, so all requests share the client's settings.
 */
package cn.w38s.mahjong.http;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class MahjongHttpService {
	/**
	 * Read once when the class loads, so setting the system property later has no effect; the
	 * default applies when the property is absent.
	 */
	public final static String HOST = System.getProperty("mahjong.ranking.host", "http://www.mahjong-ranking.example");
	
	private static AsyncHttpClient client = new AsyncHttpClient();

	private MahjongHttpService() {}
	
	public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.get(url, params, responseHandler);
	}

	public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}
	
	public static void uploadRankingItem(RankingItem item, AsyncHttpResponseHandler responseHandler) {
		RequestParams params = new RequestParams();
		params.put("uid", item.uid);
		params.put("nickname", item.nickname);
		params.put("district", item.district);
		// The int fields are sent as their decimal text; for example, wealth 1500 goes out as
		// 1500.
		params.put("wealth", "" + item.wealth);
		params.put("level", "" + item.level);
		params.put("experience", "" + item.experience);
		params.put("medal", item.medal);
		post(HOST + "/api/mahjong_ranking", params, responseHandler);
	}
	
	public static void rankingTop100(AsyncHttpResponseHandler responseHandler) {
		// The row count travels in the URL query, so params stays empty.
		RequestParams params = new RequestParams();
		get(HOST + "/api/mahjong_ranking?top_n=100", params, responseHandler);
	}
}
