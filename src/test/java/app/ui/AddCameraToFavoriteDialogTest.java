/*
 * Opens AddCameraToFavoriteDialog from a host activity that records its dismiss callback, types a
 * category name, confirms, and reads the favourite cameras of that category back from
 * NativeInterface.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Traffic cameras: the chosen cameras are saved as favourites under the category name typed in. */
@RunWith(RobolectricTestRunner.class)
public class AddCameraToFavoriteDialogTest {

    /** The camera screen that opened the dialog. */
    public static class Host extends FragmentActivity implements AddCameraToFavoriteDialog.DismissCallback {
        /**
         * Boxed so it stays null until the dialog calls back; assertTrue on null unboxes and
         * throws, so a missing callback fails the test as well.
         */
        public Boolean added;

        @Override
        public void onDismissed(boolean favoriteAdded) {
            added = favoriteAdded;
        }
    }

    @Test
    public void camerasAreSavedUnderTheTypedCategory() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        // Camera ids 11 and 12 are passed as an ArrayList, the type newInstance takes.
        AddCameraToFavoriteDialog dialog = AddCameraToFavoriteDialog.newInstance(new ArrayList<>(Arrays.asList(11, 12)));
        dialog.show(host.getSupportFragmentManager(), null);
        // Lets the dialog be created, so getDialog returns the shown AlertDialog and its views
        // exist.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog alert = (AlertDialog) dialog.getDialog();

        ((EditText) alert.findViewById(R.id.edit_text)).setText("Commute");
        alert.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs what the positive button posted, including the dismiss callback, before the results
        // are checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(host.added);
        TargetItem[] cameras = NativeInterface.getAllFavoriteCameraByCategory("Commute");
        assertEquals(2, cameras.length);
        // Order is checked too: the cameras must come back in the order their ids were passed.
        assertEquals(11, cameras[0].id);
        assertEquals(12, cameras[1].id);
    }
}
