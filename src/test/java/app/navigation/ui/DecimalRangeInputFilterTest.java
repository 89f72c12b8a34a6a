/*
 * Builds EditText fields whose only filter is a DecimalRangeInputFilter from zero to a maximum and
 * appends characters one at a time, checking which edits the filter lets through.
 */
package app.navigation.ui;

import static org.junit.Assert.assertEquals;

import android.text.InputFilter;
import android.widget.EditText;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Coordinates are typed into fields that keep each part within its range (CoordinatePickerFragment). */
@RunWith(RobolectricTestRunner.class)
public class DecimalRangeInputFilterTest {

    /**
     * Zero is always one bound; the other is max, which may lie below zero.
     */
    private static EditText field(double max) {
        EditText text = new EditText(RuntimeEnvironment.getApplication());
        text.setFilters(new InputFilter[]{new DecimalRangeInputFilter(0.0, max)});
        return text;
    }

    @Test
    public void keepsTypedValueWithinRange() {
        EditText minutes = field(60.0);
        minutes.append("4");
        minutes.append("5");
        // Appending 9 would give 459, above the maximum 60, so the filter rejects it and 45 stays.
        minutes.append("9");
        assertEquals("45", minutes.getText().toString());
    }

    @Test
    public void negativeMaximumAcceptsOnlyValuesDownToIt() {
        EditText south = field(-90.0);
        south.append("-");
        south.append("-8");
        south.append("5");
        assertEquals("-85", south.getText().toString());
        // Appending 0 would make -850, beyond -90, so the filter drops it and the text stays -85.
        south.append("0");
        assertEquals("-85", south.getText().toString());
    }
}
