package app.dialog.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.CheckBoxPreference;

import com.evritro.interfaces.NativeInterface;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Settings (J19): the main list offers its six categories and hands the chosen one to the settings host;
 * a switch of the opened category is written to the engine. (SettingsActivity itself needs a running
 * engine, which only Splash starts.)
 */
@RunWith(RobolectricTestRunner.class)
public class MainSettingsFragmentTest {

    /** The settings screen's host, which opens the categories. */
    public static class Host extends AppCompatActivity implements MainSettingsFragment.SettingsNavigationListener {
        final List<String> selected = new ArrayList<>();

        @Override
        public void onSettingSelected(String key) {
            selected.add(key);
        }
    }

    @Test
    public void mainListOpensRouteAndItsSpeedAlertSwitchReachesTheEngine() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        MainSettingsFragment main = new MainSettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, main).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Design, route, sound, regional, points of interest and about; augmented reality is hidden.
        assertEquals(6, main.getListView().getAdapter().getItemCount());
        main.findPreference("route").performClick();
        assertEquals("[route]", host.selected.toString());

        RouteSettingsFragment route = new RouteSettingsFragment();
        host.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, route, "route").commitNow();
        CheckBoxPreference speedAlert = route.findPreference("speed_control");
        boolean before = speedAlert.isChecked();
        speedAlert.performClick();
        assertEquals(!before, speedAlert.isChecked());
        assertEquals(!before, NativeInterface.getConfigValueB("speedAlert.setting.stageSpeedAlert"));
    }
}
