/*
 * Command-line entry point that turns the argument array into an Options set and consumes the
 * flags it handles itself (-regexp, -L, -train, -test, -Z). It loads the training set and an
 * optional test set through Reader and normalizes both when -Z is positive. All remaining options
 * go to a Classifier, whose evaluate result is returned. Each flag is removed once read, so only
 * classifier options reach the Classifier constructor.
 */
package apps;

import core.Options;
import core.Patterns;

import elc.Classifier;

import tools.Array;
import tools.Msg;
import tools.Reader;

/**
 * Simple command line interface for the ELC classifier,
 * training a model on a training set and evaluating it.
 */
public class ELC {

  static double apply(String[] args) { // parse options, load data and evaluate the classifier
    Patterns train = null;
    Patterns test = null;
    boolean labelFirst = true;
    String regex = "\\s+";
    int Z = 0;

    Options opts = new Options(Array.toString(args));

    String flag = "-regexp";
    if (opts.containsKey(flag)) {
      regex = opts.getString(flag);
      opts.remove(flag);
    }

    // A value of 0 or below keeps the label in the first column, while -L 1 gives labelFirst
    // false. -regexp and -L are read before -train and -test because loadData uses both.
    flag = "-L";
    if (opts.containsKey(flag)) {
      int l = opts.getInt(flag);
      opts.remove(flag);
      labelFirst = l <= 0;
    }
    
    flag = "-train";
    if (opts.containsKey(flag)) {
      String trainf = opts.getString(flag);
      train = loadData(trainf, regex, labelFirst);
      opts.remove(flag);
    } else {
      exit("Error: missing option -train filename.");
    }
    
    flag = "-test";
    if (opts.containsKey(flag)) {
      String testf = opts.getString(flag);
      test = loadData(testf, regex, labelFirst);
      opts.remove(flag);
    } 
   
    // Normalization
    flag = "-Z";
    if (opts.containsKey(flag)) {
      Z = opts.getInt(flag);
      opts.remove(flag);
    }
    // scale passes null through, so normalization still works when no -test file was given.
    if (Z > 0) {
      train = scale(train);
      test = scale(test);
    }
    
    // With -x above 0 among the remaining options, evaluate cross-validates on train alone;
    // otherwise it requires the test set.
    Classifier clf = new Classifier(opts.toString()); // create ELC with given options
    return clf.evaluate(train, test);
  }

  /* ---------------------------------------------------------------------- */
  /* -------------------------private methods and functions ---------------- */
  /* ---------------------------------------------------------------------- */
  private static Patterns loadData(String file, String regex, boolean labelFirst) {
    if (file == null) {
      exit("Error: Missing name of file.");
    }
    return Reader.load(file, regex, labelFirst);
  }

  private static Patterns scale(Patterns X) {
    if (X == null) {
      return null;
    }
    X.normalize();
    return X;
  }

  private static void exit(String msg) {
    Msg.error(msg + "%n" +
              "OPTIONS:%n" +
              "-train <string> : path to training set (mandatory)%n" +
              "-test <string>  : path to test set (optional)%n" +
              "<list of classifier options> (optional)%n");
  }
  
  public static void main(String[] args) {
    apply(args);
  }

}
