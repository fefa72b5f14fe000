/*
 * Base for particle effects. A subclass supplies the first particles. A thread running run()
 * updates them every updateInterval milliseconds and drops outdated ones, and onDraw paints each
 * one with its translate, rotate, scale and alpha. The list is a CopyOnWriteArrayList, so the
 * drawing and updating threads each iterate over a snapshot while the other adds or removes.
 */
package cn.w38s.mahjong.ui.displayable.widget;

import android.graphics.Canvas;
import android.graphics.Paint;

import cn.w38s.mahjong.ui.displayable.animation.AbstractDisplayable;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class ParticleSystem extends AbstractDisplayable implements Runnable {

    protected List<Particle> particles;
    private long updateInterval;
    private Paint paint;
    private volatile boolean stopFlag;

    public ParticleSystem(int width, int height, long updateInterval) {
        super(width, height);
        this.updateInterval = updateInterval;
        // onGenerateParticles is called from this constructor, before any subclass constructor
        // body has run.
        particles = new CopyOnWriteArrayList<Particle>(onGenerateParticles());
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void run() {
        while (!stopFlag) {
            onUpdateParticles(particles);
            try {
                Thread.sleep(updateInterval);
            } catch (InterruptedException e) {
                // release sets stopFlag, so an interrupt during shutdown is not reported, and the
                // loop ends after the current sleep.
                if (!stopFlag) {
                    e.printStackTrace();
                }
            }
        }
    }

    protected void onUpdateParticles(List<Particle> particles) {
        for (Particle particle : particles) {
            particle.update(System.currentTimeMillis());
            if (particle.isOutDated()) {
                // Removing inside the loop is allowed because the iterator walks a snapshot of the
                // copy-on-write list.
                particles.remove(particle);
            }
        }
    }

    public void addParticle(Particle child) {
        particles.add(child);
    }

    public void addParticles(Particle... particles) {
        addParticles(Arrays.asList(particles));
    }

    public void addParticles(Collection<Particle> particles) {
        this.particles.addAll(particles);
    }

    public void removeParticle(Particle child) {
        particles.remove(child);
    }

    public void release() {
        stopFlag = true;
        // After release the thread stops at its next loop check, and the displayable is marked for
        // removal.
        removable = true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Particle particle : particles) {
            boolean rorateEnabled = particle.rotateEnabled;
            boolean scaleEnabled = particle.scaleEnabled;
            boolean alphaEnabled = particle.alphaEnabled;
            float xPos = particle.getxPos();
            float yPos = particle.getyPos();
            // Restoring to this save count undoes each particle's transforms, so they do not build
            // up across particles.
            final int original = canvas.save();
            canvas.translate(xPos, yPos);
            if (rorateEnabled) {
                // Rotation comes after the translate, so it pivots about the texture centre at
                // the particle's position.
                canvas.rotate(particle.getRotate(), particle.width() / 2f, particle.height() / 2f);
            }
            if (scaleEnabled) {
                canvas.scale(particle.getScaleX(), particle.getScaleY(), particle.width() / 2f, particle.height() / 2f);
            }
            // With alpha enabled the texture is drawn here instead of by onDrawParticle.
            if (alphaEnabled) {
                paint.setAlpha(particle.getAlpha());
                canvas.drawBitmap(particle.texture, 0, 0, paint);
                // The paint is shared by all particles, so its alpha is set back to fully opaque
                // after each draw.
                paint.setAlpha(255);
            } else {
                onDrawParticle(canvas, particle);
            }
            canvas.restoreToCount(original);
        }
    }

    protected void onDrawParticle(Canvas canvas, Particle particle) {
        canvas.drawBitmap(particle.texture, 0, 0, null);
    }

    protected abstract Collection<? extends Particle> onGenerateParticles();

}
