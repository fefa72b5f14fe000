/*
 * Client-side singleton that forwards sound requests to MjSoundService. bind starts the binding,
 * and the service handle is set only when onServiceConnected fires later, so calls made before
 * then are dropped. Each call is skipped while no service is connected. play, pause, resume and
 * loop are also skipped when game sound is off in Config, while stopClip is not, so clips can
 * still be stopped after sound is switched off.
 */
package cn.w38s.mahjong.sound;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import cn.w38s.mahjong.logic.Config;

public class SoundAgent {
    private static final String GAME_BG_MUSIC = "game_bg";

    /**
     * Null until build runs; get returns whatever the last build created.
     */
    private static SoundAgent instance;

    private Context context;
    private IMjSound service;
    private boolean bound;

    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder binder) {
            service = IMjSound.Stub.asInterface(binder);
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            service = null;
        }
    };

    public static SoundAgent build(Context context) {
        instance = new SoundAgent(context);
        return instance;
    }

    public static SoundAgent get() {
        return instance;
    }

    public SoundAgent(Context context) {
        this.context = context;
    }

    public void bind() {
        if (service == null) {
            // "|| bound" keeps bound true when an earlier bind succeeded but has not connected
            // yet, so a failed retry does not lose the binding that unbind must release.
            bound = context.bindService(new Intent(context, MjSoundService.class), serviceConnection, Context.BIND_AUTO_CREATE) || bound;
        }
    }

    public void unbind() {
        // Background music is stopped first, while the service handle is still set.
        stopClip(GAME_BG_MUSIC);
        if (bound) {
            context.unbindService(serviceConnection);
            bound = false;
        }
        service = null;
        try {
            // After unbinding, the service started through BIND_AUTO_CREATE is also asked to stop;
            // any exception is only printed.
            context.stopService(new Intent(context, MjSoundService.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void play(String clipId, IMjSoundCallback callback) {
        if (service != null && Config.get().isGameSound()) {
            try {
                service.play(clipId, callback);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void pauseClip(String clipId) {
        if (service != null && Config.get().isGameSound()) {
            try {
                service.pauseClip(clipId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void resumeClip(String clipId) {
        if (service != null && Config.get().isGameSound()) {
            try {
                service.resumeClip(clipId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void stopClip(String clipId) {
        // No sound-setting check here, so stopping works even with game sound off.
        if (service != null) {
            try {
                service.stopClip(clipId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public void startLoop(String clipId) {
        if (service != null && Config.get().isGameSound()) {
            try {
                service.startLoop(clipId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }
}
