/*
 * Runs a mahjong game on its own thread as a loop of rounds. start() resets the round and launches
 * run(). Each pass of run() resets the scene, binds new or recovered runtime data, seats the
 * players, deals or restores the round and enters the round loop. It then either saves a snapshot
 * (when stopped) or deletes the save file, records level info and asks the subclass through
 * onRoundOver() whether to play again. pause() sets stopFlag, stops the round and interactive,
 * then joins the thread. Subclasses supply the scene, interactive, round and runtime data.
 */
package cn.w38s.mahjong.logic.story;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;

import cn.w38s.mahjong.MahjongView;
import cn.w38s.mahjong.R;
import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.logic.RuntimeData;
import cn.w38s.mahjong.logic.StateInfo;
import cn.w38s.mahjong.logic.career.CareerManager;
import cn.w38s.mahjong.logic.checkout.CheckoutResult;
import cn.w38s.mahjong.logic.player.Player;
import cn.w38s.mahjong.logic.round.Round;
import cn.w38s.mahjong.model.Dir;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.InteractiveAction;
import cn.w38s.mahjong.model.MjEvent;
import cn.w38s.mahjong.model.RoomType;
import cn.w38s.mahjong.model.role.Role;
import cn.w38s.mahjong.scene_provider.GameEntry;
import cn.w38s.mahjong.sound.SoundAgent;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.Displayable;
import cn.w38s.mahjong.ui.displayable.animation.AlphaAnimation;
import cn.w38s.mahjong.ui.displayable.animation.AnimationGroup;
import cn.w38s.mahjong.ui.displayable.animation.DisplayableGroup;
import cn.w38s.mahjong.ui.displayable.animation.TranslateAnimation;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.Toast;
import cn.w38s.mahjong.ui.interactive.FeedbackHandler;
import cn.w38s.mahjong.ui.interactive.Interactive;
import cn.w38s.mahjong.ui.scene.GameScene;
import cn.w38s.mahjong.utils.BitmapUtils;
import cn.w38s.mahjong.utils.FileUtil;
import cn.w38s.mahjong.utils.SleepUtils;
import cn.w38s.mahjong.utils.StorageUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public abstract class Game implements Runnable{

	protected Thread thread;
	
	protected Round round;
	
	protected GameScene scene;
	
	protected Interactive interactive;
	
	/**
	 * True only while the game thread is between recordLevelInfo() and the return of onRoundOver()
	 * in run().
	 */
	protected boolean gameOverState = false;
	
	/**
	 * Volatile because pause() writes it on the caller's thread while the game thread polls it
	 * between steps of run().
	 */
	protected volatile boolean stopFlag;
	
	protected abstract RuntimeData prepareRuntime();
	
	protected abstract GameScene createScene();
	
	protected abstract Interactive createInteractive(GameScene scene);

	protected abstract Round createRound(GameScene scene);
	
	protected abstract RuntimeData recoverRuntime(StateInfo recover);

	/**
	 * The scene is created first because the interactive and the round are both built from it.
	 * These abstract factories run before any subclass field initializers have executed.
	 */
	protected Game()
	{
		scene = createScene();
		interactive = createInteractive(scene);
		round = createRound(scene);
		
	}
	
	/**
	 * Clears the game-over mark and the shared GameContext, resets the scene for a new or resumed
	 * game and restores normal sleep speed, so each pass of run() starts from the same state.
	 */
	private void reset(boolean beginNewGame)
	{
		gameOverState = false;
		GameContext.get().reset();
		
		scene.reset(beginNewGame);
		SleepUtils.setSpeed(1.0f);
		
		System.gc();
		
	}
	
	public GameScene getScene() {
		return scene;
	}

	protected void registerCareerManager(RuntimeData data)
	{
		CareerManager careerManager = new CareerManager(MjResources.getContext());
		data.setRoundObserver(careerManager);
	}
	
	/**
	 * stopFlag is cleared before the thread starts so the while loop in run() is entered.
	 */
	public synchronized void start()
	{
		this.stopFlag = false;
		round.reset();
		
		thread = new Thread(this);
		thread.start();
	}
	
	/**
	 * Only the first call after start() acts; later calls see stopFlag already set. The round and
	 * interactive are interrupted so that blocking waits return, and join() blocks until run() has
	 * left its loop and called resetPlayer().
	 */
	public synchronized void pause()
	{
		if(!stopFlag)
		{
			stopFlag = true;
			round.stop();
      
			interactive.interrupt();
			try {
				thread.interrupt();
				thread.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run() {
		
		
		RoomType roomtype = GameContext.get().getRoomType();
		Config.get().setRoomType(roomtype);
		
		// A null result means there is no usable save file, so the first pass deals a fresh game;
		// a non-null one resumes it.
		StateInfo recover = recover(); 
		boolean beginNewGame = recover == null;
		
		while(!stopFlag)
		{
			// Stays null for a new game; a resumed game passes the saved active state of each seat
			// to sitDown().
			Map<Dir, GameContext.ActiveState> 		 activeMap = null;
			if(!beginNewGame)
			{
				activeMap  = recover.getPlayerMap();
			}
			
			reset(beginNewGame);
			if(beginNewGame)
			{
				round.bindRuntime(prepareRuntime(), recover);
			}
			else
			{
				round.bindRuntime(recoverRuntime(recover), recover);
			}
	 		
			round.sitDown(beginNewGame, activeMap);
			setupCameraButton();
			setupRemindButton();
			
			round.showStartInfo(beginNewGame);
			
			// Stopping during the start info leaves the loop before any deal, so no snapshot is
			// saved and no save file is deleted.
			if(stopFlag)
			{
				break;
			}
			
			if(beginNewGame)
			{
				round.faPai();
			}
			else
			{
				round.recover(recover);
				// The recovered state is dropped so it is applied only once; any later pass deals
				// a new game.
				recover = null;
			}
			if(!stopFlag)
			{
				round.enterLoop();
			}
			
			// An interrupted round is saved for later; a finished one drops its save file
			if(stopFlag)
			{
				if(round.getSnapshot() != null)
				{
					saveRoundSnapshot(round.getSnapshot().toByteArray());
				}
			}
			else
			{
				String gameFile = GameContext.get().getRoomType().isMatch() ? "match_game.dat" : "normal_game.dat";
				StorageUtil.delete(MjResources.getContext(), gameFile);
				round.clearSnapshot();
			}
			
			if(stopFlag)
			{
				break;
			}
			
			// The round finished without a stop: level info is recorded and the subclass decides
			// what comes next.
			gameOverState = true;
			round.recordLevelInfo();
			
			InteractiveAction interactiveAction = onRoundOver();
			gameOverState = false;
			
			// Any action other than GoOn or Retry ends the loop, including the null that
			// waitFeedback() returns after a stop.
			boolean jumpTo = callBackForJump(interactiveAction);
			if(jumpTo)
			{
				break;
			}
			
			beginNewGame = true;
		}
		
		// Reached on both a stop and a jump, so player state and sleep speed are always restored
		// before the thread ends.
		round.resetPlayer();
		SleepUtils.setSpeed(1.0f);
	}
	
	private void setupCameraButton()
	{
		ButtonDisplayable camera = scene.getCameraButton();
		camera.setOnClickListener(new ButtonDisplayable.OnClickListener() {
			
			@Override
			public void onClick(ButtonDisplayable btn) {
				captureScreen();
			}
		});
		
		bindCameraHover(camera);
	}
	
	/**
	 * Hovering posts the layer from createHoverLayer() as a toast on the render view; losing hover
	 * cancels it.
	 */
	protected void bindCameraHover(ButtonDisplayable camera)
	{
		camera.setOnHoverListener(new ButtonDisplayable.OnHoverListener(){

			@Override
			public void onGetHover(ButtonDisplayable btn) {
				Displayable hoverEffect = createHoverLayer(btn);
				GameContext ctx = GameContext.get();
				
				MahjongView render =  ctx.getApp().getRender();
				render.postToast(hoverEffect);
			}

			@Override
			public void onLoseHover(ButtonDisplayable btn) 
			{
				GameContext ctx = GameContext.get();
				MahjongView render =  ctx.getApp().getRender();
				render.cancelToast();
			}
		});
	}
	
	/**
	 * Builds the camera tip layer: the ring background at (30, 0) and the hidden text tip at (0,
	 * 60), in a group anchored 20 px to the right of the button. The group is as wide as the wider
	 * child and tall enough to hold the tip; for a 20 px high tip that is 60 + 20 = 80. The tip
	 * becomes visible through a translate-plus-alpha animation.
	 */
	private Displayable createHoverLayer(ButtonDisplayable btn)
	{
		String tipStr = MjResources.getString(R.string.camera);
		
		Bitmap bitmap = MjResources.get().getBitmap(R.drawable.cycle_hover_layer);
		BitmapDisplayable cylceBg = new BitmapDisplayable(bitmap, new Point(30, 0));
		
		Bitmap tipBitmap = MjResources.createTips(tipStr, Color.WHITE);
		BitmapDisplayable tips = new BitmapDisplayable(tipBitmap, new Point(0,60));
		tips.setVisible(false);
		
		AnimationGroup animaGroup = new AnimationGroup();
		animaGroup.addAnimation(new TranslateAnimation(300, 0, 0, -30, 0));
		animaGroup.addAnimation(new AlphaAnimation(300, 0, 1.0f));
		
		int width 	= Math.max(cylceBg.getWidth(), tips.getWidth());
		int height 	= tips.getPosition().y + tips.getHeight();
		
		DisplayableGroup<Displayable> hoverLayer = new DisplayableGroup<Displayable>(width, height, true);
		Point btnPos = btn.getPosition();
		hoverLayer.getPosition().set(btnPos.x + 20, btnPos.y);
		
		hoverLayer.addChild(cylceBg, tips);
		
		tips.startAnimation(animaGroup, 200);
		
		return hoverLayer;
	}
	
	private void setupRemindButton()
	{
		ButtonDisplayable remind = scene.getRemindButton();
		remind.setOnClickListener(new ButtonDisplayable.OnClickListener() {
			
			@Override
			public void onClick(ButtonDisplayable btn) {
				remindRule();
			}
		});
	}
	
	protected abstract InteractiveAction onRoundOver();

	
	protected void onCheckoutOver(CheckoutResult result)
	{
	}
	
	/**
	 * Deep-copies each seat's role so that later changes to the live roles do not alter the
	 * backup. If cloning fails, the map holds only the seats copied before the failure.
	 */
	protected Map<Dir, Role> backUpRoleInfo()
	{
		Map<Dir, Role> info = new HashMap<Dir, Role>(4);
		GameContext ctx = GameContext.get();
		try
		{
			for(Dir dir : Dir.values())
			{
				Role role = ctx.getPlayer(dir).getRole();
				Role newRole = role.clone();
				info.put(dir, newRole);
			}
		}
		catch(CloneNotSupportedException err)
		{
			err.printStackTrace();
		}
		return info;
	}
	
	/**
	 * Returns null if the game was stopped before the wait or during the one-second pause after
	 * the feedback arrives.
	 */
	protected InteractiveAction waitFeedback()
	{
		InteractiveAction action = null;
		if(!stopFlag)
		{
			MjEvent event = interactive.waitFeedback();
			SleepUtils.sleep(1000);
			if(!stopFlag)
			{
				action = event.action;
			}
		}
		
		return action;
	}
	
	/**
	 * Feeds a synthetic GoOn event to the scene's feedback handler, as if the player had tapped
	 * continue, and then closes the checkout panel.
	 */
	protected void continueGame()
	{
		MjEvent event = new MjEvent();
		event.action = InteractiveAction.GoOn;
		
		FeedbackHandler feedbackHandler = scene.getFeedbackHandler();
		feedbackHandler.onFeedback(scene, event);
		
		scene.dismissCheckOutPanel();
	}
	
	private boolean callBackForJump(InteractiveAction interactiveAction)
	{
		// Tells run() whether to leave its loop; see the call site for which actions count.
		return interactiveAction != InteractiveAction.GoOn && interactiveAction != InteractiveAction.Retry;
	}
	
	/**
	 * A match save is returned whatever its stored room type. A normal save whose room type
	 * differs from the current one is deleted and ignored.
	 */
	private StateInfo recover()
	{

		StateInfo info = null;
		Context ctx = MjResources.getContext();
		RoomType roomType = GameContext.get().getRoomType();
		if(roomType.isMatch())
		{
			if(StorageUtil.exists(ctx, "match_game.dat"))
			{
				info = (StateInfo)StorageUtil.read(ctx, "match_game.dat");
			}
		}
		else
		{
			if(StorageUtil.exists(ctx, "normal_game.dat"))
			{
				info = (StateInfo)StorageUtil.read(ctx, "normal_game.dat");
				if(roomType != info.getRoomType())
				{
					StorageUtil.delete(ctx, "normal_game.dat");
					info = null;
				}
			}
		}
		

		return info;
	}
	
	/**
	 * The pending delete flags take priority over saving: the first one set deletes its file, is
	 * cleared and returns false without writing. Only one flag is handled per call. With neither
	 * flag set, the data is written to the file for the current room type.
	 */
	private boolean saveRoundSnapshot(byte[] data)
	{
		Context ctx = MjResources.getContext();
		if(GameEntry.deleteMatchGameFlag)
		{
			StorageUtil.delete(ctx, "match_game.dat");
			GameEntry.deleteMatchGameFlag = false;
			return false;
		}
		else if(GameEntry.deleteNormalGameFlag)
		{
			StorageUtil.delete(ctx, "normal_game.dat");
			GameEntry.deleteNormalGameFlag = false;
			return false;
		}
		else
		{
			RoomType type = GameContext.get().getRoomType();
			String  file  = type.isMatch() ? "match_game.dat" : "normal_game.dat";
			return StorageUtil.save(ctx, file, data);
		}
		
	}
	
	
	/**
	 * expLevelInfo holds the levels before the update at indexes 0 to 3 (player, Right, Inside,
	 * Left) and after it at 4 to 7. Each changed level triggers an animation, and the final sleep
	 * uses the last wait set. If only Right and Left change, the game thread waits 2500 ms; if the
	 * player also changes, it waits 4500 ms.
	 */
	public void upgradeLevel()
	{
		int waitTime = 0;
		round.upgradeLevel();

		// Show the NPCs' level-ups.
		Map<Dir, Player> playerMap = GameContext.get().getRuntime().getPlayerMap();
		if(round.expLevelInfo[1] != round.expLevelInfo[5])
		{
			round.showNPCUpgrade(Dir.Right, playerMap.get(Dir.Right).getRole().getId(), round.expLevelInfo[5]);
			waitTime = 2500;
		}
		
		if(round.expLevelInfo[2] != round.expLevelInfo[6])
		{
			round.showNPCUpgrade(Dir.Inside, playerMap.get(Dir.Inside).getRole().getId(), round.expLevelInfo[6]);
			waitTime = 2500;
		}
		
		if(round.expLevelInfo[3] != round.expLevelInfo[7])
		{
			round.showNPCUpgrade(Dir.Left, playerMap.get(Dir.Left).getRole().getId(), round.expLevelInfo[7]);
			waitTime = 2500;
		}
		
		// Show the player's level-up.
		if(round.expLevelInfo[0] != round.expLevelInfo[4])
		{
			round.showPlayerUpgrade();
			waitTime = 4500;
		}
		
		SleepUtils.sleep(waitTime);
	}
	
	/**
	 * Runs on a separate thread so the click handler returns at once. The frame is copied into a
	 * screen-sized RGB_565 bitmap before the sound, animation and toast, and the PNG is written
	 * last.
	 */
	protected void captureScreen()
	{
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				GameContext ctx = GameContext.get();
				MahjongView render =  ctx.getApp().getRender();
				
				Bitmap bitmap = Bitmap.createBitmap(ScreenDefine.WIDTH, ScreenDefine.HEIGHT, Bitmap.Config.RGB_565);
				render.buildSnapshot(bitmap);
				
				SoundAgent.get().play("camera", null);
				
				scene.startCameraAnimation();
				
				scene.addChild(Toast.create(MjResources.getString(R.string.screensnap_saved)));
				
				savePng(bitmap);
			}
		}).start();
	}
	
	protected void remindRule()
	{
		scene.remindRule();
	}
	
	/**
	 * The time is formatted as month-day hour_minute_second and placed into the file-name format
	 * string, and the file is written under FileUtil.docPath().
	 */
	protected void savePng(Bitmap bitmap)
	{
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH_mm_ss", Locale.CHINA);
		String time = dateFormat.format(new Date());
		String filename = String.format(MjResources.getString(R.string.screenshot_name_formater), time);
		File   file = new File(FileUtil.docPath(), filename);
		BitmapUtils.writePng(bitmap, file);
	}

	public Round getRound()
	{
		return round;
	}

	public boolean isGameOverState() {
		return gameOverState;
	}

	public boolean isStopFlag() {
		return stopFlag;
	}
}
