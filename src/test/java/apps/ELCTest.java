/*
 * Runs the ELC command line end to end on two-class files written by TestData, and checks both the
 * accuracy it returns and the report it prints on System.out. Each test writes its files into a
 * fresh temporary folder. TestData.write reseeds tools.Rand, so the random parts of a run repeat
 * from one test run to the next.
 */
package apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.TestData;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ELCTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes 16 series under the given name, 8 per class. The name seeds the noise, so "A" and "B"
     * hold different series with the same class shapes.
     */
    private String file(String name, String sep, boolean labelFirst, double offset) throws Exception {
        return TestData.write(new File(tmp.getRoot(), name), 2, sep, labelFirst, offset).getPath();
    }

    // The margin perceptron (-S 1) updates from the first pattern on, so that small random start
    // weights cannot stop the training before it learns.
    @Test
    public void holdout() throws Exception {
        String train = file("A", " ", true, 0), test = file("B", " ", true, 0);
        // The lambda cannot assign a local variable, so a one-element array carries the returned
        // accuracy out while TestData.out captures the printed text.
        double[] score = new double[1];
        String out = TestData.out(() -> score[0] = ELC.apply(new String[]{"-train", train, "-test", test, "-S", "1", "-T", "50"}));
        assertEquals(100, score[0], 1e-9);
        assertTrue(out, out.contains("HOLDOUT VALIDATION RESULT:"));
        assertTrue(out, out.contains("data     = B\naccuracy = 100.00%"));
    }

    @Test
    public void crossValidationAndLeaveOneOut() throws Exception {
        String train = file("A", " ", true, 0);
        // With -x 4 on 16 series, the expected results line has four entries, each printed as
        // 100.0000 followed by two spaces.
        String out = TestData.out(() -> ELC.apply(new String[]{"-train", train, "-x", "4", "-S", "1", "-T", "50"}));
        assertTrue(out, out.contains("CROSS-VALIDATION RESULT:"));
        assertTrue(out, out.contains("avg accuracy = 100.00%"));
        assertTrue(out, out.contains("results      = 100.0000  100.0000  100.0000  100.0000  \n"));
        // With -x 1 the expected results line has 16 entries, one per series.
        out = TestData.out(() -> ELC.apply(new String[]{"-train", train, "-x", "1", "-S", "1", "-T", "50"}));
        assertTrue(out, out.contains("results      = " + "100.0000  ".repeat(16) + "\n"));
    }

    @Test
    public void stopsAfterStableEpochsWhenTrainingAccuracyPlateaus() throws Exception {
        // A copy of the first series under the other label keeps training accuracy below 100%.
        File train = TestData.write(new File(tmp.getRoot(), "A"), 2, " ", true, 0);
        // The first line holds a class-1 series. Keeping its text from the first space on drops
        // only the label, so the appended line has the same values labelled 2.
        String first = Files.readAllLines(train.toPath()).get(0);
        Files.writeString(train.toPath(), "2" + first.substring(first.indexOf(' ')) + "\n", StandardOpenOption.APPEND);
        String[] args = {"-train", train.getPath(), "-test", train.getPath(), "-S", "0", "-T", "200", "-t", "3", "-o", "5"};
        String out = TestData.out(() -> ELC.apply(args));
        // The -test file is the training file itself. Fewer than 200 lines containing " loss = "
        // shows that training ended before the -T 200 limit.
        assertTrue(out, out.lines().filter(line -> line.contains(" loss = ")).count() < 200);
    }

    @Test
    public void separatorLabelLastAndNormalization() throws Exception {
        // The test set lies far off the training set, so only normalization lets it be classified.
        String train = file("A", ";", false, 0), test = file("B", ";", false, 50);
        // Normalization subtracts each series' mean, so the offset of 50 cancels: a value v + 50
        // in a series with mean m + 50 becomes (v - m)/std, the same as without the offset.
        String[] args = {"-train", train, "-test", test, "-regexp", ";", "-L", "1", "-Z", "1", "-S", "1", "-o", "0"};
        assertEquals(100, ELC.apply(args), 1e-9);
    }
}
