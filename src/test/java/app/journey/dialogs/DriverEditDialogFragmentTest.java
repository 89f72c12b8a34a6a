/*
 * Shows the driver editor dialog, fills its name fields, confirms with the positive button, then
 * builds a fresh journey settings fragment and checks that its refreshed driver list holds an
 * entry with both names.
 */
package app.journey.dialogs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.evritro.common.journeystats.JourneyDriverListItem;
import com.evritro.common.model.ListItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Journey logbook: a driver entered in the editor is saved and offered in the journey settings. */
@RunWith(RobolectricTestRunner.class)
public class DriverEditDialogFragmentTest {

    @Test
    public void savedDriverIsOffered() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DriverEditDialogFragment editor = new DriverEditDialogFragment();
        editor.show(host.getSupportFragmentManager(), "driver");
        // Idling the main looper lets the dialog be created and shown, so getDialog and the name
        // fields exist before they are used.
        shadowOf(Looper.getMainLooper()).idle();

        editor.firstNameField.setText("Jana");
        editor.lastNameField.setText("Svobodova");
        ((AlertDialog) editor.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs whatever the positive button posted to the main looper before the stored drivers
        // are read.
        shadowOf(Looper.getMainLooper()).idle();

        // Never attached to a host: refreshLists is called directly, so any driver it lists must
        // come from what the save stored.
        JourneySettingsFragment settings = new JourneySettingsFragment();
        settings.refreshLists();
        boolean offered = false;
        for (ListItem driver : settings.drivers) {
            // ORs the match over every entry, so the saved driver may sit anywhere in the list and
            // any other stored drivers do not matter.
            offered |= "Jana".equals(((JourneyDriverListItem) driver).firstName)
                    && "Svobodova".equals(((JourneyDriverListItem) driver).lastName);
        }
        assertTrue(offered);
    }
}
