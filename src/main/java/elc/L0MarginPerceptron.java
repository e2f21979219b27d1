/*
 * Margin perceptron solver without regularization, with loss max(0, m - z·f(x)), where z = +1 for
 * the reference label. update shifts the bias and the weights by y·eta.
 */
package elc;

import core.Alignment;
import core.Pattern;

class L0MarginPerceptron extends Solver 
{
  double m_margin;
  
  L0MarginPerceptron(Parameter params) 
  { 
    super(params); 
    m_margin = params.m;
  }
  
  @Override
  double loss(int y, double fx, int[][] path)
  {
    double z = (y == m_refLabel)? 1 : -1;
    return Math.max(0, m_margin - z*fx);
  }

  @Override
  void update(Pattern x, double eta)
  {
    int y = (x.label() == m_refLabel)? 1 : -1;
    Alignment a = new Alignment(x, m_W);
    double yfx = y * (m_b + a.s());
    // Updates happen up to the margin and not only on errors; with m = 1, a correct pattern at f =
    // 0.5 still updates.
    if (yfx <= m_margin) {
      double ax = y*eta;  
      m_b += ax;
      m_W = a.update(ax, 1.0);
    }
  }
  
  @Override
  public String name() {
    return "margin perceptron";
  }
}
