package core;

/**
 * A matrix of values: a time series with its class label has one column, the weights of an
 * elastic linear model one row per position and e columns.
 */
public class Pattern {

    double[][] m_x;
    int m_label;

    /** A series of values with its class label. */
    public Pattern(double[] x, int label) {
        m_x = new double[x.length][1];
        for (int i = 0; i < x.length; ++i) {
            m_x[i][0] = x[i];
        }
        m_label = label;
    }

    /** A weight matrix, one row per position and one column per step of elasticity. */
    public Pattern(double[][] w) {
        m_x = w;
    }

    public int label() {
        return m_label;
    }

    /** Deep copy. */
    public Pattern cp() {
        double[][] w = new double[m_x.length][];
        for (int i = 0; i < m_x.length; ++i) {
            w[i] = m_x[i].clone();
        }
        Pattern p = new Pattern(w);
        p.m_label = m_label;
        return p;
    }

    /** Sum of |w| over the cells {i, j} of an alignment path. */
    public double l1(int[][] path) {
        double s = 0;
        for (int[] c : path) {
            s += Math.abs(m_x[c[0]][c[1]]);
        }
        return s;
    }

    /** Sum of w*w over the cells {i, j} of an alignment path. */
    public double l2(int[][] path) {
        double s = 0;
        for (int[] c : path) {
            s += m_x[c[0]][c[1]] * m_x[c[0]][c[1]];
        }
        return s;
    }
}
