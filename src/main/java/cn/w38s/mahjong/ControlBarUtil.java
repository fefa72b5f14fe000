/*
 * Sets up a layout-based control bar, with a back and a sound button, for a plain activity. init
 * looks up the views, sets the sound icon from the stored sound setting, attaches one shared click
 * listener and one shared hover listener, and slides the bar in. Back plays a click, slides the
 * bar out and finishes the activity only when that slide ends. Sound flips the stored setting and
 * stops or starts the looping background music to match.
 */
package cn.w38s.mahjong;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.sound.SoundAgent;

public class ControlBarUtil {

  public static void init(final Activity activity, final BackgroundMusic music) {
    final View controlBar = activity.findViewById(R.id.control_bar);

    final View backView = activity.findViewById(R.id.back);
    final View soundView = activity.findViewById(R.id.sound);
    int soundResId = Config.get().isGameSound() ? R.drawable.sound_on_selector : R.drawable.sound_off_selector;
    soundView.setBackgroundResource(soundResId);

    View.OnClickListener onClickListener = new View.OnClickListener() {

      // Set on the first back click and never reset, so further taps during the exit slide cannot
      // start it again or finish the activity twice.
      private boolean handled;

      public void onClick(View v) {
        if (v.getId() == R.id.back) {
          if (!handled) {
            handled = true;
            handleBackClick(controlBar, activity);
          }
        } else {
          handleSoundClick(activity, music, soundView);
        }
      }
    };
    backView.setOnClickListener(onClickListener);
    soundView.setOnClickListener(onClickListener);

    View.OnHoverListener onHoverListener = new View.OnHoverListener() {
      public boolean onHover(View view, MotionEvent motionEvent) {
        // The highlight shows for every hover action except exit, which hides it.
        int visibility = motionEvent.getAction() == MotionEvent.ACTION_HOVER_EXIT ? View.INVISIBLE : View.VISIBLE;
        if (view.getId() == R.id.back) {
          controlBar.findViewById(R.id.back_hover).setVisibility(visibility);
        } else {
          controlBar.findViewById(R.id.sound_hover).setVisibility(visibility);
        }
        // Returning true consumes the hover event.
        return true;
      }
    };
    backView.setOnHoverListener(onHoverListener);
    soundView.setOnHoverListener(onHoverListener);
    controlBar.startAnimation(createInAnimation(controlBar));
  }

  private static void handleBackClick(View controlBar, Activity activity) {
    SoundAgent.get().play("click", null);
    controlBar.startAnimation(createAwayAnimation(activity, controlBar));
  }

  private static void handleSoundClick(Activity activity, BackgroundMusic music, View soundView) {
    SoundAgent.get().play("click", null);
    // The old value picks the branch: if sound was on it is now off, so the clip is stopped and
    // marked not playing; otherwise the loop is started and marked playing.
    boolean isSoundOn = Config.get().isGameSound();
    Config.get().setGameSound(!isSoundOn);
    if (isSoundOn) {
      SoundAgent.get().stopClip(music.getName());
      music.setPlaying(false);
    } else {
      SoundAgent.get().startLoop(music.getName());
      music.setPlaying(true);
    }
    // The icon follows the new value, which is the negation of the old one.
    soundView.setBackgroundResource(!isSoundOn ? R.drawable.sound_on_selector : R.drawable.sound_off_selector);
  }


  private static Animation createInAnimation(final View controlBar) {
    // Moves from 80 pixels below its place up to it over 300 ms. The bar becomes visible only when
    // the animation starts, so it does not appear in place before sliding.
    TranslateAnimation animation = new TranslateAnimation(0f, 0f, 80, 0);
    animation.setDuration(300);
    animation.setAnimationListener(new Animation.AnimationListener() {
      public void onAnimationStart(Animation animation) {
        controlBar.setVisibility(View.VISIBLE);
      }

      public void onAnimationRepeat(Animation animation) {
      }

      public void onAnimationEnd(Animation animation) {
      }
    });
    return animation;
  }

  private static Animation createAwayAnimation(final Activity activity, final View controlBar) {
    // Mirror of the in animation, moving 80 pixels down. The bar is hidden at the start, and
    // finish is called only in onAnimationEnd, so the activity closes after the slide.
    TranslateAnimation animation = new TranslateAnimation(0f, 0f, 0, 80);
    animation.setDuration(300);
    animation.setAnimationListener(new Animation.AnimationListener() {
      public void onAnimationStart(Animation animation) {
        controlBar.setVisibility(View.INVISIBLE);
      }

      public void onAnimationRepeat(Animation animation) {
      }

      public void onAnimationEnd(Animation animation) {
        activity.finish();
      }
    });
    return animation;
  }
}
