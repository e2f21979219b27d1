package core;

import java.util.Arrays;

/**
 * Elastic product of a series x of length n with a weight matrix W (at least n rows, e columns):
 * the warping path from cell (0,0) to cell (n-1, e-1), with steps (i+1,j), (i,j+1) and
 * (i+1,j+1), that maximizes the sum of x[i]*W[i][j] over its cells. With e = 1 it is the dot
 * product.
 */
public class Alignment {

    private final double[][] m_x;
    private final Pattern m_W;
    private final double m_s;
    private final int[][] m_path;

    public Alignment(Pattern x, Pattern W) {
        m_x = x.m_x;
        m_W = W;
        double[][] w = W.m_x;
        int n = m_x.length;
        int e = w[0].length;

        // D[i][j]: best sum of a path from (0,0) to (i,j)
        double[][] D = new double[n][e];
        for (int i = 0; i < n; ++i) {
            for (int j = 0; j < e; ++j) {
                double best = 0;
                if (i > 0 && j > 0) {
                    best = Math.max(D[i - 1][j - 1], Math.max(D[i - 1][j], D[i][j - 1]));
                } else if (i > 0) {
                    best = D[i - 1][j];
                } else if (j > 0) {
                    best = D[i][j - 1];
                }
                D[i][j] = best + m_x[i][0] * w[i][j];
            }
        }
        m_s = D[n - 1][e - 1];

        // Trace the path back from (n-1, e-1)
        int[][] path = new int[n + e - 1][];
        int k = path.length;
        int i = n - 1, j = e - 1;
        path[--k] = new int[]{i, j};
        while (i > 0 || j > 0) {
            if (i > 0 && j > 0 && D[i - 1][j - 1] >= Math.max(D[i - 1][j], D[i][j - 1])) {
                --i;
                --j;
            } else if (j == 0 || (i > 0 && D[i - 1][j] >= D[i][j - 1])) {
                --i;
            } else {
                --j;
            }
            path[--k] = new int[]{i, j};
        }
        m_path = Arrays.copyOfRange(path, k, path.length);
    }

    /** The maximal sum. */
    public double s() {
        return m_s;
    }

    /** The cells of the path, in order, as {i, j} pairs. */
    public int[][] path() {
        return m_path;
    }

    /** W[i][j] = c*W[i][j] + a*x[i] on each path cell; changes W in place and returns it. */
    public Pattern update(double a, double c) {
        for (int[] p : m_path) {
            m_W.m_x[p[0]][p[1]] = c * m_W.m_x[p[0]][p[1]] + a * m_x[p[0]][0];
        }
        return m_W;
    }

    /** W[i][j] += a*x[i] on the path, then the path cells are soft-thresholded by lambda. */
    public Pattern updateL1(double a, double lambda) {
        update(a, 1.0);
        return updateL1(lambda);
    }

    /** Soft-thresholds the path cells: w = sign(w)*max(0, |w| - lambda). */
    public Pattern updateL1(double lambda) {
        for (int[] p : m_path) {
            double w = m_W.m_x[p[0]][p[1]];
            m_W.m_x[p[0]][p[1]] = Math.signum(w) * Math.max(0, Math.abs(w) - lambda);
        }
        return m_W;
    }

    /** Multiplies the path cells by c. */
    public Pattern updateL2(double c) {
        return update(0, c);
    }
}
