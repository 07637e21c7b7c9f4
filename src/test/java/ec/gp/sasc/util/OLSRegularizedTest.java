/*
 * Checks OLSRegularized.OLSCoefficients on three points on one line, with and without the ridge
 * term.
 */
package ec.gp.sasc.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class OLSRegularizedTest {

    /**
     * Column 0 is the constant 1 that gives the intercept w0, as SASCRegression builds its x.
     */
    private static final double[][] X = { { 1, 0 }, { 1, 1 }, { 1, 2 } };
    private static final double[][] Y = { { 1 }, { 3 }, { 5 } };

    private static double[] solve(double lambda) {
        double[][] w = OLSRegularized.OLSCoefficients(Y, X, lambda);
        // w is a column: w[0][0] is the intercept, w[1][0] the slope.
        return new double[] { w[0][0], w[1][0] };
    }

    @Test
    public void lambdaZeroGivesTheExactLeastSquaresFit() {
        // y = 1 + 2x holds on every row.
        assertArrayEquals(new double[] { 1, 2 }, solve(0), 1e-9);
    }

    @Test
    public void lambdaIsAddedToTheDiagonalOfXTransposedX() {
        // [[3+1, 3], [3, 5+1]] w = [9, 13] gives w = [1, 5/3].
        assertArrayEquals(new double[] { 1, 5.0 / 3 }, solve(1), 1e-9);
    }
}
