package core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Random;

import tools.Rand;

/**
 * Small data sets in the UCR format for the tests: per class a few series of length 24 with a
 * bump of a position and width of its own, so that a linear model separates the classes.
 */
public class TestData {

    /**
     * Writes 8 series per class, labels 1..classes, fields separated by sep, label first or
     * last, with offset added to every value; reseeds tools.Rand, so that the runs after it repeat.
     */
    public static File write(File file, int classes, String sep, boolean labelFirst, double offset)
            throws IOException {
        Random rnd = new Random(file.getName().hashCode());
        Rand.getInstance().setSeed(1);
        StringBuilder s = new StringBuilder();
        for (int k = 0; k < 8 * classes; ++k) {
            int c = 1 + k % classes;
            StringBuilder line = new StringBuilder();
            for (int i = 0; i < 24; ++i) {
                double bump = 3 * Math.exp(-Math.pow((i - 4 - 8 * (c - 1)) / (1.0 + c), 2));
                line.append(String.format(Locale.ROOT, "%.4f", offset + bump + 0.05 * rnd.nextGaussian())).append(sep);
            }
            String label = String.format(Locale.ROOT, "%.7e", (double) c);
            s.append(labelFirst ? label + sep + line : line + label).append('\n');
        }
        file.getParentFile().mkdirs();
        Files.writeString(file.toPath(), s);
        return file;
    }

    /** What the task printed on System.out. */
    public static String out(Runnable task) {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            task.run();
        } finally {
            System.setOut(out);
        }
        return bytes.toString();
    }
}
