/*
 * Adds the truck settings fragment to a plain AppCompatActivity, toggles the truck-routing switch
 * by a click and sends a width through the width preference's change listener, then reads the
 * matching boolean and integer keys of the engine config.
 */
package app.dialog.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.EditTextPreference;
import androidx.preference.SwitchPreference;
import com.evritro.interfaces.NativeInterface;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Truck profile (settings, route): what the user enters is written to the engine's route-finder config. */
@RunWith(RobolectricTestRunner.class)
public class TruckSettingsFragmentTest {

    @Test
    public void writesTruckRoutingAndWidthToTheEngine() {
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TruckSettingsFragment truck = new TruckSettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, truck).commitNow();

        SwitchPreference truckRouting = truck.findPreference("truck_mode_enable");
        // performClick flips the switch, so the assertion below holds only if the switch starts
        // off.
        truckRouting.performClick();
        EditTextPreference width = truck.findPreference("width");
        // The width is given as text, as an EditTextPreference supplies it, and is expected in the
        // engine as the integer 255.
        width.callChangeListener("255");

        assertTrue(NativeInterface.getConfigValueB("rfinder.tir.route"));
        assertEquals(255, NativeInterface.getConfigValueI("rfinder.tir.vehicle.width"));
    }
}
