/*
 * Input filter that builds the text an edit would produce and accepts the edit only when that text
 * parses as a double inside a range set by maxValue. The range runs from 0 to maxValue when
 * maxValue is positive, otherwise from maxValue to 0. Commas typed in are turned into points.
 */
package app.navigation.ui;

import android.text.InputFilter;
import android.text.Spanned;

public class DecimalRangeInputFilter implements InputFilter {
    /**
     * Its sign picks which side of 0 the accepted range lies on.
     */
    public double maxValue;

    public DecimalRangeInputFilter(double minValue, double maxValue) {
        this.maxValue = maxValue;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // A decimal comma is taken as the decimal point.
        String typed = source.toString().replace(',', '.');
        // Remove the string out of destination that is to be replaced
        String newVal;
        try {
            newVal = dest.toString().substring(0, dstart)
                    + dest.toString().substring(dend, dest.toString().length());

            // Add the new string in
            newVal = newVal.substring(0, dstart) + typed + newVal.substring(dstart, newVal.length());
        } catch (IndexOutOfBoundsException exception) {
            // If dstart or dend fall outside dest, the check runs on the unchanged text.
            newVal = dest.toString();
        }

        try {
            double value = Double.parseDouble(newVal);
            if (isInRange(value)) {
                // Null keeps the source as typed. The replaced text is returned only when a comma
                // was turned into a point, e.g. maxValue 10, dest "1", typing "," gives "1." which
                // parses as 1.0, so "." is inserted.
                return typed.equals(source.toString()) ? null : typed;
            } else if (source.equals("")) {
                return ".";
            }
        } catch (NumberFormatException nfe) {
        }
        // An empty result drops the inserted characters. For a deletion the source is already
        // empty, so deletions that leave unparsable text, such as clearing the field, still go
        // through.
        return "";
    }

    private boolean isInRange(double value) {
        // E.g. maxValue -5 accepts -5 through 0; maxValue 0 accepts only 0.
        return maxValue > 0 ? value >= 0 && value <= maxValue : value >= maxValue && value <= 0;
    }
}
