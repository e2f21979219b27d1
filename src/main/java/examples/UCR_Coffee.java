/*
 * Loads the Coffee training and test files through Reader, fits a Classifier built from the option
 * string on the training set, and returns its score on the test set; main discards that score.
 */
package examples;

import core.Patterns;

import elc.Classifier;

import tools.Reader;

public class UCR_Coffee {

    static String trainfile = "../data/Coffee/Coffee_TRAIN";
    static String testfile = "../data/Coffee/Coffee_TEST";
    static String opts = "-S 0 -l 0.3 -o 5";

    public static Patterns loadData(String file) {
        return Reader.load(file);
    }

    public static double apply() {

        /* Load data sets */
        Patterns train = loadData(trainfile);
        Patterns test = loadData(testfile);

        /* Learn the model */
        Classifier clf = new Classifier(opts);
        // Fitting must come before score, since the model is learned only from the training
        // patterns.
        clf.fit(train);

        /* Evaluate on testing set */
        double score = clf.score(test);

        return score;
    }

    public static void main(String[] args) {
        apply();
    }

}
