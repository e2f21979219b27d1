package tools;

/**
 * Messages on the standard error stream.
 */
public class Msg {

    /**
     * Prints the formatted text and ends the process with status 1; it never returns.
     */
    public static void error(String format, Object... args) {
        // Flushes stdout first so the error text on stderr is not mixed into pending output.
        System.out.flush();
        System.err.printf(format, args);
        System.exit(1);
    }

    /**
     * Prints the formatted text and a line end, then returns.
     */
    public static void warn(String format, Object... args) {
        System.err.printf(format, args);
        System.err.println();
    }
}
