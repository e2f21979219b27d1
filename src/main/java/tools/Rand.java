package tools;

import java.util.Arrays;
import java.util.Random;

/**
 * Basic structure for random data mixins
 *
 */
public class Rand extends Random {

    /** For serialization */
    private static final long serialVersionUID = 1L;

    /** Shared instance */
    private static final Rand RND = new Rand();

    /**
     * Create the pseudorandom object (use {@link #getInstance()})
     */
    private Rand() {
    }

    /**
     * Every static method draws from this one instance, so reseeding it makes permutations and
     * matrices reproducible for all callers.
     */
    public static Rand getInstance() {
        return RND;
    }

    /*------------------------- Permutations -------------------------*/

    /**
     * Random permutation of the integers from 0 to {@code n}-1
     *
     * @param n length of the permutation
     * @see #permute(int[])
     */
    public static int[] nextPermutation(int n) {

        // 0: null
        if (n <= 0) return null;

        // 1: trivial {0}
        if (n == 1 ) return new int[n];

        // From 0 to n-1
        int x[] = new int[n];
        // For n = 3 this gives {0, 1, 2} before shuffling.
        for (int i = 0; i < n; i++) {
            x[i] = i;
        }

        // Permute them
        return permute(x);
    }

    /**
     * Randomly permute the integers {@code x}, returning a permuted copy.
     *
     * @param x vector of integers
     * @return the permutation of {@code x}
     *
     */
    public static int[] permute(int[] x) {

        // 0: null
        if (x == null) return null;

        final int n = x.length;

        // The input is copied, so the caller's array is never reordered.
        int y[] = Arrays.copyOf(x, n);
        for (int i = 0; i < n; i++) {
            // The bound is i+1, so j may equal i. This is the Fisher-Yates shuffle, and every
            // ordering is equally likely.
            int j = RND.nextInt(i+1);
            int temp = y[j];        // swap
            y[j] = y[i];
            y[i] = temp;
        }
        return y;
    }

    /*---------------------------- Scalars ----------------------------*/

    /**
     * Randomly generate a real value between -max and +max
     *
     * @param max maximum value
     * @return a random value between -max and +max
     */
    public static double nextDouble(double max) {
        double sign = RND.nextBoolean() ? 1 : -1;
        // nextDouble() lies in [0, 1), so for max = 2 results fall in (-2, 2) and never reach
        // ±max.
        return sign * max * RND.nextDouble();
    }

    /*--------------------------- Multivariate VARIABLES ---------------------------*/

    /**
     * Randomly generate a real {@code n}-by-{@code m} matrix with values between -max and +max
     *
     * @param n number of rows
     * @param m number of columns
     * @param max maximum value
     * @return a {@code n}-by-{@code m} matrix with real values
     */
    public static double[][] nextMatrix(int n, int m, double max) {

        // Each row is the next vector
        double x[][] = new double[n][m];
        for (int i = 0; i < n; i++) {
            for (int j = 0; j < m; j++) {
                double sign = RND.nextBoolean() ? 1 : -1;
                // This uses the same rule as nextDouble(max). A zero n or m yields empty arrays,
                // and a negative one throws.
                x[i][j] = max * sign * RND.nextDouble();
            }
        }
        return x;
    }

}
