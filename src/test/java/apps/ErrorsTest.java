/*
 * Starts apps.ELC in a child JVM, using the running JVM's java binary and class path. It checks
 * that bad options, missing options or an unreadable file end the child with status 1 and the
 * expected text on stderr.
 */
package apps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import core.TestData;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Errors end the process with status 1 and a message, so each case runs in a child JVM. */
public class ErrorsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private void exitsWith(String message, String... args) throws Exception {
        List<String> cmd = new ArrayList<>(Arrays.asList(
                System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"), "apps.ELC"));
        cmd.addAll(Arrays.asList(args));
        Process p = new ProcessBuilder(cmd).start();
        // Stderr is read to its end before waitFor so the child cannot block on a full pipe. The
        // same text serves as the failure message of both asserts.
        String err = new String(p.getErrorStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(err, 1, p.waitFor());
        assertTrue(err, err.contains(message));
    }

    @Test
    public void errorsEndTheProcess() throws Exception {
        String train = TestData.write(new File(tmp.getRoot(), "A"), 2, " ", true, 0).getPath();
        exitsWith("ERROR: Invalid value for parameter -S: 7", "-train", train, "-S", "7");
        exitsWith("Error: missing option -train filename.", "-S", "1");
        exitsWith("Test set required for holdout validation.", "-train", train);
        // This is the path of a file that does not exist; the read error message of Reader.load
        // includes the path.
        exitsWith("nofile", "-train", new File(tmp.getRoot(), "nofile").getPath());
    }
}
