package app.support;

import android.widget.TextView;

/**
 * Small string helpers for building config keys, resource names and file paths, and for reading
 * numbers typed into text fields.
 */
public final class ConfigKeys {

    private ConfigKeys() {
    }

    /**
     * A builder that starts with the given text, for appending the rest of a key.
     */
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * The two parts put together as they are, e.g. a folder that already ends with a separator
     * and a file name.
     */
    public static String concat(String first, String second) {
        return first + second;
    }

    /**
     * Appends a separator and a name to a path being built and returns the whole path.
     */
    public static String appendPath(StringBuilder path, String separator, String name) {
        return path.append(separator).append(name).toString();
    }

    /**
     * Appends a number to a key being built and returns the whole key.
     */
    public static String appendId(int id, StringBuilder key) {
        return key.append(id).toString();
    }

    /**
     * Whether the field holds no text.
     */
    public static boolean isEmpty(TextView field) {
        return field.getText().length() == 0;
    }

    /**
     * The number typed into the field.
     */
    public static int parseInt(TextView field) {
        return Integer.parseInt(field.getText().toString());
    }
}
