/*
 * Shows the online ranking screen. After the layout is scaled, a delayed setup wires the
 * screenshot button and the control bar. onResume schedules a one-second-delayed cloud job that
 * runs only while no data has loaded: it uploads the player's summary, then requests the ranking
 * list through rankingTop100. The fetched list is parsed and shown, the player's rank is computed
 * and saved on the human role, and it is passed to the career manager, which may report newly
 * finished careers. The stopFlag set in onPause cancels the chain before its next request.
 * Screenshots are written as PNG on a background task, with lastCaptureFinished preventing
 * overlapping captures.
 */
package cn.w38s.mahjong;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import cn.w38s.mahjong.http.MahjongHttpService;
import cn.w38s.mahjong.http.RankingItem;
import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.logic.career.Career;
import cn.w38s.mahjong.logic.career.CareerManager;
import cn.w38s.mahjong.model.CareerAdapter;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.data.table.CareerTable;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.model.role.RoleCenter;
import cn.w38s.mahjong.sound.SoundAgent;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.utils.BitmapUtils;
import cn.w38s.mahjong.utils.FileUtil;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingActivity extends ActivityBase {
	
	/**
	 * Custom view that displays every loading state and result and also produces the screenshot
	 * bitmap.
	 */
	private RankingView rankingView;
	
	/// 上一次截图完成前不生成新的图片
	private boolean lastCaptureFinished;

	/// 音乐控制
	private BackgroundMusic music;
	
	/// 停止加载时
	private boolean stopFlag;
	
	/// 只加载一次
	private boolean dataLoaded;

    @Override protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.ranking);
    	      
    	/// 计算缩放比例
		rankingView = (RankingView) findViewById(R.id.ranking_content);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		float scaleX = dm.widthPixels * 1.0f / ScreenDefine.WIDTH;
		float scaleY = dm.heightPixels * 1.0f / ScreenDefine.HEIGHT;
		rankingView.setScaleX(scaleX);
		rankingView.setScaleY(scaleY);
		rankingView.setX( (dm.widthPixels-ScreenDefine.WIDTH)/2);
		rankingView.setY( (dm.heightPixels-ScreenDefine.HEIGHT)/2);
    	
		/// 当前音乐
		music = BackgroundMusic.MUSIC;
		
		lastCaptureFinished = true;
    
        stopFlag = false;
        // dataLoaded becomes true only in the successful fetch, so a failed or cancelled attempt
        // is retried after the next resume.
        dataLoaded = false;
        
        /// 延迟1秒后再初始化界面组件
    	new Handler().postDelayed(new Runnable() {
    		@Override public void run() {
    	        setupComponents();
    		}
    	}, 1000);
    }

    /**
     * 当前用户
     */
	private RankingItem buildRankingItem(String sn) {
		RoleCenter roleCenter = new RoleCenter(RankingActivity.this);
		Role hum = roleCenter.getHumanRole();

		RankingItem info = new RankingItem();

		info.uid = sn;
		info.level = hum.getLevel();
		info.wealth = hum.getWealth();
		try {
			// The trimmed name and the area are URL-encoded as GBK before the item is uploaded.
			info.nickname = URLEncoder.encode(hum.getName().trim(), "GBK");
			info.district = URLEncoder.encode(hum.getArea(), "GBK");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		Role.Medal medal = buildMedal();
		CareerManager careerMgr = new CareerManager(this);
		// The medal string is "golden,silver,copper,career points", for example "2,1,0,35".
		// Locale.CHINA fixes the digit format regardless of the device locale.
		info.medal = String.format(Locale.CHINA, "%d,%d,%d,%d", medal.getGoldenMedal(), medal.getSilverMedal(),
				medal.getCupreousMedal(), careerMgr.sumCareerPoints());

		return info;
	}

	
	@Override protected void onResume() {
    	super.onResume();

    	if ( music.isPlaying()) {
    		SoundAgent.get().resumeClip(music.getName());
    	}
    	else {
    		SoundAgent.get().startLoop(music.getName());
    		music.setPlaying(true);
		}
    	
    	// The flag is cleared so that a job scheduled after a pause is not cancelled at once.
    	stopFlag = false;
    	
    	/// 延迟1秒后加载排名数据
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				// dataLoaded is tested when the runnable fires, not when it is posted, so a load
				// that finishes within that second is not repeated.
				if (!dataLoaded) {
					startCloudWork();
				}
			}
		}, 1000);
    }
	
    private void setupComponents() {
    	/// 拍一张照片
    	Button photoButton = (Button) findViewById(R.id.photo);
    	photoButton.setOnClickListener(new View.OnClickListener() {
    		@Override public void onClick(View v) {
    			// The test-and-set is done under the activity's lock so only one tap starts a
    			// capture. The flag is reset by the background task once the file write returns.
    			synchronized (RankingActivity.this) {
    				if (!lastCaptureFinished) {
    					return;
    				}
    				lastCaptureFinished = false;
				}
    			captureScreen();
    		}
    	});
    	photoButton.setOnHoverListener(new View.OnHoverListener() {
    		@Override public boolean onHover(View v, MotionEvent event) {
    			// A hover-exit hides the hover overlay; every other hover action shows it.
    			int visibility = (event.getAction() == MotionEvent.ACTION_HOVER_EXIT) ? View.INVISIBLE : View.VISIBLE;
    			findViewById(R.id.photo_hover).setVisibility(visibility);
    			return true;
    		}
    	});

    	/// ControlBar
    	ControlBarUtil.init(this, music);
    }

	private void captureScreen() {
		SoundAgent.get().play("camera", null);
		// The snapshot is taken on the calling thread before the submit. Only the animation, the
		// PNG write and the notice run on the submitted task.
		final Bitmap bitmap = rankingView.createSnapshot();
		GameContext.get().getApp().submit(new Runnable() {
			@Override public void run() {
				rankingView.showPhotoAnimation();
				DateFormat formater = new SimpleDateFormat("MM-dd HH_mm_ss", Locale.CHINA);
				String dateStr = formater.format(new Date());
				// The file name is built from a resource format string filled with a timestamp
				// such as "03-14 09_05_27".
				String name = String.format(MjResources.getString(R.string.screenshot_name_formater), dateStr);
				boolean ret = BitmapUtils.writePng(bitmap, new File(FileUtil.docPath(), name));
				rankingView.noticeCaptureFinish(ret);
				// The flag is reset whether or not the write succeeded, so the button works again
				// either way.
				lastCaptureFinished = true;
			}
		});
	}

	@Override protected void onPause() {
		if ( Config.get().isGameSound()) {
			SoundAgent.get().pauseClip(music.getName());
		}
		super.onPause();
		// The upload and fetch check this flag before their next step. onCreate and onResume set
		// it back to false.
		stopFlag = true;
	}

	/**
	 * 获得玩家排名 MAX_VALUE：没有进入排名
	 */
	public static int getRanking(List<RankingItem> items, RankingItem player) {
		// The rank is 1-based by uid match: if the player's uid is the second entry, the result is
		// 2. With no match, wealth at least equal to the first entry's counts as rank 1. An empty
		// list, or a lower wealth, gives Integer.MAX_VALUE.
		int sz = items.size();
		for (int i=0; i<sz; ++i) {
			if (player.uid.equals(items.get(i).uid)) {
				return i + 1;
			}
		}
		/// 如果当前财富值不低于第一名，则视为第一名
		if (items.size()>0 && player.wealth >= items.get(0).wealth) {
			return 1;
		}
		return Integer.MAX_VALUE;
	}

	private Role.Medal buildMedal() {
		List<Career> carers = new ArrayList<Career>();
		Cursor cursor = null;
		try {
			// All career rows are read, and only finished ones are kept for counting.
			cursor = getContentResolver().query(CareerTable.CONTENT_URI, null, null, null, null);
			CareerAdapter adapter = new CareerAdapter();
			while ( cursor.moveToNext()) {
				Career career = adapter.parse(cursor);
				if (career.isFinished()) {
					carers.add(career);
				}
			}
		}
		finally {
			if ( cursor != null)
				cursor.close();
		}
		
		int golden=0, silver=0, cupreous=0;
		for (Career career : carers) {
			// Each finished first-, second- or third-place match career adds one golden, silver or
			// copper medal respectively. Any other career is ignored.
			if ( career.getId() == Career.Id.MatchFirstPlace) {
				++golden;
			}
			else if ( career.getId() == Career.Id.MatchSecondPlace) {
				++silver;
			}
			else if ( career.getId() == Career.Id.MatchThirdPlace) {
				++cupreous;
			}
		}

		Role.Medal medal = new Role.Medal();
		medal.setGoldenMedal(golden);
		medal.setSilverMedal(silver);
		medal.setCupreousMedal(cupreous);

		return medal;
	}
	
	/// 检查网络连接是否就绪
	public static boolean isNetWorkConnected(Context context) {
		ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo nInfo = connManager.getActiveNetworkInfo();
		// This checks only that an active network exists, not that it can currently reach the
		// server.
		return nInfo != null;
	}

	/**
	 * 上传当前玩家信息并下载排名信息列表
	 */
	public void startCloudWork() {
		final String sn = FileUtil.getUniverseId(this);
		// The same item is both uploaded and compared against the fetched list, so its uid and
		// wealth determine the rank.
		final RankingItem rankingItem = buildRankingItem(sn);
		
		final AsyncHttpResponseHandler loadRankingItemsHandler = new JsonHttpResponseHandler() {
			/// Success
			@Override public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
				{
					// The flag is set before parsing, so later resumes do not reload even if some
					// entries fail to parse.
					dataLoaded = true;
					
					List<RankingItem> items = new ArrayList<RankingItem>();
					for (int i = 0; i < response.length(); i++) {
						try {
							JSONObject obj = (JSONObject) response.get(i);

							RankingItem item = new RankingItem();
							item.uid = obj.getString("uid");
							item.nickname = obj.getString("nickname");
							item.district = obj.getString("district");
							item.wealth = obj.getInt("wealth");
							item.level = obj.getInt("level");
							item.experience = obj.getInt("experience");
							item.medal = obj.getString("medal");

							items.add(item);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					rankingView.showQueryOk(sn, items, rankingItem);
					// The rank, together with the list size, is fed to the role record and to the
					// career check.
					int ranking = RankingActivity.getRanking(items, rankingItem);

					/// 更新角色排名
					RoleCenter roleCenter = new RoleCenter(RankingActivity.this);
					Role role = roleCenter.getHumanRole();
					role.setRanking(ranking);
					roleCenter.update(role);

					/// carer
					CareerManager careerMgr = new CareerManager(RankingActivity.this);
					List<Career> finishedCareers = careerMgr.onRankingUpdate(ranking, items.size(), RankingActivity.this);
					if (finishedCareers.size() > 0) {
						rankingView.showCareers(finishedCareers);
					}
				}
			}

			@Override public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				System.err.println("Error Exit 1");
				rankingView.showQueryFail();
			}

			@Override public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				System.err.println("Error Exit 2");
				rankingView.showQueryFail();
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				System.err.println("Error Exit 3");
				rankingView.showQueryFail();
			}
		};
		final AsyncHttpResponseHandler sendRankingItemHandler = 
			new AsyncHttpResponseHandler() {
				@Override public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
					// stopFlag is checked again between the upload and the fetch, so pausing
					// during the upload shows a cancel instead of fetching.
					if (stopFlag) {
						rankingView.showCancel();
					} else {
						MahjongHttpService.rankingTop100(loadRankingItemsHandler);
					}
				}
				@Override public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
					rankingView.showQueryFail();
				}
			};

		/// 没有网络时
		rankingView.showLoadingData();
		if (!isNetWorkConnected(this)) {
			rankingView.showNetworkError();
		} 
		else {
			if (stopFlag) {
				rankingView.showCancel();
			}
			else {
				MahjongHttpService.uploadRankingItem(rankingItem, sendRankingItemHandler);
			}
		}
	}
}
