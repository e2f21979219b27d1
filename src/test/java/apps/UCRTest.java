/*
 * Runs the UCR driver on a three-class Toy set stored as Toy/Toy_TRAIN and Toy/Toy_TEST under the
 * temporary folder. It checks the printed report for a plain train/test run, a holdout split of
 * the merged sets and cross-validation.
 */
package apps;

import static org.junit.Assert.assertTrue;

import core.TestData;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UCRTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes both files with 24 series each, then puts the eight fixed arguments before the test's
     * own. The second write reseeds tools.Rand just before the run, so the run repeats.
     */
    private String run(String... args) throws Exception {
        for (String part : new String[]{"_TRAIN", "_TEST"}) {
            TestData.write(new File(tmp.getRoot(), "Toy/Toy" + part), 3, " ", true, 0);
        }
        String dir = tmp.getRoot().getPath() + "/";
        String[] all = new String[args.length + 8];
        System.arraycopy(new String[]{"-dir", dir, "-ucr", "Toy", "-S", "1", "-o", "1"}, 0, all, 0, 8);
        System.arraycopy(args, 0, all, 8, args.length);
        return TestData.out(() -> new UCR().apply(all));
    }

    @Test
    public void trainTestRun() throws Exception {
        String out = run();
        assertTrue(out, out.contains("HOLDOUT VALIDATION RESULT:"));
        assertTrue(out, out.contains("data     = Toy\naccuracy = 100.00%"));
    }

    @Test
    public void holdoutSplitOfMergedSets() throws Exception {
        // 48 series in all, of which -K 0.25 holds out 12 for the test.
        String out = run("-K", "0.25", "-N", "2");
        assertTrue(out, out.contains("data     = Toy\naccuracy = 100.00%"));
        assertTrue(out, out.contains("RESULT:\nmethod        = "));
        assertTrue(out, out.contains("avg accuraacy = 100.00%\nstd           =  0.00\nresults       = 100.0000  100.0000  \n"));
    }

    @Test
    public void crossValidation() throws Exception {
        // With an integer -K the report is a cross-validation, with three results, as many as -K.
        String out = run("-K", "3", "-N", "2");
        assertTrue(out, out.contains("CROSS-VALIDATION RESULT:"));
        assertTrue(out, out.contains("avg accuraacy = 100.00%\nstd           =  0.00\nresults       = 100.0000  100.0000  100.0000  \n"));
    }
}
