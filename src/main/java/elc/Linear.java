/*
 * Binary linear classifier that picks a Solver from the solver type S and regularization type R in
 * its Parameter, trains it by stochastic gradient descent, and answers predictions through the
 * solver's score f. Patterns whose label equals the reference label are the positive class, and
 * every other label is negative. fit must run before predict, score, f, name or toString, since
 * all of them read m_solver.
 */
package elc;

import core.Pattern;
import core.Patterns;

import tools.Msg;

class Linear {
    Parameter m_params;
    int m_refLabel;
    Solver m_solver;

    Linear(Parameter params) {
        m_params = params;
    }

    /**
     * Stores the reference label first, because solver() copies it into the new solver before sgd
     * trains it.
     */
    void fit(Patterns X, int refLabel) {
        m_refLabel = refLabel;
        m_solver = solver();
        m_solver.sgd(X);
    }

    /**
     * The first pattern's label becomes the positive class.
     */
    void fit(Patterns X) {
        fit(X, X.label(0));
    }

    int predict(Pattern x) {
        return (m_solver.f(x) >= 0) ? 1 : -1;
    }
    
    /**
     * Returns the fraction of patterns whose ±1 prediction matches their label mapped to ±1
     * against the reference label. For example, 45 matches out of 50 gives 0.9, and an empty set
     * yields NaN from 0/0.
     */
    double score(Patterns X) {
        int n = X.size();
        double acc = 0;
        for (int i = 0; i < n; ++i) {
            int y = (X.label(i) == m_refLabel) ? 1 : -1;
            if (predict(X.get(i)) == y) {
                acc += 1;
            }
        }
        return acc / n;
    }
    
    double f(Pattern x) {
        return m_solver.f(x);
    }

    /**
     * S == 3 builds L2SVM whatever R is, while types 0 to 2 pick among three regularized variants
     * by R.
     */
    private Solver solver() {
        int S = m_params.S;
        int R = m_params.R;
        if (S == 0) {                              // elastic perceptron
            if (R == Solver.L0) {
                m_solver = new L0Perceptron(m_params);
            } else if (R == Solver.L1) {
                m_solver = new L1Perceptron(m_params);
            } else if (R == Solver.L2) {
                m_solver = new L2Perceptron(m_params);
            }
        } else if (S == 1) {                       // elastic margin perceptron 
            if (R == Solver.L0) {
                m_solver = new L0MarginPerceptron(m_params);
            } else if (R == Solver.L1) {
                m_solver = new L1MarginPerceptron(m_params);
            } else if (R == Solver.L2) {
                m_solver = new L2MarginPerceptron(m_params);
            }
        } else if (S == 2) {                        // elastic logistic regression 
            if (R == Solver.L0) {
                m_solver = new L0LogisticRegression(m_params);
            } else if (R == Solver.L1) {
                m_solver = new L1LogisticRegression(m_params);
            } else if (R == Solver.L2) {
                m_solver = new L2LogisticRegression(m_params);
            }
        } else if (S == 3) {                       // L2-SVM
            m_solver = new L2SVM(m_params);
        } else {
            String msg = "Error! Unknown type of solver. Valid values are:%n"
                    + "    0 = Perceptron%n    1 = Margin Perceptron%n    2 = Logistic Regression%n";
            Msg.error(msg);
        }
        m_solver.m_refLabel = m_refLabel;
        return m_solver;
    }

    public String name() {
        return m_solver.name();
    }
    
    @Override
    public String toString() {
        return m_solver.toString();
    }
}
