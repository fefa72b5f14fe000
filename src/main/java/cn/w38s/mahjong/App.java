/*
 * Contract a host activity gives scene providers: switching providers or activities, background
 * work, dialogs, the render view, and going back or exiting.
 */
package cn.w38s.mahjong;

import android.content.Context;

public interface App {
  void intent(SceneProvider sceneProvider);

  void intent(Class<? extends SceneProvider> sceneProvider) throws IllegalAccessException, InstantiationException;

  void intentActivity(Class<?> activityClass);

  Context getContext();

  void submit(Runnable runnable);

  void postDialog(Scene dialog);

  void cancelDialog();

  MahjongView getRender();

  void exit();

  void back();

  void initControlBar();
}
