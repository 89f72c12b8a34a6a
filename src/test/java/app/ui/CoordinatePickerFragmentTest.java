/*
 * Each test builds a CoordinatePickerFragment through newInstance and commits it into a bare
 * activity. It then drives the hemisphere, degree, minute and second pickers or the text field
 * directly, and compares readCoordinate with the expected signed decimal degrees. As these tests
 * use it, a first argument of 2 gives the picker form with seconds and 0 gives the text form.
 */
package app.ui;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Entering coordinates: a latitude is shown as hemisphere, degrees, minutes, seconds and read back signed. */
@RunWith(RobolectricTestRunner.class)
public class CoordinatePickerFragmentTest {

    @Test
    public void southernLatitudeIsShownAndReadBack() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The value -12.5 splits into 12 degrees and 0.5 × 60 = 30 minutes with 0 seconds, and the
        // minus sign puts it in the south.
        CoordinatePickerFragment latitude = CoordinatePickerFragment.newInstance(2, 0, "Latitude", -12.5);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, latitude).commitNow();

        assertEquals("S", latitude.hemisphereLabels[latitude.orientationPicker.getValue()]);
        assertEquals(12, latitude.degreesPicker.getValue());
        assertEquals(30, latitude.minutesPicker.getValue());
        assertEquals(0, latitude.secondsPicker.getValue());

        latitude.secondsPicker.setValue(36);
        // The reading is 12 + 30/60 + 36/3600 = 12.51, and it stays negative while the hemisphere
        // picker still shows south.
        assertEquals(-12.51, latitude.readCoordinate(), 1e-9);
        // Orientation value 1 flips the same degrees, minutes and seconds to the positive,
        // northern sign.
        latitude.orientationPicker.setValue(1);
        assertEquals(12.51, latitude.readCoordinate(), 1e-9);
    }

    /** A southern latitude is still southern when the screen comes back after a pause. */
    @Test
    public void southernLatitudeStaysSouthAfterAPause() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        CoordinatePickerFragment latitude = CoordinatePickerFragment.newInstance(2, 0, "Latitude", -12.5);
        controller.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, latitude).commitNow();

        // Pausing and then resuming takes the fragment's views through the lifecycle again; both
        // the sign and the value must survive.
        controller.pause().resume();

        assertEquals("S", latitude.hemisphereLabels[latitude.orientationPicker.getValue()]);
        assertEquals(-12.5, latitude.readCoordinate(), 1e-9);
    }

    /** Latitude stays within 90 degrees in both forms, and a decimal comma is taken as the point. */
    @Test
    public void latitudeRefusesBeyond90AndTakesADecimalComma() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CoordinatePickerFragment degrees = CoordinatePickerFragment.newInstance(0, 0, "Latitude", 0);
        CoordinatePickerFragment seconds = CoordinatePickerFragment.newInstance(2, 0, "Latitude", 0);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, degrees).add(android.R.id.content, seconds).commitNow();

        // The field is cleared and then typed one character at a time with append, so any input
        // filter sees each keystroke as real typing would.
        degrees.restEditText.setText("");
        degrees.restEditText.append("9");
        // The text "95" would exceed 90, so this second digit is refused and only "9" remains.
        degrees.restEditText.append("5");
        assertEquals("9", degrees.restEditText.getText().toString());
        degrees.restEditText.setText("");
        for (char typed : "50,0875".toCharArray()) {
            degrees.restEditText.append(String.valueOf(typed));
        }
        assertEquals(50.0875, degrees.readCoordinate(), 1e-9);
        // In the seconds form the degrees picker stops at 89, and the minutes and seconds pickers
        // supply the rest.
        assertEquals(89, seconds.degreesPicker.getMaxValue());
    }
}
