/*
 * Opens the regional settings, picks Czech from the language list and confirms with OK. It then
 * checks that the language config is set to Czech and that Map was started with the reloadLocale
 * flag. The test writes its own language descriptions and the starting language into the config,
 * and puts back the language it found there when it ends.
 */
package app.dialog.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.evritro.activities.Map;
import com.evritro.common.CheckableListItem;
import com.evritro.interfaces.NativeInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Regional settings: Language opens its list, and the language chosen there is set and Map restarts in it. */
@RunWith(RobolectricTestRunner.class)
public class RegionalSettingsFragmentTest {

    @Test
    public void languageListOpensAndCzechIsChosen() {
        // Saved so the finally block can put back the language found before the test.
        String before = NativeInterface.getConfigValueS("language");
        // Only the two languages the list needs, as the engine describes them.
        NativeInterface.setConfigValueS("settings.languages.ENG.desc", "English", false);
        NativeInterface.setConfigValueS("settings.languages.CZE.desc", "Czech", false);
        // Starts on English, so picking Czech is a real change.
        NativeInterface.setConfigValueS("language", "ENG", false);
        AppCompatActivity host = Robolectric.buildActivity(RouteSettingsFragmentTest.Host.class).setup().get();
        RegionalSettingsFragment regional = new RegionalSettingsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, regional).commitNow();

        regional.findPreference("language").performClick();
        // Lets the click's posted work show the language list.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog list = (AlertDialog) ShadowDialog.getLatestDialog();
        // -1 if no row is named Czech.
        int czech = -1;
        for (int i = 0; i < list.getListView().getAdapter().getCount(); i++) {
            // Rows are matched by the description's name, so the index does not depend on list
            // order.
            if ("Czech".equals(((CheckableListItem) list.getListView().getAdapter().getItem(i)).description.name)) {
                czech = i;
            }
        }
        shadowOf(list.getListView()).performItemClick(czech);
        // The choice only takes effect when OK is pressed.
        list.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        try {
            assertEquals("CZE", NativeInterface.getConfigValueS("language"));
            // The next activity started by the host is the restart caused by the language change.
            Intent restart = shadowOf(host).getNextStartedActivity();
            assertEquals(Map.class.getName(), restart.getComponent().getClassName());
            // Without the reloadLocale extra, Map would not reload in the new language.
            assertTrue(restart.getBooleanExtra("reloadLocale", false));
        } finally {
            // Runs even if an assertion fails, so later tests do not start in Czech.
            NativeInterface.setConfigValueS("language", before, false);
        }
    }
}
