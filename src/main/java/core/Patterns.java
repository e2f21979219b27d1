package core;

import java.util.ArrayList;
import java.util.TreeSet;

import tools.Array;
import tools.Rand;

/**
 * A named list of patterns.
 */
public class Patterns {

    private String m_name;
    private final ArrayList<Pattern> m_list = new ArrayList<>();

    public Patterns(String name) {
        m_name = name;
    }

    public String name() {
        return m_name;
    }

    public void setName(String name) {
        m_name = name;
    }

    public int size() {
        return m_list.size();
    }

    public Pattern get(int i) {
        return m_list.get(i);
    }

    public int label(int i) {
        return m_list.get(i).label();
    }

    public void add(Pattern x) {
        m_list.add(x);
    }

    /** Appends all patterns of another set. */
    public void add(Patterns X) {
        m_list.addAll(X.m_list);
    }

    /** The distinct class labels in ascending order. */
    public int[] labels() {
        TreeSet<Integer> labels = new TreeSet<>();
        for (Pattern x : m_list) {
            labels.add(x.label());
        }
        return labels.stream().mapToInt(Integer::intValue).toArray();
    }

    /** The length of the longest series. */
    public int maxLength() {
        int n = 0;
        for (Pattern x : m_list) {
            n = Math.max(n, x.m_x.length);
        }
        return n;
    }

    /** Z-normalizes each series: mean 0, standard deviation 1; a constant series becomes zeros. */
    public void normalize() {
        for (Pattern x : m_list) {
            double[] v = new double[x.m_x.length];
            for (int i = 0; i < v.length; ++i) {
                v[i] = x.m_x[i][0];
            }
            double mean = Array.mean(v);
            double std = Array.std(v, mean);
            for (int i = 0; i < v.length; ++i) {
                x.m_x[i][0] = (std > 0) ? (v[i] - mean) / std : 0;
            }
        }
    }

    /**
     * Random split into {the rest, a share p}; p = 0 gives {all patterns, an empty set}. Both
     * parts keep the name.
     */
    public Patterns[] split(double p) {
        int n = size();
        int m = (int) Math.round(p * n);
        Patterns[] fold = {new Patterns(m_name), new Patterns(m_name)};
        int[] f = Rand.nextPermutation(n);
        for (int i = 0; i < n; ++i) {
            fold[(i < m) ? 1 : 0].add(get(f[i]));
        }
        return fold;
    }

    /**
     * The patterns in random order dealt into k folds whose sizes differ by at most one, each
     * keeping the name.
     */
    public Patterns[] splitFolds(int k) {
        Patterns[] fold = new Patterns[k];
        for (int i = 0; i < k; ++i) {
            fold[i] = new Patterns(m_name);
        }
        int n = size();
        int[] f = Rand.nextPermutation(n);
        for (int i = 0; i < n; ++i) {
            fold[i % k].add(get(f[i]));
        }
        return fold;
    }
}
