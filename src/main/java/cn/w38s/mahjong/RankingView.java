/*
 * Shows the ranking list and transient overlays (status message, screenshot toast, photo flash,
 * career bars) inside a relative layout. Callers on any thread use the public show and notice
 * methods, which only post a coded message to the handler built in init, so the view changes run
 * on the looper of the thread that constructed the view. A query result becomes one row map per
 * player: the caller's own entry first, then every other listed entry. putValues and getMedalInfo
 * turn each RankingItem into the strings the row layout expects.
 */
package cn.w38s.mahjong;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.w38s.mahjong.http.RankingItem;
import cn.w38s.mahjong.logic.career.Career;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.utils.AdapterImpl;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 排行榜用视图
 * 
 * 
 */
public class RankingView extends RelativeLayout {
	
	/**
	 * Message codes read by the handler's switch; each public show or notice method posts exactly
	 * one of them.
	 */
	private final static int SHOW_NETWORK_ERROR = 0;
	private final static int SHOW_QUERY_FAIL = 1;
	private final static int SHOW_QUERY_OK = 2;
	private final static int SHOW_CAPTURE_FINISH = 3;
	private final static int SHOW_CANCEL = 4;
	private final static int SHOW_PHOTO_ANIMATION = 5;
	private final static int SHOW_LOADING = 6;

	private Handler handler;
	/**
	 * Placeholders: an empty district, a player with no nonzero medal counts, and a missing
	 * nickname.
	 */
	private static final String UNKNOWN = "";
	private static final String NO_CUP = "-";
	private static final String NAME_UNKNOWN = "--";

	public RankingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private AlphaAnimation toastAnimation;
	private AlphaAnimation photoAnimation;

	@SuppressWarnings("deprecation")
	private void init() {

		// Fades the capture toast from opaque to clear over one second.
		toastAnimation = new AlphaAnimation(1.0f, 0.0f);
		toastAnimation.setDuration(1000);
		toastAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// An alpha animation without fill-after snaps back to full opacity when it ends,
				// so the toast must be hidden here or it would reappear.
				findViewById(R.id.toast).setVisibility(View.GONE);
			}
		});

		// Keeps a drawing cache so createSnapshot can read the rendered view.
		setDrawingCacheEnabled(true);
		photoAnimation = new AlphaAnimation(1.0f, 0.0f);
		photoAnimation.setDuration(1000);
		
		photoAnimation.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				findViewById(R.id.photo_effect).setVisibility(View.GONE);
			}
		});
		

		// A Handler made with no looper argument binds to the constructing thread, which is why
		// the show methods can be called from worker threads.
		handler = new Handler() {
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				// Hides the status text before the list is filled.
				case SHOW_QUERY_OK:
					findViewById(R.id.message).setVisibility(View.INVISIBLE);
					QueryResult result = (QueryResult) msg.obj;
					showQueryResult(result);
					break;
				case SHOW_QUERY_FAIL:
					TextView message = (TextView) findViewById(R.id.message);
					message.setVisibility(View.VISIBLE);
					message.setText(R.string.message_ranking_get_error);
					break;
				case SHOW_NETWORK_ERROR:
					message = (TextView) findViewById(R.id.message);
					message.setVisibility(View.VISIBLE);
					message.setText(R.string.message_ranking_no_network);
					break;
				case SHOW_CANCEL:
					findViewById(R.id.message).setVisibility(View.INVISIBLE);
					break;
				case SHOW_LOADING:
					TextView msgView = (TextView) findViewById(R.id.message);
					msgView.setText(R.string.wait_time);
					msgView.setVisibility(View.VISIBLE);
					break;
				// msg.obj is the Boolean from noticeCaptureFinish and picks the saved or failed
				// text.
				case SHOW_CAPTURE_FINISH:
					Boolean ok = (Boolean) msg.obj;
					TextView capture = (TextView) findViewById(R.id.toast);
					capture.setText(ok ? R.string.screensnap_saved
							: R.string.screensnap_fail);
					capture.setVisibility(View.VISIBLE);
					capture.startAnimation(toastAnimation);
					break;
				case SHOW_PHOTO_ANIMATION :
					View photoEffect = findViewById(R.id.photo_effect);
					photoEffect.setVisibility(VISIBLE);
					photoEffect.startAnimation(photoAnimation);
					break;
				}
			}
		};
	}

	public void showLoadingData() {
		handler.sendEmptyMessage(SHOW_LOADING);
	}

	public void showCancel() {
		handler.sendEmptyMessage(SHOW_CANCEL);
	}

	/**
	 * Bundles the three query arguments so they can travel as a single message object.
	 */
	private class QueryResult {
		public QueryResult(String sn, List<RankingItem> rankingItems,
				RankingItem rankingItem) {
			super();
			this.sn = sn;
			this.rankingItems = rankingItems;
			this.rankingItem = rankingItem;
		}

		String sn;
		List<RankingItem> rankingItems;
		RankingItem rankingItem;
	}

	public void showQueryOk(String sn, List<RankingItem> rankingItems,
			RankingItem rankingItem) {
		// The result rides in msg.obj and is unpacked by the SHOW_QUERY_OK case.
		android.os.Message msg = handler.obtainMessage(SHOW_QUERY_OK,
				new QueryResult(sn, rankingItems, rankingItem));
		msg.sendToTarget();
	}

	public void showQueryFail() {
		android.os.Message msg = handler.obtainMessage(SHOW_QUERY_FAIL);
		msg.sendToTarget();
	}

	public void showNetworkError() {
		android.os.Message msg = handler.obtainMessage(SHOW_NETWORK_ERROR);
		msg.sendToTarget();
	}

	/**
	 * Builds a Bitmap from the drawing cache enabled in init.
	 */
	public Bitmap createSnapshot() {
		Bitmap bitmap = getDrawingCache();
		return Bitmap.createBitmap(bitmap);
	}

	public void showPhotoAnimation() {
		android.os.Message msg = handler.obtainMessage(SHOW_PHOTO_ANIMATION);
		// Sent at the front of the queue so the flash runs before any messages already waiting.
		handler.sendMessageAtFrontOfQueue(msg);
	}

	/**
	 * The first row is the caller's own entry, ranked by RankingActivity.getRanking; the remaining
	 * rows come from the list in order, and the result replaces the list view's adapter.
	 */
	public void showQueryResult(QueryResult result) {

		List<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		int ranking = RankingActivity.getRanking(result.rankingItems,
				result.rankingItem);
		data.add(putValues(ranking, result.rankingItem));

		List<RankingItem> rankingItems = result.rankingItems;
		// Rows are numbered by list position plus one, so the third entry shows rank 3 even when
		// the caller's row was skipped earlier.
		for (int i = 0, j = rankingItems.size(); i < j; i++) {
			RankingItem bean = rankingItems.get(i);
			// Skips the entry whose uid equals the caller's sn, because that player already
			// occupies the first row.
			if (!result.sn.equals(bean.uid)) {
				data.add(putValues(i + 1, bean));
			}
		}
		AdapterImpl adapter = new AdapterImpl(getContext(), data,
				R.layout.ranking_row, new String[] { "no", "name", "area",
						"medal", "wealth", "career" }, new int[] {
						R.id.number, R.id.name, R.id.area, R.id.medal,
						R.id.wealth, R.id.career });
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);

	}

	/**
	 * Keys in the returned map match the from-array of the adapter in showQueryResult; nickname
	 * and district are URL-decoded as GBK.
	 */
	private HashMap<String, Object> putValues(int ranking, RankingItem bean) {
		HashMap<String, Object> map = new HashMap<String, Object>();
		String name = null;
		String area = null;
		try {
			name = bean.nickname == null ? NAME_UNKNOWN : URLDecoder.decode(
					bean.nickname, "GBK");
			area = URLDecoder.decode(bean.district == null ? UNKNOWN
					: bean.district, "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Integer.MAX_VALUE marks an unranked player and shows the ranking_too_bad text instead of
		// a number.
		String rank = ranking == Integer.MAX_VALUE ? MjResources
				.getString(R.string.ranking_too_bad) : Integer.toString(ranking);

		map.put("no", rank);
		map.put("name", name);
		map.put("area", area);
		map.put("medal", getMedalInfo(bean));
		map.put("wealth", bean.wealth);
		String temp = bean.medal;
		// Career is the fourth count of a four-number medal string; for example, "2,0,1,7" gives
		// "7", while anything else gives an empty string.
		map.put("career", temp == null || !temp.matches("\\d+,\\d+,\\d+,\\d+") ? ""
				: temp.split(",")[3]);
		return map;
	}

	/**
	 * For "2,0,1,7" this yields "2" plus the gold text followed by "1" plus the bronze text,
	 * skipping zero counts; all-zero or malformed input gives "-".
	 */
	private String getMedalInfo(RankingItem bean) {

		String medal = NO_CUP;
		String temp = bean.medal;
		if (temp != null && temp.matches("\\d+,\\d+,\\d+,\\d+")) {
			String[] medals = temp.split(",");
			StringBuilder b = new StringBuilder();
			int gold = Integer.parseInt(medals[0]);
			int silver = Integer.parseInt(medals[1]);
			int cupreous = Integer.parseInt(medals[2]);

			if (gold != 0) {
				b.append(gold).append(MjResources.getString(R.string.gold_medal));
			}
			if (silver != 0) {
				b.append(silver).append(MjResources.getString(R.string.silver));
			}
			if (cupreous != 0) {
				b.append(cupreous).append(
						MjResources.getString(R.string.cupreous));
			}
			if (b.length() != 0) {
				medal = b.toString();
			}
		}
		return medal;
	}

	/**
	 * Adds one animated bar image per finished career; the work is posted to the view's own
	 * handler, so the view must be attached.
	 */
	public void showCareers(final List<Career> finishedCareers) {
		Runnable runnable = new Runnable() {
			
			@Override
			public void run() {
				int x = 0;
				int y = 0;
				for(final Career career : finishedCareers){
					final ImageView view = new ImageView(getContext());
					MjResources resource = MjResources.get();
					Bitmap bitmap = resource.createCareerBar(career);
					view.setImageBitmap(bitmap);
					Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.career_anim);
					
					anim.setAnimationListener(new Animation.AnimationListener() {
						
						@Override
						public void onAnimationStart(Animation animation) {
						}
						
						@Override
						public void onAnimationRepeat(Animation animation) {
						}
						
						@Override
						public void onAnimationEnd(Animation animation) {
							// The bar is only hidden, not removed, once its animation ends.
							view.setVisibility(GONE);
						}
					});
					int width = bitmap.getWidth();
					int height = bitmap.getHeight();
					LayoutParams param = new LayoutParams(width, height);
					// The first bar is centred and later bars stack 15 px below the previous one;
					// in an 800x480 view with 200x40 bars, the first sits at (300,220) and the
					// second at (300,275).
					if(x == 0){
						x = (getWidth() - width) / 2;
						y = (getHeight() - height) / 2;
					} else {
						y = y + height + 15;
					}
					param.leftMargin = x;
					param.topMargin = y;
					addView(view, param);
					view.startAnimation(anim);
				}
			}
		};
		getHandler().post(runnable);
	}

	public void noticeCaptureFinish(boolean result) {
		// The boolean is boxed so it can travel in msg.obj to the SHOW_CAPTURE_FINISH case.
		android.os.Message msg = handler.obtainMessage(SHOW_CAPTURE_FINISH,
				Boolean.valueOf(result));
		msg.sendToTarget();
	}

}
