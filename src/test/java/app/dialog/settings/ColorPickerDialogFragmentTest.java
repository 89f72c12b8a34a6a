/*
 * Checks that the color tapped in the palette is what the color picker dialog reports when it
 * closes with OK. The palette is built on its own and tied to the dialog through
 * PreferenceScreenAdapter, and the dialog is given a stub target fragment that has no preference.
 */
package app.dialog.settings;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import androidx.fragment.app.Fragment;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import com.evritro.widgets.preference.ColorPickerPalette;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The route and info-panel colors (Design settings): the swatch tapped in the palette is the color reported on OK. */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerDialogFragmentTest {

    /** The settings screen the dialog reports to; its preference is not needed here. */
    public static class Screen extends Fragment implements DialogPreference.TargetFragment {
        @Override
        public <T extends Preference> T findPreference(CharSequence key) {
            // No preference is found, so the test relies on the dialog reporting through
            // colorChangeListener and not through a preference.
            return null;
        }
    }

    @Test
    public void reportsTheTappedColorOnOk() {
        int[] colors = {Color.RED, Color.BLUE, Color.GREEN};
        // Opens on red, so a report of blue can only come from the tap.
        ColorPickerDialogFragment dialog = ColorPickerDialogFragment.newInstance("route_color", colors, Color.RED);
        dialog.setTargetFragment(new Screen(), 0);
        // A standalone palette instead of the dialog's own view, so no dialog has to be shown.
        ColorPickerPalette palette = new ColorPickerPalette(RuntimeEnvironment.getApplication(), null);
        palette.setOnColorSelectedListener(new PreferenceScreenAdapter(dialog));
        palette.setColors(colors, Color.RED);

        // setColors adds one swatch per color in array order, so child 1 is the blue swatch; the
        // click re-checks it and reports blue.
        palette.getChildAt(1).performClick();

        // A one-element array lets the lambda store the value it is given.
        int[] reported = {0};
        // Set after the tap but before closing, so only what the dialog reports on close is
        // recorded.
        dialog.colorChangeListener = (preference, newValue) -> {
            reported[0] = (Integer) newValue;
            return true;
        };
        // true is the OK result; the dialog then reports the color picked last.
        dialog.onDialogClosed(true);
        assertEquals(Color.BLUE, reported[0]);
    }
}
