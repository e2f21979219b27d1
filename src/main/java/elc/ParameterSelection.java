/*
 * Tunes a classifier's hyperparameters by cross-validated accuracy on a 0 to 100 scale. search
 * doubles the elasticity from E0. For each value it either cross-validates once or runs a
 * Nelder-Mead search over the applicable learning rate, regularization constant and margin,
 * minimizing 100 minus the mean fold accuracy. All stages write into one shared Result, so the
 * best options and accuracy seen anywhere survive.
 */
package elc;

import core.Patterns;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;

import tools.Array;

public class ParameterSelection {
    private int TE = 1;              // >0 ==> search over max elasticity
    private int TL = 1;              // >0 ==> search over learning rate
    private int TM = 1;              // >0 ==> search over margin of the elastic margin perceptron
    private int TR = 1;              // >0 ==> search over regularization parameter if there is regularization
    private int K = 10;              // number of folds in cv
    private int MINSIZE = 50;        // min number of patterns for doing regular cv
    private int maxStableE = 3;      // max number of stable bests in results
    /**
     * Maximum number of Nelder-Mead iterations per elasticity.
     */
    private int T = 30;
    /**
     * First elasticity tried; search_E doubles it each round.
     */
    private int E0 = 1;
    /**
     * Applied before the search, in Parameter's flag meanings: no nested parameter selection, at
     * most 100 epochs and 5 stable epochs, and quiet output.
     */
    private String OPTS = "-p 0 -T 100 -t 5 -o 0";

    /**
     * Parameter codes that index FLAG, m_toggleParams and the columns of polytope's table.
     */
    private static final int E = 0;
    private static final int L = 1;
    private static final int R = 2;
    private static final int M = 3;
    private static final String[] FLAG = {" -e ", " -l ", " -r ", " -m "};
    private static final String PREF = "    [PS] ";
    boolean m_isLoggable;
    Classifier m_classifier;
    Patterns m_X;
    boolean[] m_toggleParams;           // applicable parameters
    Result m_optResult;

    /**
     * Data sets of at most 50 patterns use one fold per pattern, i.e. leave-one-out; larger ones
     * keep 10 folds.
     */
    public ParameterSelection(Patterns X) {
        m_X = X;
        if (X.size() <= MINSIZE) {
            K = X.size();  // use leave one out cross-validation
        }
    }

    public double accuracy() {
        if (m_optResult == null) {
            return 0.;
        }
        return m_optResult.accuracy;
    }

    /**
     * OPTS goes to a fresh instance, and every candidate is a further newInstance of it. The
     * Result starts at accuracy -1, so a first evaluation scoring above -1 replaces it. Returns
     * the best option string, which holds only the searched flags.
     */
    public String search(Classifier clf) {
        m_classifier = clf.newInstance();
        m_isLoggable = Log.L_PAR <= clf.verbose();
        toggleParams();
        m_classifier.setOptions(OPTS);
        m_optResult = new Result("", -1);
        if (m_isLoggable) {
            System.out.format("%n%sParameter Selection%n", PREF);
        }
        if (m_toggleParams[E]) {
            m_optResult = search_E();
        } else {
            m_optResult = search(-1);
        }
        if (m_isLoggable) {
            String msg = "%sResults of parameter selection: %s%n%n";
            System.out.format(msg, PREF, toString());
        }
        return m_optResult.options;
    }

    // Determine which parameters are applicable (depending on type of solver and regularization)
    private void toggleParams() {
        Parameter p = m_classifier.m_params;
        m_toggleParams = new boolean[FLAG.length];
        m_toggleParams[E] = TE > 0;
        m_toggleParams[L] = TL > 0;
        m_toggleParams[R] = TR > 0 && p.R > 0;
        m_toggleParams[M] = TM > 0 && p.S == 1;   // margin is searched for the margin perceptron only
    }

    // Search over parameters l, r, m (given e)
    private Result search(int e) {
        // With no l, r or m to tune, one cross-validation at this elasticity is the whole search.
        // An e below 1 adds no -e flag at all.
        if (!m_toggleParams[L] && !m_toggleParams[R] && !m_toggleParams[M]) {
            String opts = (e < 1) ? "" : FLAG[E] + e;
            Classifier clf = m_classifier.newInstance();
            clf.setOptions(opts);
            double acc = Array.mean(clf.crossvalidation(m_X, K));
            if (m_optResult.accuracy < acc) {
                m_optResult.accuracy = acc;
                m_optResult.options = opts;
            }
            return m_optResult;
        }
        return search_nm(e);
    }

    // Search over elasticity
    private Result search_E() {
        // Rounds try e = 1, 2, 4, 8 and so on, ending after three rounds in a row without a better
        // overall best, or at 100%. For example, gains at e = 1 and 2 but none at 4, 8 and 16 stop
        // it after 16.
        int e = E0;
        double accuracy = -1;
        int numStable = 0;
        while (numStable < maxStableE && m_optResult.accuracy < 100) {
            String options = FLAG[E] + e;
            m_optResult = search(e);
            if (m_optResult.accuracy > accuracy) {
                numStable = 0;
                accuracy = m_optResult.accuracy;
            } else {
                ++numStable;
            }
            info_pref(FLAG[E], options);
            e *= 2;
        }
        return m_optResult;
    }

    private Result search_nm(int e) {
        // Nelder-Mead coefficients: reflection 1, expansion 2, contraction -0.5 (halfway between
        // the centroid and the worst vertex), and shrink 0.5 toward the best vertex.
        double alpha = 1., gamma = 2., rho = -0.5, sigma = 0.5;
        String opts = (e < 1) ? "" : FLAG[E] + e;

        int[] par = params(); // parameters
        int dim = par.length; // number of parameters

        // initialization of simplex
        int n = dim + 1; // number of vertices of simplex
        // The simplex has one vertex more than there are parameters. Each vertex costs a full
        // K-fold cross-validation.
        double[][] x = polytope(par);
        double[] err = new double[n];

        for (int i = 0; i < n; ++i) {
            err[i] = eval(opts, par, x[i]);
        }
        // Runs at most T = 30 iterations and stops early once the stored best reaches 100%
        // accuracy.
        for (int t = 1; t <= T && m_optResult.accuracy < 100; ++t) {
            int[] idx = sort(err);
            int first = idx[0];
            int last = idx[n - 1];

            // Error is 100 minus accuracy, so the best vertex scores 100 - err[first]. It replaces
            // the stored result only when strictly higher.
            if (m_optResult.accuracy < 100 - err[first]) {
                m_optResult.accuracy = 100 - err[first];
                m_optResult.options = opts + opts(par, x[first]);
            }
            info_nm(e, t);

            // Centroid of all vertices except the worst; the reflected point is 2*x0 - x[last].
            double[] x0 = avg(idx, x);
            double[] xr = add(alpha, x0, x[last]);
            double err_r = eval(opts, par, xr);

            // Reflection is kept when it beats the second worst but not the best. With one
            // parameter, idx[n - 2] is the best vertex, so this test never holds and a reflection
            // survives only through the expansion branch.
            if (err[first] <= err_r && err_r < err[idx[n - 2]]) {
                x[last] = xr;
                err[last] = err_r;
            } else if (err_r < err[first]) {
                // Expansion point 3*x0 - 2*x[last], kept only if it beats the reflection.
                double[] xe = add(gamma, x0, x[last]);
                double err_e = eval(opts, par, xe);
                if (err_e < err_r) {
                    x[last] = xe;
                    err[last] = err_e;
                } else {
                    x[last] = xr;
                    err[last] = err_r;
                }
            } else {
                // Contraction to (x0 + x[last]) / 2. If that is no better than the worst, every
                // other vertex moves halfway toward the best and is re-evaluated.
                double[] xc = add(rho, x0, x[last]);
                double err_c = eval(opts, par, xc);
                if (err_c < err[last]) {
                    x[last] = xc;
                    err[last] = err_c;
                } else {
                    for (int i = 1; i < n; ++i) {
                        int i0 = idx[i];
                        x[i0] = add(-sigma, x[first], x[i0]);
                        err[i0] = eval(opts, par, x[i0]);
                    }
                }
            }
        }
        // The loop records the best vertex only at the start of an iteration, so the last
        // iteration's vertices are checked here.
        int best = sort(err)[0];
        if (m_optResult.accuracy < 100 - err[best]) {
            m_optResult.accuracy = 100 - err[best];
            m_optResult.options = opts + opts(par, x[best]);
        }
        return m_optResult;
    }

    // Determine the applicable parameters
    private int[] params() {
        // The order L, R, M fixes which simplex column holds which parameter. E is never added,
        // since elasticity is searched outside Nelder-Mead.
        ArrayList<Integer> params = new ArrayList<>();
        if (m_toggleParams[L]) {
            params.add(L);
        }
        if (m_toggleParams[R]) {
            params.add(R);
        }
        if (m_toggleParams[M]) {
            params.add(M);
        }
        int n = params.size();
        int[] p = new int[n];
        for (int i = 0; i < n; ++i) {
            p[i] = params.get(i);
        }
        return p;
    }

    // Initialize the simplex of Nelder-Mead algorithm
    private double[][] polytope(int[] par) {
        // Rows are starting vertices and columns are indexed by parameter code, so column 0 (E) is
        // never read. For par = {L, M} the vertices are (0.5, 0.1), (0.1, 0.1) and (0.1, 0.5).
        double[][] P = {{0, 0.5, 0.1, 0.1}, {0, 0.1, 0.5, 0.1}, {0, 0.1, 0.1, 0.5}, {0, 0.5, 0.5, 0.5}};
        int dim = par.length;
        int n = dim + 1;
        double[][] X = new double[n][dim];
        for (int i = 0; i < n; ++i) {
            for (int j = 0; j < dim; ++j) {
                X[i][j] = P[i][par[j]];
            }
        }
        return X;
    }

    // Evaluate candidate using k-fold cross validation
    private double eval(String opts, int[] par, double[] x) {
        // Each candidate gets a fresh classifier carrying the elasticity options plus the
        // candidate's values.
        Classifier clf = m_classifier.newInstance();
        clf.setOptions(opts + opts(par, x));
        double[] acc = clf.crossvalidation(m_X, K);
        return 100 - Array.mean(acc);
    }

    // Transform double array into String opts of format -e value -l value ...
    private String opts(int[] par, double[] x) {
        StringBuilder opts = new StringBuilder(" ");
        int n = par.length;
        for (int i = 0; i < n; ++i) {
            // Non-positive values are replaced in place with a small positive random number, so
            // the simplex vertex changes too. The loop repeats because Math.random can return 0.
            while (x[i] <= 0) {
                x[i] = 0.001 * Math.random();
            }
            opts.append(FLAG[par[i]]).append(x[i]);
        }
        return opts.toString();
    }

    // Sort in ascending order and return the indexes of the array
    private int[] sort(double[] x) {
        int n = x.length;
        if (n == 1) {
            return new int[1];
        } else if (n == 2) {
            if (x[0] <= x[1]) {
                return new int[]{0, 1};
            } else {
                return new int[]{1, 0};
            }
        } else {
            // Boxed indexes let Arrays.sort take a comparator. Object sorting is stable, so equal
            // errors keep index order, as the n == 2 branch does.
            Integer[] indexes = new Integer[n];
            for (int i = 0; i < n; ++i) {
                indexes[i] = i;
            }
            Comparator<Integer> comparator = new Comparator<Integer>() {
                @Override
                public int compare(final Integer index0, final Integer index1) {
                    return (int) Math.signum(x[index0] - x[index1]);
                }
            };
            Arrays.sort(indexes, comparator);
            int[] arr = new int[n];
            for (int i = 0; i < n; ++i) {
                arr[i] = indexes[i];
            }
            return arr;
        }
    }

    // Average of the rows in the matrix x for rows determined by idx
    private double[] avg(int[] idx, double[][] x) {
        // Uses the first n - 1 indexes, so with idx sorted by error this is the centroid without
        // the worst vertex. For example, rows (0.1, 0.1) and (0.5, 0.1) give (0.3, 0.1).
        int n = x.length - 1;
        int dim = x[0].length;
        double[] avg = new double[dim];
        for (int j = 0; j < dim; ++j) {
            for (int i = 0; i < n; ++i) {
                avg[j] += x[idx[i]][j];
            }
            avg[j] /= n;
        }
        return avg;
    }

    // Return x0 + a*(x0 - x)
    private double[] add(double a, double[] x0, double[] x) {
        int dim = x0.length;
        double[] z = new double[dim];
        for (int i = 0; i < dim; ++i) {
            // For a = 1, x0 = 0.3 and x = 0.5 this gives 0.1. For a = 2 it gives -0.1, which the
            // loop below replaces with a random value in (0, 0.001).
            z[i] = (1 + a) * x0[i] - a * x[i];
            while (z[i] <= 0) {
                z[i] = 0.001 * Math.random();
            }
            z[i] = Math.round(1e6 * z[i]) / 1e6;
        }
        return z;
    }

    private void info_nm(int e, int t) {
        if (!m_isLoggable) {
            return;
        }
        String opts = m_optResult.options;
        double acc = m_optResult.accuracy;
        String msg = "%sbest result at -e = %3d, t = %3d:   opts %s; acc = %5.2f%%%n";
        System.out.format(msg, PREF, e, t, opts, acc);
    }

    /**
     * Prints per-elasticity progress only when no l, r or m is searched; otherwise Nelder-Mead
     * progress goes through info_nm.
     */
    private void info_pref(String flag, String opts) {
        if (!m_isLoggable) {
            return;
        }
        if (m_toggleParams[R] || m_toggleParams[M]) {
            return;
        }
        if (FLAG[E].equals(flag)) {
            if (m_toggleParams[L]) {
                return;
            }
        }
        String msg = "%soption %s; optimal accuracy = %5.2f%%%n";
        System.out.format(msg, PREF, opts, m_optResult.accuracy);
    }

    @Override
    public String toString() {
        String s = m_optResult.options;
        return s + String.format("  acc = %5.2f%%", m_optResult.accuracy);
    }

    /**
     * Mutable best-so-far record; a single instance is shared and updated in place by both
     * searches.
     */
    private class Result {
        String options;
        double accuracy;

        Result(String opts, double acc) {
            options = opts;
            accuracy = acc;
        }
    }
}
