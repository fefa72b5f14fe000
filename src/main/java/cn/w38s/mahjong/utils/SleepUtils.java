/*
 * Sleeps the calling thread for a duration scaled by one static speed factor, so a single
 * `setSpeed` call stretches or shortens every wait made through here. For example, 1000 ms at
 * `FASTER` sleeps 400 ms, and at `SLOWER` 1500 ms.
 */
package cn.w38s.mahjong.utils;

public abstract class SleepUtils {

    public static final float DEFAULT_SPEED = 1.0f;
    public static final float FASTER = 0.4f;
    public static final float SLOWER = 1.5f;

    private SleepUtils() {
    }

    /**
     * Returns true after a full sleep and false if the thread was interrupted. The product is
     * truncated to whole milliseconds.
     */
    public static boolean sleep(long millsSeconds) {
        boolean ret = false;
        try {
            Thread.sleep((long) (millsSeconds * speed));
            ret = true;
        } catch (InterruptedException e) {
            ret = false;
        }

        return ret;
    }

    public static void setSpeed(float speed) {
        SleepUtils.speed = speed;
    }

    public static float getSpeed() {
        return speed;
    }
    
    private static float speed = DEFAULT_SPEED;

}
