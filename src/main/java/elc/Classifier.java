package elc;

import core.Options;
import core.Pattern;
import core.Patterns;

import tools.Array;
import tools.Msg;

/** Class for generic classification
 */
public class Classifier {

  Parameter m_params;

  int      m_numClf;
  Linear[] m_linear;
  int[]    m_labels;
  
  // ----------------------------------------------------------------------
  // ---------------------- Basic constructor -----------------------------
  // ----------------------------------------------------------------------
  /** Build a classifier with default options */ 
  public Classifier() {
    m_params = new Parameter();
  }

  /** Build a classifier with options
   * @param opts   list of options defining a model
   */
  public Classifier(String opts) {
    m_params = new Parameter();
    m_params.setOptions(opts);
  }
 
  /** Build (copy) a classifier with given parameters
   * @param params params of a classifier
   */
  private Classifier(Parameter params) {
    m_params = new Parameter(params);
  }
  
  // ----------------------------------------------------------------------
  // -------------------------- Public Methods ----------------------------
  // ----------------------------------------------------------------------
  
  /** Set option(s) that defines a classifier in String format.
   * @param args list of arguments to modify an existing classifier
   * @return an Options object that could be used for further manipulations.
   */
  public Options setOptions(String args) {
    m_params.setOptions(args);
    return m_params.opts;
  }
  
  /** Train classifier(s)
   *
   *  Train a single model when the train set has two classes.
   *  It trains K models for a datasets with K classes
   *
   * @param X training set
   */
  public void fit(Patterns X) {
    // if log messages are required
    if (Log.L_FIT <= m_params.o && m_params.x <= 0) System.out.println("Fit model(s)");
    
    // Check for parameter selection
    if (m_params.p > 0) {
      ParameterSelection ps = new ParameterSelection(X);
      String opts = ps.search(new Classifier(m_params));
      setOptions(opts); // overload default options      
    }
    learn(X);
  }

  /** Train and make prediction for classification task
   *
   * Use cross-validation when x > 0 is defined in the options (1 means leave-one-out)
   *
   * @param train training set
   * @param test  test set (if there is no test set use null instead)
   * @return accuracy on test data
   */
  public double evaluate(Patterns train, Patterns test) {
    if (m_params.x > 0) {
      double[] score = crossvalidation(train, m_params.x);
      return Array.mean(score);
    } else {
      if (test == null) Msg.error("Test set required for holdout validation.");
      fit(train);
      return score(test);  
    }
  }

  /** Cross-validation with the number of folds given in the options
   *
   * @param X data set
   * @return a vector of the computed score on each fold
   */
  public double[] crossvalidation(Patterns X)
  {
    return crossvalidation(X, m_params.x);
  }

  /** Cross-validation with given number of fold (override m_params.x)
   *
   * @param X training set
   * @param numFolds number of fold (1 means leave-one-out)
   * @return a vector that stores fold[i] the score of the cross-validation on
   *         the i^th fold.
   */
  public double[] crossvalidation(Patterns X, int numFolds)
  {
    // Get parameters and check consistency
    int nf = numFolds;
    if (nf <= 0) Msg.error("Invalid number of cv-folds: %d\n", nf);
    m_params.x = nf;
    
    // Check if the number of fold is compatible with the data being considered
    if (nf == 1) nf = X.size();
    else if (nf > X.size()) {
      Msg.warn("Warning! #folds is larger than #data. Perform LOOV.");
      nf = X.size();
      m_params.x = 1; // override
    }
    
    // Check if logs must be displayed
    boolean isLoggable = Log.L_FIT <= m_params.o;
    if (isLoggable) System.out.println(m_params.x + "-fold cross-validation:");
    
    // Split training set in folds
    Patterns[] folds = X.splitFolds(nf);
    double[] score = new double[nf];
    
    for (int i = 0; i < nf; ++i) {

      // Construct training set  
      Patterns train = buildTrainingSet(folds, i);
      Patterns test = folds[i];
        
      fit(train);
      score[i] = score(test);
      if (isLoggable) {
        String msg = "  accuracy on fold %d: %6.2f%%\n";
        System.out.printf(msg, i, score[i]);
      }
    }
    info_results(X.name(), score);
    return score;
  }
  
  /** Predict the class of a given pattern
   *
   * @param x a pattern to be classified
   * @return predicted label (or class)
   */
  public int predict(Pattern x)
  {
    // binary case: single model
    if (m_numClf == 1) return (m_linear[0].predict(x) == 1) ? m_labels[0] : m_labels[1];

    // Perform K-class classification
    int index = 0;
    double[] fx = new double[m_numClf];
    for (int i = 0; i < m_numClf; ++i) {
      fx[i] = m_linear[i].f(x); // compute scores
      if (fx[index] < fx[i]) index = i; // compute best score
    }
    return m_labels[index]; // return the best label
  }
  
  /** Evaluate the accuracy of the classifier onto a test set
   * @param X test set
   * @return the accuracy on the given test set
   */
  public double score(Patterns X) {
    if (m_linear == null) {
      Msg.error("Model need to be learned before calling method score(Patterns X).");
    }
    if (m_numClf == 1) {
      double score = 100*m_linear[0].score(X); 
      info_results(X.name(), score);
      return score;
    }

    int n = X.size();
    double acc = 0.0;
    for (int i = 0; i < n; ++i) {
      if (predict(X.get(i)) == X.label(i)) acc++;
    }
    double score = 100.0*acc/n; 
    info_results(X.name(), score);    
    return score;
  }

  /* ---------------------------------------------------------------------- */
  /* ------------------------- Getter methods --------------------------- */
  /* ---------------------------------------------------------------------- */
  Classifier newInstance() { return new Classifier(m_params); }
  int verbose() { return m_params.o; }
  public String name() { 
    if (m_linear == null) return "-S " + m_params.S;
    else return m_linear[0].name();
  }
  
  /** Display the list of relevant parameters that defines the classifier
   *
   * @return a (concise) list of the relevant parameters
   */
  @Override
  public String toString() 
  {
    if (m_linear == null) return m_params.getOptions();
    else return m_linear[0].toString();
  }

  /* ---------------------------------------------------------------------- */
  /* ------------------------ private methods and functions --------------- */
  /* ---------------------------------------------------------------------- */
  
  private void learn(Patterns X) {
    
    m_labels = X.labels();
    m_numClf = (m_labels.length == 2)? 1 : m_labels.length; // Binary Class ? else K-Class 
    m_linear = new Linear[m_numClf];
     
    // show log message ?
    boolean log = (m_numClf > 1) && (Log.L_FIT <= m_params.o) && (m_params.x == 0); 
   
    // Learn models for all classes or for one class (binary class)
    for (int i = 0; i < m_numClf; ++i) {
      if (log) System.out.println("  Fit model for class " + i);
      m_linear[i] = new Linear(m_params);
      m_linear[i].fit(X, m_labels[i]);
    }
  }
  
  /** Build a training set from K-1 folds of data
   *
   * @param fold list of folds from which the data in a fold i are removed
   * @param index index of the fold to remove
   * @return a training set built from K-1 folds
   */
  private Patterns buildTrainingSet(Patterns[] fold, int index) {
    Patterns train = new Patterns(fold[0].name());
    int numFolds = fold.length;
    for (int i = 0; i < numFolds; ++i) {
      if (i != index) train.add(fold[i]);
    }
    return train;
  }
  
  private void info_results(String dataset, double score) {
    if (Log.L_RES <= m_params.o && m_params.x == 0) {
      System.out.println("\n");
      System.out.println("HOLDOUT VALIDATION RESULT:");
      System.out.format("method   = %s\n", toString());
      System.out.format("data     = %s\n", dataset);
      System.out.format("accuracy = %6.2f%%\n", score);
      System.out.println("\n");
    }
  }
  
  private void info_results(String dataset, double[] score) {   
    if (Log.L_RES <= m_params.o) {
      double avg = Array.mean(score);
      double std = Array.std(score, avg);
      String res = Array.toString(score, "%6.4f  ");
    
      System.out.println("\n");
      System.out.println("CROSS-VALIDATION RESULT:");
      System.out.format("method       = %s\n", name());
      System.out.format("data         = %s\n", dataset);
      System.out.format("avg accuracy = %6.2f%%\n", avg);
      System.out.format("std          = %6.2f\n", std);
      System.out.format("results      = %s\n", res);
      System.out.println("\n");
    }  
  }
}
