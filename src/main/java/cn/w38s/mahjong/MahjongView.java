/*
 * SurfaceView that draws the game through a Painter and routes input into it. Touch and hover
 * positions are scaled from device pixels to the ScreenDefine game size. An open dialog gets them,
 * shifted by its centring offset; otherwise the ControlBar gets them, and the top scene gets them
 * if the bar does not consume them. A scene switch is a chain: the control bar slides, and when
 * that ends it slides back in while the old scene fades out and is removed and the new one scales
 * and fades in, taking focus at the end. The Painter starts and stops with the surface, and toasts
 * and dialogs are layered on it.
 */
package cn.w38s.mahjong;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import cn.w38s.mahjong.ui.ScreenDefine;
import cn.w38s.mahjong.ui.displayable.ControlBar;
import cn.w38s.mahjong.ui.displayable.Displayable;
import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;
import cn.w38s.mahjong.ui.displayable.animation.AlphaAnimation;
import cn.w38s.mahjong.ui.displayable.animation.Animation;
import cn.w38s.mahjong.ui.displayable.animation.AnimationGroup;
import cn.w38s.mahjong.ui.displayable.animation.ScaleAnimation;
import cn.w38s.mahjong.ui.displayable.animation.TranslateAnimation;

/**
 * Display component.
 *
 */
public class MahjongView extends SurfaceView implements SurfaceHolder.Callback {
  /**
   * Started in surfaceCreated. Stopped in surfaceDestroyed or ensurePainterStopped.
   */
  protected Painter painter;
  protected ControlBar controlBar;

  /**
   * Non-null while a dialog is open. Input then goes only to the dialog.
   */
  private Displayable dialog;
  private Displayable toast;
  /**
   * Centring offsets of the open dialog, subtracted from input so the dialog receives coordinates
   * relative to its own origin.
   */
  private int dialogOffsetX;
  private int dialogOffsetY;

  public MahjongView(Context context) {
    super(context);
    SurfaceHolder holder = getHolder();
    painter = new Painter(holder);

    holder.addCallback(this);

    // Surface format with an alpha channel.
    holder.setFormat(PixelFormat.RGBA_8888);
    dispatchHover();
  }

  /**
   * Scales touches to the 1024x768 game space and dispatches them to the dialog,
   * the {@link ControlBar} or the top scene.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event) {
    DisplayMetrics dm = getResources().getDisplayMetrics();
    // Example with a 1024x768 game space: on a 2048x1536 display, a touch at (1024, 768) becomes
    // (512, 384).
    event.setLocation(event.getX() * ScreenDefine.WIDTH / dm.widthPixels, event.getY() * ScreenDefine.HEIGHT / dm.heightPixels);
    if (dialog != null) {
      event.setLocation(event.getX() - dialogOffsetX, event.getY() - dialogOffsetY);
      dialog.onTouchEvent(event);
    } else if (controlBar == null || !controlBar.onTouchEvent(event)) {
      Displayable topScene = painter.topScene();
      topScene.onTouchEvent(event);
    }
    return true;
  }

  public void surfaceCreated(SurfaceHolder surfaceHolder) {
    painter.start();
  }

  public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    // Fixes the surface buffer at game size, so the painter draws in game coordinates and the
    // system scales the buffer to the view.
    surfaceHolder.setFixedSize(ScreenDefine.WIDTH, ScreenDefine.HEIGHT);
  }

  public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
    painter.stop();
  }

  public void reset() {
    painter.reset();
  }

  /**
   * Replaces any previous bar both here and in the painter.
   */
  public synchronized void setupControlBar(ControlBar controlBar) {
    this.controlBar = controlBar;
    painter.setupControlBar(controlBar);

    // Slide the control bar in.
    this.controlBar.setVisible(false);
    this.controlBar.startAnimation(
        new TranslateAnimation(300, 0, 0, 80, 0), 500);
  }

  public void showScene(SceneProvider sceneProvider) {
    Scene newScene = sceneProvider.getScene();
    painter.addScene(newScene);
    newScene.onGetFocus();
  }

  /**
   * The swap happens only in the end listener of the bar's animation, so it needs a control bar to
   * have been set up.
   */
  public synchronized void switchToScene(final SceneProvider sceneProvider) {
    Animation animation = new TranslateAnimation(200, 0, 0, 0, 80);
    animation.setListener(new Animation.AnimationListener() {
      public void onAnimationEnd(AbstractDisplayable source) {
        controlBar.setVisible(false);
        controlBar.startAnimation(new TranslateAnimation(200, 0, 0, 80, 0), 300);
        // Cleanup old scenes.
        final Scene oldScene = painter.ensureOnlyOneScene();
        final Scene newScene = sceneProvider.getScene();

        // The old scene loses focus before the new scene is added hidden at index 0. Both
        // animations then run together.
        oldScene.onLoseFocus();
        newScene.setVisible(false);
        painter.addScene(0, newScene);
        oldScene.startAnimation(createFadeOutAnimation(oldScene));
        newScene.startAnimation(createFadeInAnimation(newScene));
      }
    });
    if (controlBar != null) controlBar.startAnimation(animation);
  }

  public synchronized void postToast(Displayable toast) {
    // Only one toast stays live: the previous one is flagged removable before the new one is added
    // as a child of the top scene.
    if (this.toast != null) this.toast.setRemovable(true);
    this.toast = toast;
    painter.topScene().addChild(toast);
  }

  public synchronized void cancelToast() {
    // The field keeps its reference; only the removable flag is set.
    if (toast != null) toast.setRemovable(true);
  }

  /**
   * Null clears the field and still forwards to the painter. For example, a 600x400 dialog in
   * 1024x768 gets offsets (212, 184), which also move its position to the centre.
   */
  public void showDialog(Scene dialog) {
    this.dialog = dialog;
    if (dialog != null) {
      dialogOffsetX = (ScreenDefine.WIDTH - dialog.getWidth()) / 2;
      dialogOffsetY = (ScreenDefine.HEIGHT - dialog.getHeight()) / 2;
      dialog.getPosition().offset(dialogOffsetX, dialogOffsetY);
    }
    painter.showDialog(dialog);
  }

  public void dismissDialog() {
    dialog = null;
    painter.dismissDialog();
  }

  public void buildSnapshot(Bitmap screenshot) {
    // Renders the current frame into the given bitmap using the painter's own draw routine.
    Canvas canvas = new Canvas(screenshot);
    painter.draw(canvas);
  }

  private Animation createFadeOutAnimation(final AbstractDisplayable scene) {
    Animation fadeOut = new AlphaAnimation(300, 1, 0);
    fadeOut.setListener(new Animation.AnimationListener() {
      public void onAnimationEnd(AbstractDisplayable abstractDisplayable) {
        scene.setRemovable(true);
      }
    });
    return fadeOut;
  }

  private Animation createFadeInAnimation(final Scene newScene) {
    AnimationGroup group = new AnimationGroup();
    group.addAnimation(new ScaleAnimation(500, 4, 1, 4, 1));
    group.addAnimation(new AlphaAnimation(500, 0, 1));
    group.setListener(new Animation.AnimationListener() {
      // The new scene gets focus only when its fade-in group ends, not when it is added.
      public void onAnimationEnd(AbstractDisplayable abstractDisplayable) {
        newScene.onGetFocus();
      }
    });
    return group;
  }

  private void dispatchHover() {
    setOnHoverListener(new OnHoverListener() {
      public boolean onHover(View view, MotionEvent motionEvent) {
        // Same scaling and dialog routing as onTouchEvent, applied to hover events.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        motionEvent.setLocation(motionEvent.getX() * ScreenDefine.WIDTH / dm.widthPixels,
            motionEvent.getY() * ScreenDefine.HEIGHT / dm.heightPixels);
        if (dialog != null) {
          motionEvent.setLocation(motionEvent.getX() - dialogOffsetX,
              motionEvent.getY() - dialogOffsetY);
          dialog.onHoverEvent(motionEvent);
        } else if (controlBar == null || !controlBar.onHoverEvent(motionEvent)) {
          Displayable topScene = painter.topScene();
          topScene.onHoverEvent(motionEvent);
        }
        // Hover events are consumed whatever the targets return.
        return true;
      }
    });
  }

  /**
   * Ensure the destruction of game scene animations before destroy the surface view.
   */
  public void ensurePainterStopped() {
    painter.stop();
  }
}
