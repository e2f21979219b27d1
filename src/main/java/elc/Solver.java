package elc;

import core.Alignment;
import core.Pattern;
import core.Patterns;

import tools.Rand;

abstract class Solver {
    static final String[] TREG = {"none", "l1", "l2"};
    static final int L0 = 0; // "none"
    static final int L1 = 1;
    static final int L2 = 2;

    Parameter m_params;     // parameters
    int m_R;                // type of regularization

    double m_r;             // regularization constant
    int m_t;                // max number of stable epochs 
    int m_o;                // output mode (see Log): 4 = dot after each epoch, 5 = progress info after each epoch
    boolean m_v;

    int m_refLabel = Integer.MAX_VALUE; // reference label for binary classification; patterns with this label are positive, all others negative

    Pattern m_W;
    double m_b;

    Monitor m_monitor;

    Solver(Parameter param) {
        m_params = param;
        m_R = param.R;
        m_r = param.r;
        m_t = param.t;
        m_o = param.o;
        m_v = (0 < param.v);
    }

    /**
     * Stochastic gradient descent over shuffled epochs; -v sets the share split off for
     * validation, and 0 means there is no validation set.
     */
    void sgd(Patterns Z) {
        initialize(Z);
        Patterns[] fold = Z.split(m_params.v);
        Patterns X = fold[0];  // training set
        Patterns V = fold[1];  // validation set
        int numX = X.size();
        int T = m_params.T;    // max number of epochs
        double lr = m_params.l; // initial value of learning rate
        double eta = m_params.l;
        boolean is_stable = false;
        for (int t = 1; t <= T && !is_stable; ++t) {
            int[] f = Rand.nextPermutation(numX);
            for (int i = 0; i < numX; ++i) {
                update(X.get(f[i]), eta);
            }
            // The decay starts from the second epoch, e.g. l = 0.3 gives 0.15 after epoch 10.
            eta = lr / (1 + 0.1 * t); // t = epoch number
            is_stable = m_monitor.check(X, V);
            info(t, is_stable);
        }
        close();
    }

    private void close() {
        m_W = m_monitor.weights();
        m_b = m_monitor.bias();
        // Resets the reference label, so the next sgd derives it again from the first pattern
        // unless it is set beforehand.
        m_refLabel = Integer.MAX_VALUE;
    }

    double f(Pattern x) {
        Alignment a = new Alignment(x, m_W);
        return m_b + a.s();
    }

    // Determine loss, given path and classification score
    abstract double loss(int y, double fx, int[][] path);

    // Update w after one alignment.
    abstract void update(Pattern x, double eta);

    public abstract String name();

    @Override
    public String toString() {
        return name() + " " + m_params.getOptions();
    }

    /**
     * Initialize the solver, i.e., set m_refLabel and m_W.
     */
    private void initialize(Patterns X) {
        if (m_refLabel == Integer.MAX_VALUE) { // unknown
            m_refLabel = X.label(0); // label of the first pattern is the reference
        }
        // Small random start weights with one row per position of the longest pattern and e
        // columns.
        double[][] w = Rand.nextMatrix(X.maxLength(), m_params.e, 0.01);
        m_W = new Pattern(w);
        m_b = Rand.nextDouble(0.01);
        m_monitor = new Monitor();
    }

    private void info(int t, boolean is_stable) {
        if (Log.L_ALL <= m_o) {
            m_monitor.info(t);
        } else if (Log.L_DOT <= m_o) {
            if (t == 1) {
                System.out.print("    .");
            } else if (t % 75 == 1) {
                System.out.println();
                System.out.print("    .");
            } else {
                System.out.print(".");
            }
            if (is_stable) {
                System.out.println();
            }
        }
    }

    /**
     * Tracks per-epoch accuracy and loss, keeps the weights of the best epoch and decides when
     * training stops; the kept weights, not the last ones, become the model in close().
     */
    class Monitor {
        double max_acc_X, max_acc_V, min_loss;
        double acc_X, acc_V, loss;
        int n_stable;
        Pattern W0;
        double b0;

        Monitor() {
            W0 = m_W.cp();
            b0 = m_b;
            min_loss = Double.MAX_VALUE;
        }

        // if stop return true, else return false.
        boolean check(Patterns X, Patterns V) {
            boolean update = eval(X, V);
            // Compares with min_loss from earlier epochs; it is only updated below, after this
            // test.
            n_stable = (min_loss <= loss) ? n_stable + 1 : 0;
            if (update) {
                W0 = m_W.cp();
                b0 = m_b;
                // A new best epoch also resets the stable count.
                n_stable = 0;
            }
            min_loss = Math.min(min_loss, loss);
            max_acc_X = Math.max(max_acc_X, acc_X);
            max_acc_V = Math.max(max_acc_V, acc_V);
            return ((max_acc_X == 1) || (m_t < n_stable)); // stop if 100% training accuracy or m_t stable epochs
        }

        Pattern weights() {
            return W0;
        }

        double bias() {
            return b0;
        }

        void info(int t) {
            String msg = "    %5d  loss = %7.3f (%7.3f)";
            System.out.printf(msg, t, loss, min_loss);
            msg = "  train = %1.3f (%1.3f)";
            System.out.printf(msg, acc_X, max_acc_X);
            if (m_v) {
                msg = "  val = %1.3f (%1.3f)%n";
                System.out.printf(msg, acc_V, max_acc_V);
            } else {
                System.out.println();
            }
        }

        // returns true if weights need to be updated
        private boolean eval(Patterns X, Patterns V) {
            int n = X.size();
            acc_X = 0;
            loss = 0;
            for (int i = 0; i < n; ++i) {
                Alignment a = new Alignment(X.get(i), m_W);
                double fx = m_b + a.s();
                int y = X.label(i);
                loss += loss(y, fx, a.path());
                acc_X += accuracy(y, fx);
            }
            acc_X /= n;
            if (m_v) {  // validation set
                acc_V = score(V);
                // With a validation set, the snapshot changes only if validation accuracy rises or
                // ties at a lower loss.
                return (max_acc_V < acc_V) || (max_acc_V == acc_V && loss < min_loss);
            } else {
                // Without validation, the snapshot changes only if training accuracy rises or
                // ties at a lower loss.
                return (max_acc_X < acc_X) || (max_acc_X == acc_X && loss < min_loss);
            }
        }

        // accuracy of classifier for given Patterns X
        private double score(Patterns X) {
            int n = X.size();
            double acc = 0;
            for (int i = 0; i < n; ++i) {
                acc += accuracy(X.label(i), f(X.get(i)));
            }
            return (acc / n);
        }

        private double accuracy(int y, double fx) {
            // patterns labeled m_refLabel are positive
            int trueLabel = (y == m_refLabel) ? 1 : -1;  
            int predLabel = (fx >= 0) ? 1 : -1;
            return (predLabel == trueLabel) ? 1 : 0;
        }
    }
}
