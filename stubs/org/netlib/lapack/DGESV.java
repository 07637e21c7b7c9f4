/*
 * Stand-in for JLAPACK's simplified interface to DGESV, which no registry serves. It copies the
 * double[][] arguments into column-major arrays and hands on to f2j's org.netlib.lapack.Dgesv from
 * arpack_combined_all; A gets its LU factors back, B the solution, ipiv and info are filled by Dgesv.
 */
package org.netlib.lapack;

import static org.netlib.blas.DGEMM.columnMajor;
import static org.netlib.blas.DGEMM.copyBack;

import org.netlib.util.intW;

public class DGESV {

    /** Solves A * X = B for X, with A n x n and B n x nrhs. */
    public static void DGESV(int n, int nrhs, double[][] a, int[] ipiv, double[][] b, intW info) {
        double[] aa = columnMajor(a);
        double[] bb = columnMajor(b);
        Dgesv.dgesv(n, nrhs, aa, 0, a.length, ipiv, 0, bb, 0, b.length, info);
        copyBack(aa, a);
        copyBack(bb, b);
    }
}
