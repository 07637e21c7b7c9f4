/*
 * Stand-in for JLAPACK's simplified interface to DGEMM, which no registry serves. It copies the
 * double[][] arguments into column-major arrays (leading dimension = number of rows) and hands on
 * to f2j's org.netlib.blas.Dgemm from arpack_combined_all.
 */
package org.netlib.blas;

public class DGEMM {

    /** C = alpha * op(A) * op(B) + beta * C, with op(X) = X or X transposed ("T"). */
    public static void DGEMM(String transa, String transb, int m, int n, int k, double alpha,
            double[][] a, double[][] b, double beta, double[][] c) {
        double[] cc = columnMajor(c);
        Dgemm.dgemm(transa, transb, m, n, k, alpha, columnMajor(a), 0, a.length,
                columnMajor(b), 0, b.length, beta, cc, 0, c.length);
        copyBack(cc, c);
    }

    /** The matrix in column-major order; also used by the DGESV stand-in. */
    public static double[] columnMajor(double[][] matrix) {
        double[] v = new double[matrix.length * matrix[0].length];
        for (int i = 0; i < matrix.length; i++)
            for (int j = 0; j < matrix[0].length; j++)
                v[j * matrix.length + i] = matrix[i][j];
        return v;
    }

    /** Copies a column-major array back into the matrix it was made from. */
    public static void copyBack(double[] v, double[][] matrix) {
        for (int i = 0; i < matrix.length; i++)
            for (int j = 0; j < matrix[0].length; j++)
                matrix[i][j] = v[j * matrix.length + i];
    }
}
