package ec.gp.sasc.util;

import org.netlib.blas.DGEMM;
import org.netlib.lapack.DGESV;
import org.netlib.util.intW;

public class OLSRegularized {

    public static void main(String[] args) {

    }

    public static double[][] OLSCoefficients(double[][] y, double[][] x,
            double lambda) {

        int nLinhasH = x.length;
        int nColunasH = x[0].length;

        double[][] a = new double[nColunasH][nColunasH];

        // The diagonal of a starts at lambda, every other entry at 0, and DGEMM adds x
        // transposed times x on top.
        for (int i = 0; i < nColunasH; i++) {
            for (int j = 0; j < nColunasH; j++) {
                a[i][j] = (i == j) ? lambda : 0;
            }
        }
        DGEMM.DGEMM("T", "N", nColunasH, nColunasH, nLinhasH, 1.0, x,
                x, 1.0, a);

        double[][] b = new double[nColunasH][nColunasH];
        // Only column 0 of b is filled, with x transposed times y; y needs at least one column.
        DGEMM.DGEMM("T", "N", nColunasH, 1, nLinhasH, 1.0, x, y, 0.0, b);

        double[][] w = new double[b.length][1];
        for (int i = 0; i < b.length; i++) {
            w[i][0] = b[i][0];
        }

        // Resolver sistema Ax = b

        // a(factorizada) e w(solução)

        int[] ipivot = new int[nColunasH];
        intW infoW = new intW(0);

        // DGESV overwrites a with its factors and w with the solution; infoW is not checked
        // afterwards.
        DGESV.DGESV(nColunasH, 1, a, ipivot, w, infoW);
        return w;
    }
}
