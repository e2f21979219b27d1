package examples;

import core.Patterns;

import elc.Classifier;

import tools.Reader;

/**
 * The basic usage of the ELC library
 *
 */
public class Example {

    /**
     * Relative paths are resolved against the working directory, so the examples must be launched
     * from a folder next to the data folder.
     */
    static String trainfile = "../data/Coffee/Coffee_TRAIN";
    static String testfile = "../data/Coffee/Coffee_TEST";
    /**
     * The same option string is used by every example, so their scores differ only in the steps
     * each one adds.
     */
    static String opts = "-S 0 -l 0.3 -o 5";

    public static Patterns loadData(String file) {
        return Reader.load(file);
    }

    /**
     * Evaluate the performance of ELC using the hold-out method (no tampering with the data)
     *
     * @return classification accuracy with the held-out testing set
     */
    public static double holdoutvalidation_1() {

        /* Load data sets */
        Patterns train = loadData(trainfile);
        Patterns test = loadData(testfile);

        /* Learn the model */
        Classifier clf = new Classifier(opts);
        clf.fit(train);

        /* Evaluate on testing set */
        double score = clf.score(test);

        // The score is only returned, never printed, so a caller must report it.
        return score;
    }

    /**
     * Evaluate the performance of ELC (with data normalization) using the hold-out method
     *
     * @return classification accuracy with the normalized held-out testing set
     */
    public static double holdoutvalidation_2() {

        /* Load data sets */
        Patterns train = loadData(trainfile);
        Patterns test = loadData(testfile);

        /* Normalize values */
        train.normalize();
        // Both sets are normalized before fit and score, so training and testing see data prepared
        // the same way.
        test.normalize();

        /* Learn the model */
        Classifier clf = new Classifier(opts);
        clf.fit(train);

        /* Evaluate on testing set */
        double score = clf.score(test);

        return score;
    }

    /**
     * Evaluate the performance of ELC (with the extra option "-p 1") using the hold-out method
     * (no tampering with the data)
     *
     * @return classification accuracy with the held-out testing set
     */
    public static double holdoutvalidation_3() {

        /* Load data sets */
        Patterns train = loadData(trainfile);
        Patterns test = loadData(testfile);

        /* Learn the model */
        Classifier clf = new Classifier(opts);
        // These options are added after the constructor options and before fit, so they are set
        // before training starts.
        clf.setOptions("-p 1");
        clf.fit(train);
        // the following steps are similar to the first example

        /* Evaluate on testing set */
        double score = clf.score(test);

        return score;
    }

    /**
     * Evaluate the performance of ELC using the k-fold cross validation
     *
     * @param k number of folds
     * @return classification accuracies with testing sets
     */
    public static double[] crossvalidation_1(int k) {

        /* Load data sets */
        Patterns train = loadData(trainfile);

        /* Learn the model: training + validation */
        Classifier clf = new Classifier(opts);
        // Here the number of folds is passed as an argument, and one accuracy is returned per
        // entry of the array.
        double score[] = clf.crossvalidation(train, k);

        return score;
    }

    /**
     * Evaluate the performance of ELC using the k-fold cross validation, with the
     * number of folds given as an option
     *
     * @param k number of folds
     * @return classification accuracies with testing sets
     */
    public static double[] crossvalidation_2(int k) {

        /* Load data sets */
        Patterns train = loadData(trainfile);

        /* Learn the model: training + validation */
        Classifier clf = new Classifier(opts);
        // Here the same number of folds is set through the "-x" option, and the argument-free
        // crossvalidation call is used instead.
        clf.setOptions("-x " + k);
        double score[] = clf.crossvalidation(train);

        return score;
    }

    /**
     * Evaluate the performance of ELC using the LOO validation
     *
     * @return classification accuracies with the testing set
     */
    public static double[] loov() {

        /* Load data sets */
        Patterns train = loadData(trainfile);

        /* Learn the model: training + validation */
        Classifier clf = new Classifier(opts);
        // The javadoc describes "-x 1" as leave-one-out validation for this classifier.
        clf.setOptions("-x 1");
        double score[] = clf.crossvalidation(train);

        return score;
    }

    public static void main(String[] args) {
        // Only leave-one-out runs, and its scores are discarded.
        loov();
    }
}
