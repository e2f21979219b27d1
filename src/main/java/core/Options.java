package core;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Options as a map from flag ("-S") to value text; a flag given without a value maps to null.
 */
public class Options extends LinkedHashMap<String, String> {

    /** For serialization */
    private static final long serialVersionUID = 1L;

    public Options() {
    }

    public Options(String args) {
        add(args);
    }

    /**
     * Reads "-flag value" pairs separated by white space; a later value replaces an earlier one.
     * A token is a flag when it starts with '-' and a letter, so in "-L -1" the value of -L is
     * "-1".
     */
    public void add(String args) {
        String[] tokens = args.trim().split("\\s+");
        for (int i = 0; i < tokens.length; ++i) {
            if (isFlag(tokens[i])) {
                boolean hasValue = i + 1 < tokens.length && !isFlag(tokens[i + 1]);
                put(tokens[i], hasValue ? tokens[++i] : null);
            }
        }
    }

    public String getString(String flag) {
        return get(flag);
    }

    public int getInt(String flag) {
        return Integer.parseInt(get(flag));
    }

    public double getDouble(String flag) {
        return Double.parseDouble(get(flag));
    }

    /** "-flag value ..." that {@link #Options(String)} reads back into the same map. */
    @Override
    public String toString() {
        StringBuilder s = new StringBuilder();
        for (Map.Entry<String, String> o : entrySet()) {
            s.append(' ').append(o.getKey());
            if (o.getValue() != null) {
                s.append(' ').append(o.getValue());
            }
        }
        return s.toString();
    }

    private static boolean isFlag(String token) {
        return token.length() > 1 && token.charAt(0) == '-' && Character.isLetter(token.charAt(1));
    }
}
