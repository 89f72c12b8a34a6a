/*
 * Small static helpers for text and time: parsing ISO-like timestamps, formatting elapsed times,
 * clock times and byte sizes, joining, case and accent folding, and unwrapping _("...") markers.
 * The string-based formatDuration and formatTime parse their arguments with getTime and pass the
 * milliseconds on to the long-based overloads. Each call builds its own SimpleDateFormat, so no
 * formatter state is shared between calls.
 */
package com.evritro.common.utils;

import java.text.Normalizer;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Utility class for string operations.
 */
public class StringUtil {

    /**
     * Prefix and suffix that removeGettext requires at the very start and end of its input.
     */
    public static final String GETTEXT_START = "_(\"";
    public static final String GETTEXT_END = "\")";

    /**
     * Elapsed time from postponeDate to expiration; an unparseable side counts as 0, so it yields
     * the other side's full epoch value.
     */
    public static String formatDuration(String postponeDate, String expiration) {
        long diffMillis = StringUtil.getTime(expiration) - StringUtil.getTime(postponeDate);
        return StringUtil.formatDuration(diffMillis);
    }

    /**
     * Format File size from bytes to optimal units.
     *
     * @param size size in bytes
     * @return formatted string
     */
    public static String formatFileSize(long size) {
        String fmt = "%.2f %sB";
        int unit = 1024;
        String pre = "KMGTPE";
        if (Math.abs(size) < unit) return String.valueOf(size) + " B";
        // Unit exponent is floor(log1024(|size|)); e.g. 1536 gives 1, so r is 1.5 and the result
        // is "1.50 KB". The largest long gives 6, the last letter of pre.
        int cIndex = (int) (Math.log(Math.abs(size)) / Math.log(unit));
        double r = size / Math.pow((double) unit, (double) cIndex);
        // Fewer decimals as the value grows: 15360 bytes gives "15.0 KB" and 153600 gives "150
        // KB".
        if (r >= 10) {
            fmt = "%.1f %sB";
        }
        if (r >= 100) {
            fmt = "%.0f %sB";
        }
        // cIndex is at least 1 here because sizes under 1024 returned early, so charAt(cIndex - 1)
        // picks K for 1024-based kilo.
        return String.format(Locale.getDefault(), fmt, r, pre.charAt(cIndex - 1));
    }

    public static String formatTime(String postponeDate) {
        return StringUtil.formatTime(StringUtil.getTime(postponeDate));
    }

    public static long getTime(final String datetime) {
        // The pattern has no zone field, so the text is read in the default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        ParsePosition pos = new ParsePosition(0);
        try {
            // parse returns null on text it cannot read, and the resulting NullPointerException,
            // like one from a null input, is caught to return 0.
            return formatter.parse(datetime, pos).getTime();
        } catch (IllegalArgumentException | NullPointerException iae) {
            return 0;
        }
    }

    public static int[] hexStringToByteArray(String s) {
        String fixed = s;
        // An odd-length string gets a leading zero, so "abc" is read as "0abc" and gives {0x0a,
        // 0xbc}.
        if (s.length() % 2 != 0) {
            fixed = "0" + s;
        }
        int len = fixed.length();
        int[] data = new int[len / 2];
        for (int i = 0; i < len; i += 2) {
            // High nibble shifted left 4 plus the low nibble, masked to 0..255.
            data[i / 2] = (((Character.digit(fixed.charAt(i), 16) << 4)
                    + Character.digit(fixed.charAt(i + 1), 16)) & 0xFF);
        }
        return data;
    }

    public static String join(Iterable<?> listOfString, String delimiter) {
        if (listOfString != null) {
            Iterator<?> it = listOfString.iterator();
            if (it.hasNext()) {
                // Each element goes through String.valueOf and trim, so a null element appears as
                // "null" and padded items lose their spaces; a null or empty iterable gives "".
                StringBuilder sb = new StringBuilder(String.valueOf(it.next()).trim());
                while (it.hasNext()) {
                    sb.append(delimiter).append(String.valueOf(it.next()).trim());
                }
                return sb.toString();
            }
        }
        return "";
    }

    /**
     * Returns the text wrapped as _("..."), or an empty string when s is not wrapped that way.
     *
     * @param s the wrapped text
     * @return the unwrapped text
     */
    public static String removeGettext(String s) {
        int start = s.indexOf(GETTEXT_START);
        int end = s.lastIndexOf(GETTEXT_END);
        String result = "";

        // The strict length check makes "_(\"\")" give "", and a marker that is not at both ends
        // gives "" as well.
        if (s.length() > GETTEXT_START.length() + GETTEXT_END.length() && start == 0 && end == s.length() - GETTEXT_END.length()) {
            result = s.substring(start + GETTEXT_START.length(), s.length() - GETTEXT_END.length());
        }
        return result;
    }

    public static String stripDiacriticsAndToLowerCase(String string){
        // NFD splits an accented letter into its base letter plus combining marks, which the next
        // step deletes; e.g. "Émile" becomes "emile".
        string = Normalizer.normalize(string, Normalizer.Form.NFD);
        string = string.replaceAll("\\p{InCombiningDiacriticalMarks}", "");
        string = string.toLowerCase();
        return string;
    }

    /**
     * Lower-cases the value with the default locale; the second argument is not used.
     */
    public static String toLower(final String value, final String locale) {
        if (null == value) {
            return null;
        }
        return value.toLowerCase();
    }

    /**
     * Upper-cases the value with the default locale; the second argument is not used.
     */
    public static String toUpper(final String value, final String locale) {
        if (null == value) {
            return null;
        }
        return value.toUpperCase();
    }

    public static String formatDuration(long diffMillis) {
        long hour = 1000 * 60 * 60;
        long day = hour * 24;
        String fd = "";
        SimpleDateFormat f;
        // Below one hour only minutes are shown: 90000 ms gives "1min".
        if (diffMillis < hour) {
            f = new SimpleDateFormat("m'min'");
        } else if (diffMillis < day) {
            // Below one day: 5400000 ms gives "1h 30min".
            f = new SimpleDateFormat("H'h' mm'min'");
        } else {
            // A day or more is computed directly: 90000000 ms gives 1 day and 1 hour, "1d 1h".
            int days = (int) (diffMillis / day);
            int hours = (int) ((diffMillis % day) / hour);
            return String.format(Locale.getDefault(), "%dd %dh", days, hours);
        }

        // The duration is formatted as a date after the epoch, so GMT keeps the local offset from
        // being added to the hours and minutes.
        f.setTimeZone(TimeZone.getTimeZone("GMT+0"));

        try {
            fd = f.format(new Date(diffMillis));
        } catch (IllegalArgumentException iae) {
            fd = "";
        }
        return fd;
    }

    public static String formatTime(long postponeDate) {
        // Unlike formatDuration, this uses the default time zone, since the value is a point in
        // time and not a span.
        SimpleDateFormat f = new SimpleDateFormat("HH:mm");
        String pd;
        try {
            pd = f.format(new Date(postponeDate));
        } catch (IllegalArgumentException iae) {
            pd = "";
        }
        return pd;
    }
}
