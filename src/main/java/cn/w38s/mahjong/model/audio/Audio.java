/*
 * Declares the playback contract on Android. It has three playMusic overloads (a loop flag, a loop
 * count, or a completion listener) and playSound for a resource id. It also has pause, resume and
 * stop, switches that enable or disable sound and music, and accessors for the MediaPlayer and its
 * MusicPlayerStatus.
 */
package cn.w38s.mahjong.model.audio;

import android.content.Context;
import android.media.MediaPlayer;

public interface Audio {
	
	public abstract boolean playMusic(Context context, int resourceId, boolean loop);

	public abstract boolean playMusic(Context context, int resourceId,
			boolean loop, int loopCount);

	public abstract boolean playMusic(Context context, int resourceId,
			final MediaPlayer.OnCompletionListener onCompletionListener);

	public abstract boolean playSound(Context context, int resId);

	public void pauseMusic();

	public void resumeMusic();

	public void stopMusic();

	public void enableSoundPlay(int soundPlayId);

	public void disableSoundPlay();

	public void enableMusicPlay();

	public void disableMusicPlay();

	public void disable();

	public MediaPlayer getMusicPlayer();
	
	public MusicPlayerStatus getMusicPlayerStatus();

	public static final int RES_ID_KEEP_SILENT = -1;

	public static enum MusicPlayerStatus {

		free, not_sure, paused, stoped
	}
}
