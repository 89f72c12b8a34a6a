/*
 * Attaches the route settings fragment to a bare host activity, feeds values to its route-type and
 * route-mode list preferences through their change listeners, then reads the engine's route type
 * and pedestrian flag back through NativeInterface.
 */
package app.dialog.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;

import com.evritro.interfaces.NativeInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Route options (settings, route): the chosen route type and pedestrian mode reach the engine. */
@RunWith(RobolectricTestRunner.class)
public class RouteSettingsFragmentTest {

    /** The settings screen's host, which opens the sub-screens. */
    public static class Host extends AppCompatActivity implements MainSettingsFragment.SettingsNavigationListener {
        /**
         * Left empty because the test selects no setting; the host only has to be a listener of
         * this type.
         */
        @Override
        public void onSettingSelected(String key) {
        }
    }

    @Test
    public void routeTypeAndModeReachTheEngine() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        RouteSettingsFragment route = new RouteSettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, route).commitNow();

        ListPreference type = route.findPreference("route_type");
        // callChangeListener runs the fragment's listener with the string value, skipping the list
        // dialog; the engine is expected to end up with the integer 3.
        type.callChangeListener("3");
        ListPreference mode = route.findPreference("route_mode");
        // The mode arrives as the enum-like string PEDESTRIAN and is expected to turn the engine's
        // pedestrian flag on.
        mode.callChangeListener("PEDESTRIAN");

        assertEquals(3, NativeInterface.getRouteType());
        assertTrue(NativeInterface.getPedestrian());
    }
}
