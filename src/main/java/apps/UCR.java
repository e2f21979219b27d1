package apps;

import core.Options;
import core.Patterns;

import elc.Classifier;

import tools.Array;
import tools.Reader;

/**
 * Experiments on the UCR datasets.
 * The script applies ELC on a UCR problem and provides a bunch of options.
 */
public class UCR {

  // Default arguments for the command line
  String path = "../data/";       // Relative path to repositories of UCR Data
  String ucr  = "Coffee";         // specific dataset to be used
  int    Z    = 0;                // 0 == no normalization // > 0 == normalization after loading

  String opts = "-S 0 -l 0.1 -e 1 -o 5"; // ELC options
  int    N    = 1;               // How often to repeat the experiment

  double K    = 0.0;             // Default is to apply the holdout 
                                 // validation with given split.
                                 // If K >= 1 then apply K-cross-validation. 
                                 // If 0 < K < 1 then apply holdout validation 
                                 // with given split k:1-k(test)
  Patterns train;
  Patterns test;

  public void apply(String[] args) {
    
    parse(args);
    
    // Load expected training set and test set
    String fileprefix = path + ucr + "/" + ucr;
    train = Reader.load(fileprefix + "_TRAIN");
    test  = Reader.load(fileprefix + "_TEST");
    train.setName(ucr);
    test.setName(ucr);
    
    // Normalize
    if (Z > 0) {
      train.normalize();
      test.normalize();
    } 
    
    if (K <= 0.0) {
      holdout_ucr(); // default validation  
    } else if (K < 1.0) { 
      holdout();
    } else {
      xvalidation();
    }
  }

  // Parse the arguments or get default arguments defined in the class
  private void parse(String[] args) {
    
    // parse w.r.t. default options
    String s = Array.toString(args);
    Options o = new Options(opts);
    o.add(s);
    
    // specific options ?
    String flag = "-dir";
    if (o.containsKey(flag)) {
      path = o.getString(flag); o.remove(flag);
    }
    flag = "-ucr";
    if (o.containsKey(flag)) {
      ucr = o.getString(flag); o.remove(flag);
    }
    flag = "-Z";
    if (o.containsKey(flag)) {
      Z = o.getInt(flag); o.remove(flag);
    }
    flag = "-K";
    if (o.containsKey(flag)) {
      K = o.getDouble(flag); o.remove(flag);
    }
    flag = "-N";
    if (o.containsKey(flag)) {
      N = o.getInt(flag); o.remove(flag); 
      if (N < 1) {
        String msg = "Number N of trials must be positive: %d.";
        System.err.format(msg, N); 
      }
    }
    
    // ELC options
    opts = o.toString();
  }
  
  /* ---------------------------------------------------------------------- */
  /* --------------------------- default validation ----------------------- */  
  /* ---------------------------------------------------------------------- */
  // Repeatedly apply the default scheme when a training and a test set
  // are provided for each UCR data
  void holdout_ucr() {
    
    Classifier clf = null;
    double[] accuracy = new double[N];

    for (int i = 0; i < N; ++i) {
      clf = new Classifier(opts + " -x 0");
      accuracy[i] = clf.evaluate(train, test);
    }
    if (N > 1) info_clf(clf.toString(), accuracy);
  }

  
  /* ---------------------------------------------------------------------- */
  /* --------------------------- Holdout validation ----------------------- */
  /* ---------------------------------------------------------------------- */
  void holdout() {
    
    Patterns X = train;
    X.add(test);
    Patterns[] folds;
    Classifier clf = null;
    double[] accuracy = new double[N];
    
    // Apply N times the holdout validation 
    for (int i = 0; i < N; ++i) {
      folds = X.split(K);
      clf = new Classifier(opts + " -x 0"); // default in holdout validation
      clf.fit(folds[0]);
      accuracy[i] = clf.score(folds[1]);
    }
    if (N > 1) info_clf(clf.toString(), accuracy);
  }

  /* ---------------------------------------------------------------------- */
  /* --------------------------- Cross validation ------------------------- */
  /* ---------------------------------------------------------------------- */
  void xvalidation() {
    
    Patterns X = train;
    X.add(test);
    Classifier clf = new Classifier(opts + " -x 0");
    clf.setOptions("-x " + (int) Math.round(K));
    double[] accuracy = clf.crossvalidation(X);
    if (N > 1) info_clf(clf.name(), accuracy);
  }

  /* ---------------------------------------------------------------------- */
  /* -------------------------private methods and functions ---------------- */
  /* ---------------------------------------------------------------------- */

  // Display the results achieved on the N trials
  void info_clf(String method, double[] accuracy) {
    
    int n = accuracy.length;
    System.out.println("\n");
    System.out.println("RESULT:");
    if (n == 1) {
      System.out.format("method    = %s\n", method);
      System.out.format("data      = %s\n", ucr);
      System.out.format("accuraacy = %5.2f%%\n", accuracy[0]);
      
    } else {
      double avg = Array.mean(accuracy);
      double std = Array.std(accuracy, avg);
      String res = Array.toString(accuracy, "%6.4f  ");
    
      System.out.format("method        = %s\n", method);
      System.out.format("data          = %s\n", ucr);
      System.out.format("avg accuraacy = %5.2f%%\n", avg);
      System.out.format("std           = %5.2f\n", std);
      System.out.format("results       = %s\n", res);
    }  
  }
    
  public static void main(String[] args) {
    UCR elc = new UCR();
    elc.apply(args);
  }

}
