/*
 * Main activity that hosts scenes on one MahjongView surface and implements App for the scene
 * providers. Providers sit on a stack whose top is the current one. Switching pauses the old top,
 * runs the new top's lifecycle and asks the view to animate the change, and going back pops the
 * stack. Activity lifecycle calls are forwarded to the top provider. The activity also records
 * login and logout with the player's wealth, binds the sound agent, and starts or pauses the
 * looping background music. Background work runs on a cached thread pool that is shut down on
 * pause and recreated when next needed.
 */
package cn.w38s.mahjong;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;

import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.model.GameContext;
import cn.w38s.mahjong.model.data.LoginInfo;
import cn.w38s.mahjong.model.role.RoleCenter;
import cn.w38s.mahjong.scene_provider.MainEntry;
import cn.w38s.mahjong.sound.SoundAgent;
import cn.w38s.mahjong.ui.MjResources;
import cn.w38s.mahjong.ui.displayable.ControlBar;
import cn.w38s.mahjong.ui.displayable.widget.BitmapDisplayable;
import cn.w38s.mahjong.ui.displayable.widget.ButtonDisplayable;

import java.util.Iterator;
import java.util.Stack;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Mahjong extends ActivityBase implements App {
  public static final String SAVED_MATCH_FILE = "match_game.dat";
  public static final String SAVED_GAME_FILE = "normal_game.dat";

  /**
   * Navigation history, seeded in onCreate with a single MainEntry.
   */
  private Stack<SceneProvider> providerStack;
  private MahjongView view;
  private ExecutorService executorService;
  private BackgroundMusic music;
  private ControlBar controlBar;

  /**
   * Order for the new provider: the old top gets onPause, then push, onCreate, onResume and the
   * animated switch. Entering a MainEntry first clears the history, so back from it exits.
   */
  public synchronized void intent(SceneProvider sceneProvider) {
    providerStack.peek().onPause();
    if (sceneProvider instanceof MainEntry) {
      providerStack.clear();
    }
    providerStack.push(sceneProvider);
    sceneProvider.onCreate(this);
    // onCreate may already have moved to another provider; stop if this one is no longer on top.
    if (providerStack.peek() != sceneProvider) return;
    sceneProvider.onResume();
    // Same as above.
    if (providerStack.peek() != sceneProvider) return;
    switchToScene(sceneProvider);
  }

  /**
   * For MainEntry this drops every provider that is not a MainEntry and reuses the MainEntry left
   * on the stack. A new instance is created only when the stack ends up empty.
   */
  public void intent(Class<? extends SceneProvider> sceneProvider)
      throws IllegalAccessException, InstantiationException {
    providerStack.peek().onPause();
    if (sceneProvider == MainEntry.class) {
      // Removal goes through the iterator so the stack can be changed while it is walked.
      for (Iterator<SceneProvider> it = providerStack.iterator(); it.hasNext(); ) {
        SceneProvider next = it.next();
        if (!(next instanceof MainEntry)) it.remove();
      }
    }
    // The stack is empty here only if no MainEntry remained. The fresh instance then gets onCreate
    // before the onResume below.
    if (providerStack.size() == 0) {
      providerStack.push(sceneProvider.newInstance());
      providerStack.peek().onCreate(this);
    }
    SceneProvider provider = providerStack.peek();
    provider.onResume();
    switchToScene(provider);
  }

  public synchronized void intentActivity(Class<?> activityClass) {
    Intent intent = new Intent();
    intent.setClass(this, activityClass);
    startActivity(intent);
  }
  @Override
  public Context getContext() {
    return Mahjong.this;
  }
   /**
    * Back and menu both go through handBack and are consumed. Other keys keep the default
    * handling.
    */
   @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
    switch (keyCode) {
      case KeyEvent.KEYCODE_BACK:
      case KeyEvent.KEYCODE_MENU:
        handBack();
        break;

      default:
        return super.onKeyDown(keyCode, event);
    }
    return true;
  }

  public void submit(final Runnable runnable) {
    ensureExecutorService();
    // The pool is recreated if onPause shut it down, so submit still works after a pause.
    executorService.execute(runnable);
  }

  public void postDialog(final Scene dialog) {
    view.showDialog(dialog);
  }

  public void cancelDialog() {
    view.dismissDialog();
  }

  public MahjongView getRender() {
    return view;
  }

  public synchronized void exit() {
    finish();
  }

  /**
   * Builds a drawn ControlBar whose sound state matches Config, binds its listeners, and passes it
   * to the view, which slides it in.
   */
  public void initControlBar() {
    controlBar = new ControlBar(Config.get().isGameSound());
    bindControlBarAction();
    view.setupControlBar(controlBar);
  }

  /**
   * Called when the activity is first created.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Records a login with the human role's current wealth. onDestroy records the matching logout.
    logLoginIn();

    ensureExecutorService();
    GameContext.build(this);
    providerStack = new Stack<SceneProvider>();
    view = new MahjongView(this);
    view.setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
    setContentView(view);
    // The stack starts with one MainEntry. It is shown directly through showScene, without the
    // switch animation used later.
    ensureSceneProvider();
    SceneProvider currentSceneProvider = providerStack.peek();
    currentSceneProvider.onCreate(this);
    view.showScene(currentSceneProvider);
    // The sound agent is bound here and unbound in onDestroy.
    SoundAgent.build(this).bind();
    music = BackgroundMusic.MUSIC;
    // Clearing the flag makes the first delayed start in onResume begin the loop rather than
    // resume a clip.
    music.setPlaying(false);
  }

  @Override
  protected void onResume() {
    super.onResume();
    ensureExecutorService();
    // On every return to the foreground the top provider resumes, its scene regains focus, and the
    // control bar is rebound.
    SceneProvider provider = providerStack.peek();
    provider.onResume();
    provider.getScene().onGetFocus();
    updateControlBar();
    // Config is built here only if none exists yet, before the sound setting is read.
    if (Config.get() == null) Config.build(this);
    boolean gameSoundOn = Config.get().isGameSound();
    if (gameSoundOn) {
      // Music starts 500 ms later on the main thread. The playing flag chooses between resuming
      // the clip and starting a fresh loop.
      new Handler().postDelayed(new Runnable() {
        public void run() {
          if (music.isPlaying()) {
            SoundAgent.get().resumeClip(music.getName());
          } else {
            SoundAgent.get().startLoop(music.getName());
            music.setPlaying(true);
          }
        }
      }, 500);
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    if (!providerStack.isEmpty()) {
      providerStack.peek().onPause();
    }
    // shutdownNow interrupts running tasks and drops queued ones without waiting.
    // ensureExecutorService builds a new pool on resume or submit.
    executorService.shutdown();
    executorService.shutdownNow();
    // Paused only with sound enabled, the same condition onResume uses to restart it.
    if (Config.get().isGameSound()) {
      SoundAgent.get().pauseClip(music.getName());
    }
  }

  @Override
  protected void onDestroy() {
    // Drawing is stopped first, before super.onDestroy runs.
    view.ensurePainterStopped();
    super.onDestroy();
    // A new RoleCenter reads the human role's wealth again for the logout record.
    RoleCenter roleCenter = new RoleCenter(this);
    int userWealth = roleCenter.getHumanRole().getWealth();
    LoginInfo.getInstance().loginOut(this, userWealth);
    SoundAgent.get().unbind();
  }

  private void ensureSceneProvider() {
    providerStack.push(new MainEntry());
  }

  private void ensureExecutorService() {
    // The cached pool creates threads on demand and reuses idle ones.
    if (executorService == null || executorService.isShutdown())
      executorService = Executors.newCachedThreadPool();
  }

  private void logLoginIn() {
    RoleCenter roleCenter = new RoleCenter(this);
    int userWealth = roleCenter.getHumanRole().getWealth();
    LoginInfo.getInstance().loginIn(this, userWealth);
  }

  private void switchToScene(SceneProvider sceneProvider) {
    view.switchToScene(sceneProvider);
    updateControlBar();
  }

  private void updateControlBar() {
    if (controlBar != null) {
      controlBar.updateSoundStatues(Config.get().isGameSound());
      bindControlBarAction();
    }
  }

  /**
   * The top provider is asked first. If its onBackPressed returns true the press is consumed;
   * otherwise back pops the stack.
   */
  private synchronized void handBack() {
    SceneProvider provider = providerStack.peek();
    if (!provider.onBackPressed()) {
      back();
    }
  }

  /**
   * With one provider or none left, the activity exits. Popping a MainEntry clears the stack and
   * exits too, so providers below it are not shown. Otherwise the popped provider pauses and the
   * new top resumes and animates in. For example, [MainEntry, A, B] pops B and shows A.
   */
  public synchronized void back() {
    int providerCount = providerStack.size();
    if (providerCount <= 1) {
      exit();
      return;
    }
    SceneProvider current = providerStack.pop();
    if (current instanceof MainEntry) {
      providerStack.clear();
      exit();
      return;
    }
    current.onPause();
    SceneProvider provider = providerStack.peek();
    provider.onResume();
    switchToScene(provider);
  }

  /**
   * Runs again on each scene switch and resume through updateControlBar, replacing the listeners
   * on the same two buttons.
   */
  private void bindControlBarAction() {
    final ButtonDisplayable soundButton = controlBar.getSoundButton();
    final ButtonDisplayable backButton = controlBar.getBackButton();
    ButtonDisplayable.OnHoverListener onHoverListener = new ButtonDisplayable.OnHoverListener() {
      public void onGetHover(ButtonDisplayable button) {
        // The highlight is added only when the bar has no animation set.
        if (controlBar.getAnimation() == null) {
          Bitmap bitmap = MjResources.get().getBitmap(R.drawable.cycle_hover_layer);
          // Fixed highlight spots in game coordinates: (860, 711) for sound and (924, 711) for
          // back.
          Point position = button == soundButton ? new Point(860, 711) : new Point(924, 711);
          BitmapDisplayable highlight = new BitmapDisplayable(bitmap, position);
          // Shown as a toast on the top scene. onLoseHover marks it removable.
          view.postToast(highlight);
        }
      }

      public void onLoseHover(ButtonDisplayable button) {
        view.cancelToast();
      }
    };
    soundButton.setOnHoverListener(onHoverListener);
    backButton.setOnHoverListener(onHoverListener);
    soundButton.setOnClickListener(new ButtonDisplayable.OnClickListener() {
      public void onClick(ButtonDisplayable pressedButton) {
        onSoundButtonClicked();
      }
    });
    backButton.setOnClickListener(new ButtonDisplayable.OnClickListener() {
      public void onClick(ButtonDisplayable pressedButton) {
        handBack();
      }
    });
  }

  /**
   * Same toggle as the layout-based sound button, but it updates the drawn ControlBar and plays no
   * click.
   */
  private void onSoundButtonClicked() {
    boolean isSoundOn = Config.get().isGameSound();
    Config.get().setGameSound(!isSoundOn);
    if (isSoundOn) {
      SoundAgent.get().stopClip(music.getName());
      music.setPlaying(false);
    } else {
      SoundAgent.get().startLoop(music.getName());
      music.setPlaying(true);
    }
    controlBar.updateSoundStatues(!isSoundOn);
  }
}
