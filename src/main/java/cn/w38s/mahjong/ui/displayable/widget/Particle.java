/*
 * Holds one particle's state: texture, position, speed in pixels per second, optional rotate,
 * scale and alpha, and a lifetime. update moves the position by the elapsed time and marks the
 * particle outdated once its age passes the lifetime. The enabled flags tell the drawer which
 * transforms to apply.
 */
package cn.w38s.mahjong.ui.displayable.widget;

import android.graphics.Bitmap;

public class Particle {

    public Bitmap texture;
    private float xPos;
    private float yPos;
    public float speedX;
    public float speedY;

    public boolean rotateEnabled;
    private float rotate;
    public boolean scaleEnabled;
    private float scaleX;
    private float scaleY;
    public boolean alphaEnabled;
    private int alpha;
    private long lastUpdateTime;
    private long startTime;
    private long lifeTime;
    private boolean outDated;
    
    private static final long NERVER_OVER = -2;
    private static final long NOT_STARTED = -1;
    private static final float ONE_SECOND = 1000f;

    public Particle() {
        reset();
    }

    /**
     * Restores position, speed, flags and timing; the stored rotate, scale and alpha values and
     * the outDated flag are left as they are.
     */
    public void reset() {
        xPos = 0;
        yPos = 0;
        speedX = 0;
        speedY = 0;
        rotateEnabled = false;
        scaleEnabled = false;
        alphaEnabled = false;
        lastUpdateTime = NOT_STARTED;
        lifeTime = NERVER_OVER;
    }

    public void setLifeTime(long lifeTime) {
        this.lifeTime = lifeTime;
    }

    public float getxPos() {
        return xPos;
    }

    public float getyPos() {
        return yPos;
    }

    public void setPos(float xPos, float yPos) {
        this.xPos = xPos;
        this.yPos = yPos;
    }

    public boolean isOutDated() {
        return outDated;
    }

    public float getRotate() {
        return rotate;
    }

    public void setRotate(float rotate) {
        this.rotate = rotate;
        rotateEnabled = rotate != 0;
    }

    public void setScale(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
        // Scaling is enabled only when the scale is not the identity, so setScale(1, 1) turns it
        // off.
        scaleEnabled = scaleX != 1 || scaleY != 1;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public int getAlpha() {
        return alpha;
    }

    public void setAlpha(int alpha) {
        this.alpha = alpha;
        // The flag is cleared only for an alpha of exactly 1.
        alphaEnabled = alpha != 1;
    }

    public int width() {
        return texture.getWidth();
    }

    public int height() {
        return texture.getHeight();
    }

    protected void update(long currentTime) {
        // The first call only records the start and last-update times, so movement begins with the
        // second call.
        if (lastUpdateTime == NOT_STARTED) {
            lastUpdateTime = currentTime;
            startTime = currentTime;
        } else {
            long interval = currentTime - lastUpdateTime;
            // lifeTime is compared with the age since the first update.
            if (lifeTime != NERVER_OVER && currentTime - startTime > lifeTime) {
                outDated = true;
            } else {
                // Elapsed seconds: an interval of 50 ms with speedX 200 moves the particle 10
                // pixels.
                float pps = interval / ONE_SECOND;
                xPos += speedX * pps;
                yPos += speedY * pps;
            }
            lastUpdateTime = currentTime;
        }
    }

}
