/*
 * Round-trips user POIs through the export and import dialogs. A CSV row is first imported into
 * the user database, and ExportPoiDialog writes it to an .ov2 file in the configured export
 * directory. ImportDatabaseDialog then reads that file back into the custom class chosen in its
 * spinner. Host is the activity that shows both dialogs and implements ImportCallbacks; its
 * imported flag records that the import finished.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import app.install.ImportCallbacks;

import com.evritro.interfaces.NativeInterface;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** User POI manager: a database is exported to a file and imported back into a new category. */
@RunWith(RobolectricTestRunner.class)
public class UserPoiDatabaseTest {

    /** The manager screen that hosts the dialogs. */
    public static class Host extends FragmentActivity implements ImportCallbacks {
        /**
         * Set only by onImportFinished, so the final check shows that the import reported
         * completion to its host.
         */
        public boolean imported;

        @Override
        public void onImportFinished() {
            imported = true;
        }

        @Override
        public void onFileChosen(String filename) {
        }
    }

    @Test
    public void exportedPoisAreImportedIntoTheChosenCategory() throws Exception {
        // The first custom type added to an empty store is expected at index 0; its class id is
        // read back for the final lookup.
        assertEquals(0, NativeInterface.addCustomPoiType("Cafes"));
        int cafes = NativeInterface.getCustomFeatureClasses()[0].id;
        File source = new File(RuntimeEnvironment.getApplication().getCacheDir(), "corner.csv");
        // A one-row CSV with lon, lat and name columns gives the export something to write.
        Files.write(source.toPath(), "lon,lat,name\n14.43,50.1,Corner cafe\n".getBytes(StandardCharsets.UTF_8));
        assertTrue(NativeInterface.userDbImport(source.getPath(), 0));
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        ExportPoiDialog export = new ExportPoiDialog();
        Bundle args = new Bundle();
        // The file name is given without extension; the export adds .ov2, as the file check below
        // expects.
        args.putString("filename", "corner");
        export.setArguments(args);
        export.show(host.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) export.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File file = new File(NativeInterface.getConfigValueS("user.pois.exportDir"), "corner.ov2");
        assertTrue(file.isFile());

        ImportDatabaseDialog importDialog = ImportDatabaseDialog.newInstance(file.getPath(), true, true);
        importDialog.show(host.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        // Spinner position 1 is the entry under which the final assertion finds the row in the
        // Cafes class.
        importDialog.featureClassSpinner.setSelection(1);
        ((AlertDialog) importDialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(host.imported);
        // Finding the row under the Cafes class id shows it landed in the chosen category.
        assertEquals("Corner cafe", NativeInterface.findUserPois(cafes, 0, 0)[0].description.name);
    }
}
