/*
 * Opens the Design settings in a settings host and checks what reaches the engine. A chosen color
 * is written to its config keys without its alpha. The 50 percent entry picked in the building
 * opacity list sets the spatial building alpha and becomes the row's summary. Both tests share the
 * open() helper.
 */
package app.dialog.settings;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.ListPreference;

import app.install.AppContextHolder;

import com.evritro.interfaces.NativeInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Design settings (J19): the screen opens on the engine's colours, and a chosen colour is written back as "0x00RRGGBB". */
@RunWith(RobolectricTestRunner.class)
public class DesignSettingsFragmentTest {

    @Test
    public void opensAndWritesTheChosenColours() {
        DesignSettingsFragment design = open();

        // Parsed as 0xFF2E7D32; the alpha byte is dropped and the rest written in lower case,
        // giving "0x002e7d32".
        design.onIntPreferenceChanged("route_color", Color.parseColor("#FF2E7D32"));
        // The info-panel theme writes the one color four times, comma-separated, into the skin
        // color list.
        design.onIntPreferenceChanged("infopanel_theme", Color.parseColor("#FF263238"));

        assertEquals("0x002e7d32", NativeInterface.getConfigValueS("map2.layer.CRouteLayer.routeColor"));
        assertEquals("0x00263238,0x00263238,0x00263238,0x00263238", NativeInterface.getConfigValueS("skinColors.currentSkinColor"));
    }

    /** The opacity rows show their entries as summaries, and 50 percent picked in the list reaches the engine. */
    @Test
    public void opacityRowsShowAndFiftyPercentIsSet() {
        DesignSettingsFragment design = open();
        // Brings the opacity rows into the list before the building opacity row is used.
        design.scrollToPreference("live_data_opacity");
        shadowOf(Looper.getMainLooper()).idle();

        ListPreference opacity = (ListPreference) design.findPreference("spatial_building_opacity");
        opacity.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest dialog is the list that the row's click opened.
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 2 is expected to be the 50 percent entry, which the two assertions below check.
        shadowOf(list.getListView()).performItemClick(2);
        shadowOf(Looper.getMainLooper()).idle();

        // 50 percent reaches the engine as an alpha of 0.5.
        assertEquals(0.5, NativeInterface.getSpatialBuildingAlpha(), 1e-9);
        // The summary shows the chosen entry's text, not its value.
        assertEquals("50 percent", opacity.getSummary().toString());
    }

    /** The Design screen in a settings host. */
    private static DesignSettingsFragment open() {
        // The host activity from RouteSettingsFragmentTest, which the settings screens here are
        // added to.
        AppCompatActivity host = Robolectric.buildActivity(RouteSettingsFragmentTest.Host.class).setup().get();
        // Set before the fragment is added, so code run while it is created finds the context.
        AppContextHolder.context = host.getApplicationContext();
        DesignSettingsFragment design = new DesignSettingsFragment();
        // commitNow adds the fragment at once, so its preferences can be found as soon as this
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, design).commitNow();
        return design;
    }
}
