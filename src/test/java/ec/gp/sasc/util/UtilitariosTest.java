/*
 * Checks Utilitarios' number formatting and array statistics.
 */
package ec.gp.sasc.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class UtilitariosTest {

    @Test
    public void formatKeepsExactlyNDecimals() {
        // Exactly n decimals: 3.14159 is shortened to two, and 12.5 is padded with zeros to three.
        assertEquals("3.14", Utilitarios.format(3.14159, 2));
        assertEquals("12.500", Utilitarios.format(12.5, 3));
    }

    @Test
    public void statisticsOfAnArray() {
        double[] values = { 3, 1, 2 };
        assertEquals(1, Utilitarios.getMin(values), 0);
        assertEquals(3, Utilitarios.getMax(values), 0);
        // {3, 1, 2} sums to 6 over 3 values.
        assertEquals(2, Utilitarios.getMean(values), 0);
        // Population standard deviation: {1, 3} has mean 2, variance 1.
        assertEquals(1, Utilitarios.getSD(new double[] { 1, 3 }), 1e-12);
    }
}
