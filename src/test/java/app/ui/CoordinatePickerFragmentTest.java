package app.ui;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Entering coordinates: a latitude is shown as hemisphere, degrees, minutes, seconds and read back signed. */
@RunWith(RobolectricTestRunner.class)
public class CoordinatePickerFragmentTest {

    @Test
    public void southernLatitudeIsShownAndReadBack() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        CoordinatePickerFragment latitude = CoordinatePickerFragment.newInstance(2, 0, "Latitude", -12.5);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, latitude).commitNow();

        assertEquals("S", latitude.hemisphereLabels[latitude.orientationPicker.getValue()]);
        assertEquals(12, latitude.degreesPicker.getValue());
        assertEquals(30, latitude.minutesPicker.getValue());
        assertEquals(0, latitude.secondsPicker.getValue());

        latitude.secondsPicker.setValue(36);
        assertEquals(-12.51, latitude.readCoordinate(), 1e-9);
        latitude.orientationPicker.setValue(1);
        assertEquals(12.51, latitude.readCoordinate(), 1e-9);
    }
}
