/*
 * Checks that the electric vehicle settings write full range, battery level and connector choices
 * to engine config keys. It also checks that a range with a fraction is not written, so the last
 * whole-number range stays in the config.
 */
package app.dialog.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.EditTextPreference;
import androidx.preference.SeekBarPreference;

import com.evritro.interfaces.NativeInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** EV mode (J13): the range, battery level and connectors the charging-stop route uses reach the engine; a range that is not a whole number is dropped. */
@RunWith(RobolectricTestRunner.class)
public class ElectricSettingsFragmentTest {

    @Test
    public void writesRangeBatteryAndConnectorsToTheEngine() {
        AppCompatActivity host = Robolectric.buildActivity(RouteSettingsFragmentTest.Host.class).setup().get();
        ElectricSettingsFragment ev = new ElectricSettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, ev).commitNow();

        EditTextPreference range = ev.findPreference("full_charged_range");
        // callChangeListener runs the change listener without storing the value in the preference,
        // so only what the listener writes is checked.
        range.callChangeListener("350");
        // A fractional range; it must be dropped, so 350 is still the value asserted below.
        range.callChangeListener("12.5");
        SeekBarPreference battery = ev.findPreference("battery_level");
        battery.callChangeListener(40);
        CheckBoxPreference ccs = ev.findPreference("connector_ccs");
        // A click toggles the check box and fires the listener; the assertion expects CCS to end
        // up on.
        ccs.performClick();

        // Still 350 after "12.5", which shows the fractional value was dropped.
        assertEquals(350, NativeInterface.getConfigValueI("vehicle.electric.battery_full_range"));
        assertEquals(40, NativeInterface.getConfigValueI("vehicle.electric.battery_level"));
        assertTrue(NativeInterface.getConfigValueB("vehicle.electric.charger.ccs"));
    }
}
