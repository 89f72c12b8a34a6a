/*
 * Drives a single end-to-end pass through the POI manager: it writes one OV2 file and one CSV file
 * to external storage, imports both through the Browse file dialog, exports one database, then
 * renames a POI from its row. Each step clicks real views and then settles, and the assertions
 * read the result back through NativeInterface. The three helpers share one pattern: act on a
 * view, then settle so that dialogs and engine calls finish before the next lookup.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.ExportPoiDialog;
import app.ui.ImportDatabaseDialog;
import app.ui.PoiEditDialog;
import app.ui.UserDbListFragment;
import app.ui.UserPoiFragment;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The user POI manager behind the licence check: import from Browse file, export, and editing a POI from its row. */
@RunWith(RobolectricTestRunner.class)
public class UserPoiManagerTest {

    @Test
    public void importsBrowsedFilesExportsADatabaseAndEditsAPoiFromItsRow() throws Exception {
        BehindCheck.start();
        File storage = Environment.getExternalStorageDirectory();
        byte[] name = "Blue cafe".getBytes(StandardCharsets.ISO_8859_1);
        // The buffer is 14 bytes longer than the name: 1 type byte, three 4-byte ints and a
        // trailing zero. For "Blue cafe", that is 9 + 14 = 23 bytes.
        ByteBuffer ov2 = ByteBuffer.allocate(14 + name.length).order(ByteOrder.LITTLE_ENDIAN);
        // The second int repeats the whole record length, so a reader that trusts it lands exactly
        // at the buffer's end.
        ov2.put((byte) 2).putInt(14 + name.length).putInt(1442140).putInt(5008750).put(name).put((byte) 0);
        Files.write(new File(storage, "cafes.ov2").toPath(), ov2.array());
        // The name is quoted because it holds a comma; the final assertion expects "Bakery, old
        // town" whole, so the import must honour CSV quoting.
        Files.write(new File(storage, "shops.csv").toPath(), "lon,lat,name\n16.6,49.19,\"Bakery, old town\"\n".getBytes(StandardCharsets.UTF_8));
        // The permission is granted before the activity is built, so the manager already holds it
        // when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.READ_EXTERNAL_STORAGE");
        UserPoiManager manager = Robolectric.buildActivity(UserPoiManager.class).setup().get();
        BehindCheck.settle(10);
        // Tab 2 holds the UserDbListFragment that the export step later fetches by the same index.
        manager.tabLayout.getTabAt(2).select();
        BehindCheck.settle(10);

        // Each pass opens a new browse dialog, picks one file and confirms the import dialog. The
        // database names asserted below are the file names without their extensions.
        for (String file : new String[] {"cafes.ov2", "shops.csv"}) {
            manager.browseImportButton.performClick();
            BehindCheck.settle(4);
            clickRow(manager.browseImportDialog.getDialog().findViewById(R.id.recyclerView), file);
            positive(dialog(manager, ImportDatabaseDialog.class));
        }
        assertTrue(names(NativeInterface.userDbList()).containsAll(Arrays.asList("cafes", "shops")));

        // Clicking a database row opens the ExportPoiDialog for that database only.
        clickRow(((UserDbListFragment) manager.pagerAdapter.getExistingFragment(2)).recyclerView, "cafes");
        positive(dialog(manager, ExportPoiDialog.class));
        // The export directory comes from the engine's config, and the file is named after the
        // exported database.
        String exported = new String(Files.readAllBytes(new File(NativeInterface.getConfigValueS("user.pois.exportDir"), "cafes.ov2").toPath()),
                StandardCharsets.ISO_8859_1);
        // "Bakery" sits in the other database, so its absence shows that only the chosen database
        // was written.
        assertTrue(exported, exported.contains("Blue cafe") && !exported.contains("Bakery"));

        manager.tabLayout.getTabAt(0).select();
        BehindCheck.settle(10);
        UserPoiFragment pois = (UserPoiFragment) manager.pagerAdapter.getExistingFragment(0);
        // The POI rows only exist once group 0 is expanded, so clickRow needs this step first.
        pois.expandableManager.expandGroup(0);
        BehindCheck.settle(4);
        clickRow(pois.recyclerView, "Blue cafe");
        PoiEditDialog edit = dialog(manager, PoiEditDialog.class);
        edit.nameEdit.setText("Green cafe");
        positive(edit);
        // "Blue cafe" must be gone, which shows the edit renamed the POI rather than adding a
        // second one.
        List<String> saved = names(NativeInterface.findUserPois(9009, 0, 0));
        assertTrue(saved.toString(), saved.containsAll(Arrays.asList("Green cafe", "Bakery, old town")) && !saved.contains("Blue cafe"));
    }

    private static List<String> names(ListItem[] items) {
        List<String> names = new ArrayList<>();
        for (ListItem item : items) {
            names.add(item.description.name);
        }
        return names;
    }

    /**
     * Only the rows currently laid out as children are searched, so a row scrolled out of view
     * fails with an AssertionError.
     */
    private static void clickRow(RecyclerView list, String caption) throws InterruptedException {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (caption.equals(((TextView) row.findViewById(R.id.caption)).getText().toString())) {
                row.performClick();
                BehindCheck.settle(4);
                return;
            }
        }
        throw new AssertionError("no row " + caption);
    }

    /**
     * Returns the first fragment of the given type in the manager's fragment list, or fails the
     * test if none is attached.
     */
    private static <T extends DialogFragment> T dialog(UserPoiManager manager, Class<T> type) {
        for (Fragment f : manager.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    /**
     * Settling after the click lets the dialog's action reach the engine before the caller checks
     * it.
     */
    private static void positive(DialogFragment dialog) throws InterruptedException {
        ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        BehindCheck.settle(10);
    }
}
