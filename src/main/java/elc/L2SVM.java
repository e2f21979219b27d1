package elc;

import core.Alignment;
import core.Pattern;

// SVM: linear kernel, hinge loss with margin 1,
// L2 norm regularization
// 
class L2SVM extends Solver 
{
  L2SVM(Parameter params) 
  { 
    super(params);
    // Enforce default parameters to be consistent with
    // the straightforward definition of SVM
    m_params.m = 1.0; // force the margin to 1.0
    m_params.R = 2;   // force R to 2
  }
  
  @Override
  double loss(int y, double fx, int[][] path)
  {
    // hinge loss
    double z = (y == m_refLabel)? 1 : -1;
    return Math.max(0, 1 - z*fx) + m_r*m_W.l2(path); 
  }

  @Override
  void update(Pattern x, double eta)
  {
    int y = (x.label() == m_refLabel)? 1 : -1;
    Alignment a = new Alignment(x, m_W);
    double yfx = y * (m_b + a.s());
    if (yfx <= 1) {
      double ax = y*eta;  
      m_b += ax;
      m_W = a.update(ax, 1.0-eta*m_r);
    } else {
      a.updateL2(1.0-eta*m_r);
    }
  }
  
  @Override
  public String name() {
    return "linear SVM";
  }
  
}
