package cn.w38s.mahjong;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.w38s.mahjong.logic.Config;
import cn.w38s.mahjong.logic.match.MatchManager;
import cn.w38s.mahjong.model.data.LoginInfo;
import cn.w38s.mahjong.sound.MjSoundService;
import cn.w38s.mahjong.ui.MjResources;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the game under Robolectric: starts Mahjong as Android would, lets its
 * clock run in small steps, in step with real time, while drawing frames through MahjongView.buildSnapshot, as a display
 * would, and sends touches in the 1024x768 game space.
 */
public class Host {
    private static final int FRAME = 20;

    public final ActivityController<Mahjong> controller;
    public final Mahjong activity;
    public final MahjongView view;
    private final Bitmap frame = Bitmap.createBitmap(1024, 768, Bitmap.Config.ARGB_8888);

    private Host(ActivityController<Mahjong> controller) {
        this.controller = controller;
        this.activity = controller.get();
        this.view = activity.getRender();
    }

    /**
     * As Android would, binds SoundAgent to a running MjSoundService and lets the media player
     * decode every raw clip.
     */
    public static Host start() {
        newProcess();
        Application app = RuntimeEnvironment.getApplication();
        for (Field clip : R.raw.class.getFields()) {
            try {
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
                        "android.resource://" + app.getPackageName() + "/" + clip.getInt(null)),
                        new ShadowMediaPlayer.MediaInfo(3600000, 0));
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        IBinder sound = Robolectric.setupService(MjSoundService.class).onBind(null);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MjSoundService.class), sound);
        return new Host(Robolectric.buildActivity(Mahjong.class).setup());
    }

    /** A start is a new process: the singletons a previous run left in this JVM are gone. */
    private static void newProcess() {
        for (Class<?> type : new Class<?>[] {Config.class, MjResources.class, MatchManager.class, LoginInfo.class}) {
            try {
                Field instance = type.getDeclaredField("instance");
                instance.setAccessible(true);
                instance.set(null, null);
            } catch (ReflectiveOperationException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets ms pass, a frame at a time, on the game's clock and the real one alike. */
    public void run(long ms) {
        for (long t = 0; t < ms; t += FRAME) {
            frame();
        }
    }

    /** Runs until the condition holds; fails after maxMs of game time. */
    public void until(BooleanSupplier condition, long maxMs) {
        for (long t = 0; !condition.getAsBoolean(); t += FRAME) {
            if (t > maxMs) throw new AssertionError("not reached in " + maxMs + " ms");
            frame();
        }
    }

    public Bitmap frame() {
        shadowOf(Looper.getMainLooper()).idleFor(FRAME, java.util.concurrent.TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(FRAME);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        view.buildSnapshot(frame);
        return frame;
    }

    /** Waits out the loading screen and taps into the main menu. */
    public Host toMainMenu() {
        run(4000);
        tap(512, 384);
        run(3000);
        return this;
    }

    /** The scene a person sees on top. */
    public Scene top() {
        return view.painter.topScene();
    }

    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frame();
    }

    private void touch(int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        shadowOf(Looper.getMainLooper()).idle();
        view.onTouchEvent(event);
        event.recycle();
    }

    public File save(String name) throws IOException {
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            frame().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
