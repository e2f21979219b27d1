/*
 * Plain perceptron solver with loss max(0, -z·f(x)), where z = +1 for the reference label.
 */
package elc;

import core.Alignment;
import core.Pattern;

/** Perceptron: updates the model on misclassified patterns only.
 */
class L0Perceptron extends Solver 
{
  L0Perceptron(Parameter param) { super(param); }
  
  @Override
  double loss(int y, double fx, int[][] path)
  {
    double z = (y == m_refLabel)? 1 : -1;
    return Math.max(0, -z*fx);
  }

  @Override
  void update(Pattern x, double eta)
  {
    int y = (x.label() == m_refLabel)? 1 : -1;
    Alignment a = new Alignment(x, m_W);
    double yfx = y * (m_b + a.s());
    // f(x) = 0 counts as a positive prediction, so a negative pattern there is updated and a
    // positive one is not; for example, y = -1 at f = 0 lowers the bias by eta.
    if (yfx < 0 || (y == -1 && yfx == 0)) {
      double ax = y*eta;  
      m_b += ax;
      m_W = a.update(ax, 1.0);
    }
  }
 
  @Override
  public String name() {
    return "perceptron";
  }
}
