/*
 * Trains Classifier on files written by TestData and read back by Reader.load. It checks that
 * training reaches 100% on a second set for two and three classes, for each loss and regularizer,
 * with parameter selection and with a validation set.
 */
package elc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.Patterns;
import core.TestData;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import tools.Reader;

public class ClassifierTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * The label is written as "1.0000000e+00"; Reader.load parses it as a double and casts it to
     * the int 1.
     */
    private Patterns load(String name, int classes) throws Exception {
        return Reader.load(TestData.write(new File(tmp.getRoot(), name), classes, " ", true, 0).getPath());
    }

    private void predictsEveryLabel(int classes) throws Exception {
        Patterns train = load("A", classes), test = load("B", classes);
        Classifier clf = new Classifier("-S 1 -T 50 -o 0");
        clf.fit(train);
        // Two classes are expected to use one model; more classes are expected to use one model
        // per class.
        assertEquals(classes == 2 ? 1 : classes, clf.m_numClf);
        for (int i = 0; i < test.size(); ++i) {
            assertEquals(test.label(i), clf.predict(test.get(i)));
        }
        assertEquals(100, clf.score(test), 1e-9);
        assertEquals(100, clf.evaluate(train, test), 1e-9);
        // Options set between runs change the next one: -x 4 turns evaluate into cross-validation.
        clf.setOptions("-x 4");
        // With no test set and -x 4 set, evaluate must still return 100%, and crossvalidation must
        // return four results.
        assertEquals(100, clf.evaluate(train, null), 1e-9);
        assertEquals(4, clf.crossvalidation(train).length);
    }

    @Test
    public void twoClasses() throws Exception {
        predictsEveryLabel(2);
    }

    @Test
    public void threeClassesOneModelEach() throws Exception {
        predictsEveryLabel(3);
    }

    @Test
    public void everySolverLearns() throws Exception {
        Patterns train = load("A", 2), test = load("B", 2);
        String[] loss = {"Perceptron", "MarginPerceptron", "LogisticRegression"};
        for (int S = 0; S <= 3; ++S) {
            // -R 0 to 2 is tried with each loss of -S 0 to 2, while -S 3 is tried with -R 0 only:
            // 10 option sets in all.
            for (int R = 0; R <= (S < 3 ? 2 : 0); ++R) {
                Classifier clf = new Classifier("-S " + S + " -R " + R + " -T 50 -o 0");
                clf.fit(train);
                String solver = (S < 3) ? "L" + R + loss[S] : "L2SVM";
                // The expected simple name of the solver class joins the -R value and the loss,
                // such as L1MarginPerceptron for -S 1 -R 1.
                assertEquals(solver, clf.m_linear[0].m_solver.getClass().getSimpleName());
                assertEquals(solver, 100, clf.score(test), 1e-9);
            }
        }
    }

    @Test
    public void parameterSelectionSetsTheChosenOptions() throws Exception {
        Classifier clf = new Classifier("-S 1 -p 1 -o 0");
        clf.fit(load("A", 2));
        // The first candidate of the simplex, -l 0.5, already reaches 100% (the default is 0.3).
        assertTrue(clf.toString(), clf.toString().contains(" -l 0.5 "));
    }

    @Test
    public void learnsWithValidationSet() throws Exception {
        // -v 0.3 asks for a validation set, as the test's name says; accuracy on B must still be
        // 100%.
        Classifier clf = new Classifier("-S 1 -v 0.3 -T 50 -o 0");
        assertEquals(100, clf.evaluate(load("A", 2), load("B", 2)), 1e-9);
    }
}
