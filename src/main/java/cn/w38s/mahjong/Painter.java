/*
 * Runs a background drawing loop that locks the SurfaceHolder's canvas, draws the scenes in list
 * order, then the shared control bar, then an optional dialog over a dimmed layer, and posts the
 * frame. The scene list is copy-on-write, so draw() iterates a snapshot while scenes are added,
 * cleared or removed. Scenes flagged removable are dropped during the next draw pass. start()
 * launches the loop and stop() joins it, and the loop also ends when the canvas cannot be locked.
 * A dialog is only cleared after its exit animation finishes.
 */
package cn.w38s.mahjong;

import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

import cn.w38s.mahjong.ui.displayable.ControlBar;
import cn.w38s.mahjong.ui.displayable.Displayable;
import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.ui.displayable.animation.AlphaAnimation;
import cn.w38s.mahjong.ui.displayable.animation.Animation;
import cn.w38s.mahjong.ui.displayable.animation.AnimationGroup;
import cn.w38s.mahjong.ui.displayable.animation.ScaleAnimation;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 主画布的管理者
 * 
 * 具备以下功能：
 *    加入场景
 *    删除场景
 *    启动绘制
 */
public class Painter implements Runnable {

	private static final String TAG = "Painter";

	private SurfaceHolder  surfaceHolder;

	private Thread paintThread;
	/**
	 * Volatile so the paint thread sees the value that stop() writes from the calling thread.
	 */
	private volatile boolean stopFlag;

	/// 场景列表
	private List<Scene> sceneList;

	/// 所有场景都有的控制栏
	private ControlBar controlBar;

	/// 对话是极特殊的场景，绘制在所有场景之上
	private Scene dialog;

	public Painter(SurfaceHolder surface) {
		surfaceHolder = surface;
		// Copy-on-write lets draw() remove scenes inside its own for-each loop without a
		// ConcurrentModificationException.
		sceneList = new CopyOnWriteArrayList<Scene>();
	}

	public void setupControlBar(ControlBar cb) {
		controlBar = cb;
	}

	public void showDialog(Scene dlg) {
		dialog = dlg;
		if ( dlg != null) {
			dlg.setVisible(false);

			// The enter animation runs two parts together for 300 ms: alpha 0 to 1, and scale 0.5
			// to 1 on both axes.
			AnimationGroup animationGroup = new AnimationGroup();
			animationGroup.addAnimation(new AlphaAnimation(300, 0f, 1f));
			animationGroup.addAnimation(new ScaleAnimation(300, 0.5f, 1f, 0.5f, 1f));
			dlg.startAnimation(animationGroup);
		}
	}

	public void dismissDialog() {
		// Captured in a final local so the listener hides this exact dialog. The field is nulled
		// only when the 200 ms exit animation ends, so the dialog keeps being drawn while it fades
		// out.
		final AbstractDisplayable theDialog = dialog;
		if ( theDialog != null) {
			AnimationGroup animationGroup = new AnimationGroup();
			animationGroup.addAnimation(new AlphaAnimation(200, 1f, 0f));
			animationGroup.addAnimation(new ScaleAnimation(200, 1f, 0.8f, 1f, 0.8f));
			animationGroup.setListener(new Animation.AnimationListener() {
				@Override public void onAnimationEnd(AbstractDisplayable object) {
					theDialog.setVisible(false);
					dialog = null;
				}
			});
			theDialog.startAnimation(animationGroup);
		}
	}

	public void start() {
		stopFlag = false;
		paintThread = new Thread(this);
		paintThread.start();
	}

	public void stop() {
		// Repeated calls skip the join. join() blocks the caller until the loop sees the flag, so
		// calling this from the paint thread itself would wait forever.
		if ( !stopFlag) {
			stopFlag = true;
			try {
				if ( paintThread != null) {
					paintThread.join();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 清空所有场景
	 */
	public void reset() {
		sceneList.clear();
	}

	/**
	 * 绘制循环
	 */
	@Override public void run() {
		/// for calc fps
		int fps = 0;
		long lastUpdate = 0;

		/// loop here
		while ( !stopFlag) {
			try {
				// A true result means lockCanvas returned null, so the loop ends without stopFlag
				// being set.
				if (drawRound()) {
					break;
				}
			} catch (Exception e) {
				Log.e(TAG, e.toString());
			}

			fps ++;
			// lastUpdate starts at 0, so the first pass resets the counter. After that it resets
			// once more than 1000 ms have passed.
			if ( System.currentTimeMillis() - lastUpdate > 1000) {
				fps = 0;
				lastUpdate = System.currentTimeMillis();
			}
		}
	}

	private boolean drawRound() {
		Canvas canvas = null;
		try {
			/// 获取该Canvas的独占，获取失败时结束绘制循环
			canvas = surfaceHolder.lockCanvas();
			if (canvas == null) {
				return true;
			}
			draw(canvas);
		} finally {
			/// 释放该Canvas的独占锁，当一切都准备好了的时候显示
			if (canvas != null) {
				// Posting happens in finally, so the canvas is released even when draw() throws.
				// run() then logs the exception and keeps looping.
				surfaceHolder.unlockCanvasAndPost(canvas);
			}
		}
		return false;
	}

	public void addScene(Scene scene) {
		sceneList.add(scene);
	}

	public void addScene(int pos, Scene scene) {
		sceneList.add(pos, scene);
	}

	public boolean contains(Scene scene) {
		return sceneList.contains(scene);
	}

	public Scene topScene() {
		// The dialog takes precedence. Otherwise the last list entry is on top, because draw()
		// paints in list order.
		return dialog != null ? dialog :
			(sceneList.size() == 0 ? null : sceneList.get(sceneList.size()-1));
	}

	/**
	 * 保证场景中只有一个活动的场景，其它都关闭掉
	 * @return 只剩下的那个场景
	 */
	public Scene ensureOnlyOneScene() {
		int sz = sceneList.size();
		if ( sz == 0) {
			return null;
		}
		Scene ret = sceneList.get(sz-1);
		// Every scene except the last is only flagged here, and draw() removes the flagged ones on
		// its next pass. For example, with 3 scenes, indices 0 and 1 are flagged and index 2 is
		// returned.
		for ( int i=0; i<sz-1; ++i) {
			Scene sc = sceneList.get(i);
			sc.setRemovable(true);
		}
		return ret;
	}

	protected void draw(Canvas canvas) {
		for ( Scene scene : sceneList) {
			if ( scene.removable()) {
				sceneList.remove(scene);
				continue;
			}
			scene.draw(canvas);
		}
		if ( controlBar != null) {
			controlBar.draw(canvas);
		}
		Displayable theDialog = dialog;
		if ( theDialog != null) {
			// Half-transparent black is painted over all scenes and the control bar before the
			// dialog, dimming everything beneath it.
			canvas.drawColor(0x7f000000);
			theDialog.draw(canvas);
		}
	}
}
