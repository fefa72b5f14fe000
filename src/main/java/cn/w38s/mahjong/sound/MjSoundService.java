/*
 * Plays raw audio clips by id, with one MediaPlayer per clip id, for clients bound through the
 * IMjSound binder. players maps ids to players and playingClips maps them back; callbacks holds
 * the completion callback registered by play. When a clip finishes, its callback is told and the
 * player is released 500 ms later. close, run on destroy, stops and releases all players.
 */
package cn.w38s.mahjong.sound;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import cn.w38s.mahjong.utils.ResourceUtils;

public class MjSoundService extends Service {
    /**
     * Holds the latest callback passed to play for each clip id; a later play with the same id
     * replaces it.
     */
    private Map<String, IMjSoundCallback> callbacks;
    private Map<String, MediaPlayer> players;
    /**
     * Reverse map so the completion listener, which only receives the player, can find the clip
     * id.
     */
    private Map<MediaPlayer, String> playingClips;

    private IMjSound.Stub binder = new IMjSound.Stub() {
        @Override
        public void play(final String clipId, IMjSoundCallback callback) throws RemoteException {
            callbacks.put(clipId, callback);
            doPlay(clipId, false);
        }

        @Override
        public void startLoop(String clipId) throws RemoteException {
            doPlay(clipId, true);
        }

        @Override
        public void pauseClip(String clipId) throws RemoteException {
            doPause(clipId);
        }

        @Override
        public void resumeClip(String clipId) throws RemoteException {
            doResume(clipId);
        }

        @Override
        public void stopClip(String clipId) throws RemoteException {
            doStop(clipId);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Created in onCreate, which Android runs before onBind hands out the binder.
        callbacks = new HashMap<>();
        players = new HashMap<>();
        playingClips = new HashMap<>();
    }

    @Override
    public void onDestroy() {
        close();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Replaying an id that already has a player stops and releases that player first, so one id
     * does not keep two players running.
     */
    private synchronized void doPlay(String clipId, boolean looping) {
        MediaPlayer player = players.get(clipId);
        if (player != null) {
            player.stop();
            player.release();
            playingClips.remove(player);
        }
        player = MediaPlayer.create(this, ResourceUtils.getRawResourceId(this, clipId));
        // MediaPlayer.create returns null when the clip cannot be prepared; then no new player is
        // stored or started.
        if (player != null) {
            players.put(clipId, player);
            playingClips.put(player, clipId);
            // Set before start; a looping player keeps playing until stopped, and MediaPlayer does
            // not raise completion while looping is on.
            player.setLooping(looping);
            player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mediaPlayer) {
                    try {
                        onPlayCompleted(mediaPlayer);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
            });
            player.start();
        }
    }

    private void doPause(String clipId) {
        MediaPlayer player = players.get(clipId);
        if (player != null) {
            // The paused player stays in the map, so resumeClip can restart it with start().
            player.pause();
        }
    }

    private void doResume(String clipId) {
        MediaPlayer player = players.get(clipId);
        if (player != null) {
            player.start();
        }
    }

    /**
     * Removes the id from both maps after release, so later pause or resume calls for it do
     * nothing.
     */
    public synchronized void doStop(String clipId) {
        MediaPlayer player = players.get(clipId);
        if (player != null) {
            player.stop();
            player.release();
            players.remove(clipId);
            playingClips.remove(player);
        }
    }

    /**
     * Only the player maps are cleared; registered callbacks stay.
     */
    public synchronized void close() {
        Collection<MediaPlayer> playerCollection = players.values();
        for (MediaPlayer player : playerCollection) {
            player.stop();
            player.release();
        }
        players.clear();
        playingClips.clear();
    }

    /**
     * The callback is told first; release is deferred 500 ms through a Handler on the calling
     * thread's looper. The identity check keeps a newer player started for the same id in that
     * time from being removed from the map.
     */
    private synchronized void onPlayCompleted(final MediaPlayer player) throws RemoteException {
        final String clipId = playingClips.get(player);
        IMjSoundCallback callback = callbacks.get(clipId);
        if (callback != null) {
            callback.onComplete(clipId);
        }
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                synchronized (MjSoundService.this) {
                    if (players.get(clipId) == player) {
                        players.remove(clipId);
                    }
                    playingClips.remove(player);
                    player.release();
                }
            }
        }, 500);
    }
}
