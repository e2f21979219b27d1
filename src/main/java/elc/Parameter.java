/*
 * Holds the learner's hyperparameters with their defaults and keeps a flag-to-string Options map
 * in step with them. The default constructor writes every default into the map, and the copy
 * constructor duplicates both fields and map entries. setOptions(String) feeds new arguments into
 * the map, then re-reads and range-checks each flag. Any out-of-range value prints usage to
 * standard error and ends the process, and getOptions renders the current values back as a flag
 * string.
 */
package elc;

import core.Options;

class Parameter {
    int S = 0;           // solver: 0 = perceptron, 1 = margin perceptron, 2 = logistic regression, 3 = linear SVM
    int e = 1;           // elasticity
    double l = 3e-1;     // learning rate
    int R = 0;           // type of regularization
    double r = 1e-1;     // regularization constant
    double m = 1e-1;     // margin 
    int x = 0;           // cross-validation (0 = hold out, 1 = leave-one-out cross validation, k = k-fold-cv)  
    double v = 0;        // size of validation set
    int T = 5000;        // max number of epochs
    int t = 200;         // max number of stable epochs
    int p = 0;           // toggles parameter selection (0 = off; 1 = on)
    int o = 3;           // output mode

    /**
     * Flag-keyed string values; setOptions reads the numeric fields back from here.
     */
    Options opts;

    Parameter() {
        setOptions();
    }

    /**
     * A new Options object receives the entries, so later setOptions calls on the copy change its
     * own map rather than the source's.
     */
    Parameter(Parameter param) {
        S = param.S;
        e = param.e;
        l = param.l;
        R = param.R;
        r = param.r;
        m = param.m;
        x = param.x;
        v = param.v;
        T = param.T;
        t = param.t;
        p = param.p;
        o = param.o;
        opts = new Options();
        opts.putAll(param.opts);
    }

    /**
     * Seeds the map with every flag, so each containsKey check in setOptions(String) finds a
     * value.
     */
    private void setOptions() {
        opts = new Options();
        opts.put("-S", Integer.toString(S));
        opts.put("-e", Integer.toString(e));
        opts.put("-l", Double.toString(l));
        opts.put("-R", Integer.toString(R));
        opts.put("-r", Double.toString(r));
        opts.put("-m", Double.toString(m));
        opts.put("-x", Integer.toString(x));
        opts.put("-v", Double.toString(v));
        opts.put("-T", Integer.toString(T));
        opts.put("-t", Integer.toString(t));
        opts.put("-p", Integer.toString(p));
        opts.put("-o", Integer.toString(o));
    }

    /**
     * Both constructors leave every flag in opts, so each call re-reads all twelve values, not
     * only those in args. Only -x, -p and -o accept any integer without a range check.
     */
    Options setOptions(String args) {
        opts.add(args);
        String  flag = "-S";
        if (opts.containsKey(flag)) {
            S = opts.getInt(flag);
            if (S < 0 || 3 < S) {
                error(flag, S);
            }
        }
        flag = "-e";
        if (opts.containsKey(flag)) {
            e = opts.getInt(flag);
            if (e < 1) {
                error(flag, e);
            }
        }
        flag = "-l";
        if (opts.containsKey(flag)) {
            l = opts.getDouble(flag);
            // The learning rate must be strictly positive, while -r and -m accept zero.
            if (l <= 0) {
                error(flag, l);
            }
        }
        flag = "-R";
        if (opts.containsKey(flag)) {
            R = opts.getInt(flag);
            if (R < 0 || 2 < R) {
                error(flag, R);
            }
        }
        flag = "-r";
        if (opts.containsKey(flag)) {
            r = opts.getDouble(flag);
            if (r < 0) {
                error(flag, r);
            }
        }
        flag = "-m";
        if (opts.containsKey(flag)) {
            m = opts.getDouble(flag);
            if (m < 0) {
                error(flag, m);
            }
        }
        flag = "-x";
        if (opts.containsKey(flag)) {
            x = opts.getInt(flag);
        }
        flag = "-v";
        if (opts.containsKey(flag)) {
            v = opts.getDouble(flag);
            // The validation share must lie in [0, 1), so 0.25 is accepted and 1.0 exits.
            if (v < 0 || 1 <= v) {
                error(flag, v);
            }
        }
        flag = "-T";
        if (opts.containsKey(flag)) {
            T = opts.getInt(flag);
            if (T < 1) {
                error(flag, T);
            }
        }
        flag = "-t";
        if (opts.containsKey(flag)) {
            t = opts.getInt(flag);
            if (t < 1) {
                error(flag, t);
            }
        }
        flag = "-p";
        if (opts.containsKey(flag)) {
            p = opts.getInt(flag);
        }
        flag = "-o";
        if (opts.containsKey(flag)) {
            o = opts.getInt(flag);
        }
        // The solver type overrides the parsed values: perceptron and logistic regression get
        // margin 0, and the SVM gets margin 1 with L2 regularization, even if -m or -R said
        // otherwise. The map still holds the strings that were given.
        if (S == 0 || S == 2) {
            m = 0;
        } else if (S == 3) {
            m = 1;
            R = 2;
        }
        return opts;
    }

    /**
     * Omits -r when there is no regularization and -m for solvers without a margin. With the
     * defaults the result is " -S 0 -e 1 -l 0.3 -R 0 -x 0 -v 0.0 -T 5000 -t 200 -p 0 -o 3 ".
     */
    String getOptions() {
        StringBuilder s = new StringBuilder();
        s.append(" -S ").append(S);
        s.append(" -e ").append(e);
        s.append(" -l ").append(l);
        s.append(" -R ").append(R);
        if (R > 0) {
            s.append(" -r ").append(r);
        }
        if (S == 1 || S == 3) {
            s.append(" -m ").append(m);
        }
        s.append(" -x ").append(x);
        s.append(" -v ").append(v);
        s.append(" -T ").append(T);
        s.append(" -t ").append(t);
        s.append(" -p ").append(p);
        s.append(" -o ").append(o).append(" ");
        return s.toString();
    }

    /**
     * Formats the usage text with the offending flag and value and flushes standard output before
     * writing to standard error, so earlier output appears first. It then exits with status 1, so
     * the caller never resumes after it.
     */
    void error(String flag, Object value) {
        String OPTS = "ERROR: Invalid value for parameter %s: %s%n"
                + "OPTIONS:%n"
                + "-S <int> : type of solver (default 0)%n"
                + "    0 -- elastic perceptron %n"
                + "    1 -- elastic margin perceptron %n"
                + "    2 -- elastic logistic regression %n"
                + "    3 -- elastic linear SVM %n"
                + "-l <double> : learning rate > 0 (default 0.3)%n"
                + "-e <int> : elasticitiy > 0 (default 1)%n"
                + "-R <int> : type of regularization (default 0)%n"
                + "    0 -- no regularization %n"
                + "    1 -- L1 regularization %n"
                + "    2 -- L2 regularization %n"
                + "-r <double> : regularization parameter >= 0 (default 0.1)%n"
                + "-m <double> : margin >= 0 (default 0.1)%n"
                + "-x <int>: cross validation >= 0 (default 0)%n"
                + "    0 -- hold out validation (train-test split)%n"
                + "    1 -- leave-one-out validation%n"
                + "    k -- k-fold cross-validation when k > 1%n"
                + "-v <double>: size of validation set (default 0)%n"
                + "-T <int> : max number of epochs > 0 (default 5000)%n"
                + "-t <int> : max number of stable epochs > 0 (default 200)%n"
                + "-p <int> : toggles parameter selection (default 0)%n"
                + "    0 -- no parameter selection %n"
                + "    1 -- parameter selection %n"
                + "-o <int> : output mode (default 4)%n"
                + "    0 -- quiet mode %n"
                + "    1 -- cross-validation mode %n"
                + "    2 -- learning mode %n"
                + "    3 -- dot after each epoch %n"
                + "    4 -- progress info after each epoch %n";
        System.out.flush();
        System.err.printf(String.format(OPTS, flag, value));
        System.exit(1);
    }
}
