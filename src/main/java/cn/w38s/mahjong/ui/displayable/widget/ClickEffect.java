/*
 * Particle burst centred on a click point, made as a 400 by 400 particle system. Its 50 particles
 * start at the centre and fly outward in a ring, each with jittered angle, alpha, lifetime and
 * scale. The effect releases itself once no particles remain.
 */
package cn.w38s.mahjong.ui.displayable.widget;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import cn.w38s.mahjong.R;
import cn.w38s.mahjong.ui.MjResources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Random;

public class ClickEffect extends ParticleSystem {
	private static final int PARTICLE_NUM = 50;

	private static final int WIDTH = 400;
	private static final int HEIGHT = 400;

	public ClickEffect(float clickX, float clickY) {
		super(WIDTH, HEIGHT, UPDATE_INTERVAL);

		// centered at click point
		position.offset((int) (clickX - WIDTH * 0.5f), (int) (clickY - HEIGHT * 0.5f));
	}

	private static final long UPDATE_INTERVAL = 120;

	@Override
	protected Collection<? extends Particle> onGenerateParticles() {
		List<Particle> particles = new ArrayList<Particle>();
		Random r = new Random(System.currentTimeMillis());
		// One alpha-mask texture is shared by all particles.
		Bitmap texture = MjResources.get().getBitmap(R.drawable.icon).extractAlpha();

		for (int i = 0; i < PARTICLE_NUM; i++) {
			Particle particle = new Particle();
			particle.texture = texture;
			particle.setPos(width / 2, height / 2);

			// Evenly spaced angles plus a jitter of -1, 0 or +1 radian. For example, i = 10 gives
			// 2π·10/50 ≈ 1.257 rad before the jitter.
			double angle = Math.PI * 2 * i / PARTICLE_NUM + r.nextInt(3) - 1;
			// Speed lies between 60 and 60.2.
			double speedBase = 60 + r.nextDouble() / 5;
			particle.speedX = (float) (speedBase * Math.cos(angle));
			particle.speedY = (float) (speedBase * Math.sin(angle));

			// nextInt(1024) gives 0..1023, and dividing by 4 gives an alpha of 0..255.
			particle.setAlpha(r.nextInt(1024) / 4);
			// Lifetime is (0..1 + 0.3) × 400, that is 120 to 520 ms.
			particle.setLifeTime((long) ((r.nextFloat() + 0.3) * 400));
			// Each axis is scaled somewhere between 0.5 and 1.5.
			particle.setScale(1.0f + (r.nextFloat() - 0.5f), (float) (1.0 + (r.nextDouble() - 0.5)));

			particles.add(particle);
		}
		return particles;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// for release out
		if (particles.size() == 0) {
			release();
		}
	}
}
