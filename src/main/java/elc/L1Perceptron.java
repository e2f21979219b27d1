/*
 * Perceptron solver whose loss adds m_r times the l1 norm of m_W along path to max(0, -z·f(x)).
 */
package elc;

import core.Alignment;
import core.Pattern;

/** Perceptron with l1 regularization: updates the model on misclassified
 *  patterns, otherwise only applies the regularization.
 */
class L1Perceptron extends Solver 
{
  L1Perceptron(Parameter param) { super(param); }
  
  @Override
  double loss(int y, double fx, int[][] path)
  {
    double z = (y == m_refLabel)? 1 : -1;
    return Math.max(0, -z*fx) + m_r*m_W.l1(path);
  }

  @Override
  void update(Pattern x, double eta)
  {
    int y = (x.label() == m_refLabel)? 1 : -1;
    Alignment a = new Alignment(x, m_W);
    double yfx = y * (m_b + a.s());
    // This test is the negation of the L0Perceptron error test. Correct patterns, with f = 0
    // counted as positive, take only the l1 step, and errors also move the bias by y·eta.
    if (!(yfx < 0) && (y != -1 || yfx != 0)) {
      a.updateL1(eta*m_r);
    } else {
      double ax = y*eta;  
      m_b += ax;
      m_W = a.updateL1(ax, eta*m_r);
    }
  }
 
  @Override
  public String name() {
    return "perceptron";
  }
}
