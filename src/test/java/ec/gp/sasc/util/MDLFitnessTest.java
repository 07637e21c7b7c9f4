/*
 * Checks that MDLFitness sums its two terms into the raw fitness and that betterThan prefers a
 * strictly lower one.
 */
package ec.gp.sasc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class MDLFitnessTest {

    private static MDLFitness fitness(double errors, double regFactor) {
        MDLFitness f = new MDLFitness();
        f.setMDLFitness(errors, regFactor);
        return f;
    }

    @Test
    public void rawFitnessIsErrorsPlusRegularization() {
        assertEquals(2.5f, fitness(2.0, 0.5).rawFitness(), 0f);
    }

    @Test
    public void onlyALowerRawFitnessIsBetter() {
        MDLFitness f = fitness(1.0, 0.0);
        // 2.0 is higher, so 1.0 wins.
        assertTrue(f.betterThan(fitness(2.0, 0.0)));
        assertFalse(f.betterThan(fitness(0.5, 0.0)));
        // 0.5 + 0.5 equals 1.0, and a tie is not better.
        assertFalse(f.betterThan(fitness(0.5, 0.5)));
    }
}
