/*
 * Points the static file and option fields of Example and UCR_Coffee at two small two-class files.
 * It then checks the accuracies their example methods return and the reports their main methods
 * print.
 */
package examples;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.TestData;

import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ExamplesTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void examplesOnSmallData() throws Exception {
        String train = TestData.write(new File(tmp.getRoot(), "A"), 2, " ", true, 0).getPath();
        String test = TestData.write(new File(tmp.getRoot(), "B"), 2, " ", true, 0).getPath();
        // These fields are static, so the values set here hold for every later call in the same
        // JVM.
        Example.trainfile = UCR_Coffee.trainfile = train;
        Example.testfile = UCR_Coffee.testfile = test;
        Example.opts = UCR_Coffee.opts = "-S 1 -T 50 -o 0";

        assertEquals(100, Example.holdoutvalidation_1(), 1e-9);
        assertEquals(100, Example.holdoutvalidation_2(), 1e-9);
        assertEquals(100, Example.holdoutvalidation_3(), 1e-9);
        double[] all = {100, 100, 100, 100};
        assertArrayEquals(all, Example.crossvalidation_1(4), 1e-9);
        assertArrayEquals(all, Example.crossvalidation_2(4), 1e-9);
        // Leave-one-out on A gives one result per series: 2 classes times 8 series makes 16.
        assertEquals(16, Example.loov().length);
        assertEquals(100, UCR_Coffee.apply(), 1e-9);

        // -o is switched to 1 before the main methods run. Example.main is expected to report a
        // cross-validation of A, and UCR_Coffee.main a holdout on B.
        Example.opts = UCR_Coffee.opts = "-S 1 -T 50 -o 1";
        String out = TestData.out(() -> Example.main(new String[0]));
        assertTrue(out, out.contains("CROSS-VALIDATION RESULT:\nmethod       = margin perceptron\ndata         = A\navg accuracy = 100.00%"));
        out = TestData.out(() -> UCR_Coffee.main(new String[0]));
        assertTrue(out, out.contains("HOLDOUT VALIDATION RESULT:"));
        assertTrue(out, out.contains("data     = B\naccuracy = 100.00%"));
    }
}
