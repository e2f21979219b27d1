package tools;

/**
 * Helpers on arrays.
 */
public class Array {

    /** The elements joined by single spaces, "" for none. */
    public static String toString(String[] a) {
        return String.join(" ", a);
    }

    /** Each element formatted with {@code format}, concatenated. */
    public static String toString(double[] x, String format) {
        StringBuilder s = new StringBuilder();
        for (double v : x) {
            s.append(String.format(format, v));
        }
        return s.toString();
    }

    public static double mean(double[] x) {
        double sum = 0;
        for (double v : x) {
            sum += v;
        }
        return sum / x.length;
    }

    /** Standard deviation about the given mean, dividing by n. */
    public static double std(double[] x, double mean) {
        double sum = 0;
        for (double v : x) {
            sum += (v - mean) * (v - mean);
        }
        return Math.sqrt(sum / x.length);
    }
}
