/*
 * Logistic regression solver with l1 regularization. loss adds m_r times the l1 norm of m_W along
 * path to the negative log-likelihood. update takes a gradient step and passes the l1 step eta·m_r
 * to the alignment.
 */
package elc;

import core.Alignment;
import core.Pattern;

/**
 * ELC model for logistic regression loss function, l1 regularization.
 */
class L1LogisticRegression extends Solver 
{
  private static final double MAX =  30.0;
  private static final double MIN = -30.0;
  
  L1LogisticRegression(Parameter param) { super(param); }
  
  @Override
  double loss(int y, double fx, int[][] path)
  {
    if ( y == m_refLabel ) {
      // The ±30 cut-off avoids log(0), exactly as in the unregularized loss.
      return ((fx <= MIN)? -fx : -Math.log(logit(fx))) + m_r*m_W.l1(path);
    } else {
      return ((fx >= MAX)? fx : -Math.log(1.0 - logit(fx))) + m_r*m_W.l1(path);
    }
  }

  @Override
  void update(Pattern x, double eta)
  {
    double y = (x.label() == m_refLabel)? 1 : 0;
    Alignment a = new Alignment(x, m_W);
    // Labels are 1 for the reference class and 0 otherwise; with f = 0 and eta = 0.1, a reference
    // pattern gives g = 0.5 and ax = 0.05.
    double g  = y - logit(m_b + a.s());
    double ax = eta * g;
    m_b += ax;
    m_W = a.updateL1(ax, eta*m_r);
  }
  
  private static final double logit(double x) {
    if ( x >= MAX )  return 1.0;
    if ( x <= MIN )  return 0.0;    
    return 1.0/(1 + Math.exp(-x));
  }

  @Override
  public String name() {
    return "logistic regression";
  }
}
