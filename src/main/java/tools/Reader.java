package tools;

import core.Pattern;
import core.Patterns;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/**
 * Loads time series, one per line with its class label, into a set of patterns.
 */
public class Reader {

    /**
     * Loads a file in the UCR archive's form: label first, fields separated by commas and/or
     * white space.
     */
    public static Patterns load(String file) {
        return load(file, "[,\\s]+", true);
    }

    /**
     * Loads one pattern per non-blank line, splitting the trimmed line by {@code regex}.
     *
     * @param labelFirst true: the class label is the first field, false: the last
     * @return the patterns, named after the file's base name
     */
    public static Patterns load(String file, String regex, boolean labelFirst) {
        Patterns X = new Patterns(new File(file).getName());
        try {
            for (String line : Files.readAllLines(new File(file).toPath())) {
                line = line.trim();
                if (line.isEmpty()) {
                    continue;
                }
                String[] fields = line.split(regex);
                int n = fields.length - 1;
                int first = labelFirst ? 1 : 0;
                // Labels are numbers such as "1" or "1.0000000e+00", kept as int.
                int label = (int) Double.parseDouble(fields[labelFirst ? 0 : n]);
                double[] x = new double[n];
                for (int i = 0; i < n; ++i) {
                    x[i] = Double.parseDouble(fields[first + i]);
                }
                X.add(new Pattern(x, label));
            }
        } catch (IOException e) {
            Msg.error("Error: cannot read file %s: %s%n", file, e);
        }
        return X;
    }
}
