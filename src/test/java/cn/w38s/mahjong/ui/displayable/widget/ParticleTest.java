/*
 * Checks that a Particle with a 300 lifetime, updated at times 0 through 300, is not outdated yet,
 * and becomes outdated once it is updated at 400.
 */
package cn.w38s.mahjong.ui.displayable.widget;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ParticleTest {

    @Test
    public void aParticleIsOutdatedOnceItsLifetimeHasPassed() {
        Particle particle = new Particle();
        particle.setLifeTime(300);
        for (long time = 0; time <= 300; time += 100) {
            particle.update(time);
        }
        assertFalse(particle.isOutDated());
        particle.update(400);
        assertTrue(particle.isOutDated());
    }
}
