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

import com.evritro.common.model.ListItem;
import com.evritro.common.model.PoiTargetItem;
import com.evritro.interfaces.NativeInterface;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** User POI manager: a POI of a new category is exported to a file and imported back as a database. */
@RunWith(RobolectricTestRunner.class)
public class UserPoiDatabaseTest {

    /** The manager screen that hosts the dialogs. */
    public static class Host extends FragmentActivity implements ImportCallbacks {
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
    public void exportedPoisAreImportedIntoTheChosenCategory() {
        assertEquals(0, NativeInterface.addCustomPoiType("Cafes"));
        int cafes = NativeInterface.getCustomFeatureClasses()[0].id;
        PoiTargetItem poi = new PoiTargetItem(new ListItem(0, new ListItem.Description("Corner cafe")), cafes);
        poi.setWgsPosition(144300000, 501000000);
        NativeInterface.setUserPoi(poi, true);
        int exported = NativeInterface.findUserPois(0, 0, 0).length;
        Host host = Robolectric.buildActivity(Host.class).setup().get();

        ExportPoiDialog export = new ExportPoiDialog();
        Bundle args = new Bundle();
        args.putString("filename", "cafes.ov2");
        export.setArguments(args);
        export.show(host.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        ((AlertDialog) export.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        File file = new File(NativeInterface.getConfigValueS("user.pois.exportDir"), "cafes.ov2");
        assertTrue(file.isFile());

        ImportDatabaseDialog importDialog = ImportDatabaseDialog.newInstance(file.getPath(), true, true);
        importDialog.show(host.getSupportFragmentManager(), null);
        shadowOf(Looper.getMainLooper()).idle();
        importDialog.featureClassSpinner.setSelection(1);
        ((AlertDialog) importDialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(host.imported);
        assertEquals("cafes", NativeInterface.userDbList()[0].description.name);
        assertEquals(1 + exported, NativeInterface.findUserPois(cafes, 0, 0).length);
    }
}
