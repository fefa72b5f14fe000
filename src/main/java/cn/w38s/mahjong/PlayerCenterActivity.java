/*
 * Shows the player's profile screen. It first scales the fixed-size layout to the display, then
 * one second later fills in the head icon, name and stats, medal counts, a playing-time bar and a
 * grid of careers. Background music resumes or starts in onResume and pauses in onPause when game
 * sound is enabled. Tapping a grid cell highlights it and opens an introduction panel with the
 * career's icon, points, description and either its finish time or its progress. A touch on the
 * panel, or one that reaches the activity, hides the panel again.
 */
package cn.w38s.mahjong;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.logic.career.Career;
import cn.w38s.mahjong.logic.career.CareerManager;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.model.role.RoleCenter;
import cn.w38s.mahjong.model.values.LevelDefine;
import cn.w38s.mahjong.scene_provider.CareersAdapter;
import cn.w38s.mahjong.sound.SoundAgent;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.utils.BitmapUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class PlayerCenterActivity extends ActivityBase {

	private View contentView;
	/**
	 * The grid cell highlighted last; its background is cleared when another cell is tapped.
	 */
	private View lastGridItemView;

	/// ControlBar
	private BackgroundMusic music;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personal_center);

		music = BackgroundMusic.MUSIC;

		/// 计算缩放比例
		View contentView = findViewById(R.id.personal_center_content);
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// The scale maps the design size in ScreenDefine to the physical display. The X/Y offsets
		// shift the layout by half the size difference, which centres the scaled view. For
		// example, a design width of 1280 on a 1920-pixel screen gives scaleX 1.5 and an x offset
		// of 320.
		float scaleX = dm.widthPixels * 1.0f / ScreenDefine.WIDTH;
		float scaleY = dm.heightPixels * 1.0f / ScreenDefine.HEIGHT;
		contentView.setScaleX(scaleX);
		contentView.setScaleY(scaleY);
		contentView.setX( (dm.widthPixels-ScreenDefine.WIDTH)/2);
		contentView.setY( (dm.heightPixels-ScreenDefine.HEIGHT)/2);

		/// 延迟1秒后再初始化界面组件
		new Handler().postDelayed(new Runnable() {
			@Override public void run() {
				setupComponents();
			}
		}, 1000);
	}

	@Override protected void onResume() {
		super.onResume();

		// The BackgroundMusic flag is shared with other screens. If the music was already started,
		// it is only resumed; otherwise the loop starts and the flag is set.
		if ( music.isPlaying()) {
			SoundAgent.get().resumeClip(music.getName());
		}
		else {
			SoundAgent.get().startLoop(music.getName());
			music.setPlaying(true);
		}
	}

	@Override protected void onPause() {
		// The clip is paused only when the game-sound setting is on.
		if ( Config.get().isGameSound()) {
			SoundAgent.get().pauseClip(music.getName());
		}
		super.onPause();
	}

	private void setupComponents() {
		ControlBarUtil.init(this,music);
		updateBaseInfo();
		updateMatchCups();
		calcPlayingTime();
		updateCareers();
		setIntroCloseHandler();
	}

	private void updateBaseInfo() {
		CareerManager careerMgr = new CareerManager(this);
		RoleCenter roleCenter = new RoleCenter(this);
		List<Bitmap> icons = roleCenter.getHeadIcons();
		Role hum = roleCenter.getHumanRole();

		ImageView headIcon = (ImageView) findViewById(R.id.head_icon);
		// The role's icon index selects from the list returned by getHeadIcons, so it must lie
		// within that list.
		headIcon.setImageBitmap( icons.get(hum.getIconIndex()));

		TextView nickName = (TextView) findViewById(R.id.nick_name);
		nickName.setText(hum.getName());

		TextView sex = (TextView) findViewById(R.id.sex);
		sex.setText(hum.isMale()?R.string.male:R.string.female);

		TextView area = (TextView) findViewById(R.id.area);
		area.setText(hum.getArea());

		TextView wealth = (TextView) findViewById(R.id.wealth);
		wealth.setText(String.valueOf(hum.getWealth()));

		TextView level = (TextView) findViewById(R.id.level);
		level.setText(LevelDefine.getLevelName(hum.getLevel()));

		TextView winRate = (TextView) findViewById(R.id.win_rate);
		// The rate is scaled by 100 and printed with two decimals, so 0.4567 is shown as "45.67%".
		float rate = roleCenter.getHumanWinRate()*100;
		winRate.setText(String.format("%.2f%%", rate));

		TextView exp = (TextView) findViewById(R.id.exp);
		exp.setText(String.valueOf(hum.getExp()));

		TextView careerPoints = (TextView) findViewById(R.id.career_points);
		careerPoints.setText(String.valueOf(careerMgr.sumCareerPoints()));
	}

	private void updateMatchCups() {
		CareerManager careerMgr = new CareerManager(this);

		TextView golden = (TextView) findViewById(R.id.golden);
		golden.setText(String.valueOf(careerMgr.getGoldenCount()));

		TextView silver = (TextView) findViewById(R.id.silver);
		silver.setText(String.valueOf(careerMgr.getSilverCount()));

		TextView copper = (TextView) findViewById(R.id.copper);
		copper.setText(String.valueOf(careerMgr.getCopperCount()));
	}

	private void calcPlayingTime() {
		TextView startTime = (TextView) findViewById(R.id.start_time);
		TextView endTime = (TextView) findViewById(R.id.end_time);

		RoleCenter roleCenter = new RoleCenter(this);
		// Playing time is divided by 1440, the minutes in a day, so 2160 gives 1.5 days. The
		// labels then show the whole days below and above: 1 and 2.
		float dtime = roleCenter.sumPlayingTime() / 1440.f;  //  1440=24*60，每天的时间

		int l = (int) dtime;
		int h = l+1;
		startTime.setText(String.valueOf(l));
		endTime.setText(String.valueOf(h));

		ImageView dayTime = (ImageView) findViewById(R.id.pc_game_time);
		Drawable d = GameContext.get().getApp().getContext().
				getResources().getDrawable(R.drawable.game_time_schedule);
		// The drawable is bounded to the computed width and a height of 14, and the same width is
		// set as the view's minimum width.
		int width = getTimeWidth(dtime);
		d.setBounds(0, 0, width, 14); 
		dayTime.setMinimumWidth(width);
		dayTime.setBackgroundDrawable(d);
		dayTime.invalidate();
	}

	private int getTimeWidth(float dtime) {
		// Only the fraction of the current day sets the width, with a floor of 0.1. For example,
		// 1.5 days gives 0.5 and 261.8 × 0.5 = 130 after truncation, while 2.03 or a whole 2.0
		// gives 0.1 and 26.
		float adjtime = dtime % 1f;
		if ( adjtime < 0.1f) {
			adjtime = 0.1f;
		}

		//  按当天已过去的比例计算进度条宽度，最少按0.1计算
		return (int)(261.8*adjtime);
	}

	/**
	 * 更新游戏成就
	 */
	private void updateCareers() {
		GridView gridView = (GridView) findViewById(R.id.careers_grid);
		gridView.setAdapter(new CareersAdapter(this));
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				onGridItemClicked(parent, view, position);
			}
		});
	}

	/// 成就介绍界面关闭事件处理
	private void setIntroCloseHandler() {
		final View introduceLayout = findViewById(R.id.introduce_layout);
		introduceLayout.setOnTouchListener(new View.OnTouchListener() {
			@SuppressWarnings("deprecation")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes the touch, so the tap that closes the panel does not
				// reach views underneath it.
				introduceLayout.setVisibility(View.INVISIBLE);
				return true;
			}
		});
	}

	/// 机关界面消失
	@SuppressWarnings("deprecation")
	@Override public boolean onTouchEvent(MotionEvent event) {
		// An Activity receives this only for touches that no view consumed, so a press on empty
		// space hides the panel.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			View introLayout = findViewById(R.id.introduce_layout);
			introLayout.setVisibility(View.INVISIBLE);
		}
		return super.onTouchEvent(event);
	}

	/// 显示机关简介
	private void onGridItemClicked(AdapterView<?> parent, View view, int position) {
		View introLayout = findViewById(R.id.introduce_layout);
		final ImageView image = (ImageView) introLayout.findViewById(R.id.image);
		final TextView title = (TextView) introLayout.findViewById(R.id.title);
		final TextView introduce = (TextView) introLayout.findViewById(R.id.introduce);
		final TextView progressDesc = (TextView) introLayout.findViewById(R.id.progress_desc);

		if (lastGridItemView != null) {
			// Resource 0 removes the previous cell's highlight background.
			lastGridItemView.setBackgroundResource(0);
		}
		view.setBackgroundResource(R.drawable.career_selected);
		lastGridItemView = view;

		CareerManager careerMgr = new CareerManager(this);
		// The adapter's items are Career.Id values, which are used to look up the full Career in
		// the manager.
		Career.Id id = (Career.Id) parent.getItemAtPosition(position);
		Career career = careerMgr.findCareer(id);
		introLayout.setVisibility(View.VISIBLE);
		
		Bitmap icon = BitmapUtils.loadResource(this, id.getIconId());
		image.setImageBitmap(icon);
		title.setText(String.format("%s (%d点)", career.getName(), career.getPoints()));
		introduce.setText(career.getDescription());
		
		/// 当机关完成时显示完成时间，否则显示进度
		Career.Progress progress = career.getProgress();
		// A finished career shows its finish stamp. An unfinished one with a positive total step
		// count shows finished/total as integers. Otherwise the text is emptied, so the previous
		// career's text does not linger.
		if ( career.isFinished()) {
			DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			progressDesc.setText(getString(R.string.career_got_stamp, formatter.format(career.getFinishStamp())));
		}
		else if ( progress.getTotalStep() > 0) {
			progressDesc.setText(getString(R.string.career_got_progress, (int)progress.getFinishStep(), (int)progress.getTotalStep()));
		}
		else {
			progressDesc.setText("");
		}
	}
}
