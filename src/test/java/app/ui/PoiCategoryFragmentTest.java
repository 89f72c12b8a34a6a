/*
 * Adds a user POI category through the engine and shows PoiCategoryFragment with AsyncTask work
 * run inline. It then deletes the category through DeleteCustomPoiTypesListener and checks both
 * the list and the toast.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** User POI categories: a new category is listed, and deleting it takes it off the list. */
@RunWith(RobolectricTestRunner.class)
public class PoiCategoryFragmentTest {

    @Test
    public void addedCategoryIsListedAndDeleted() {
        // Taking the count first lets categories already present keep their places, so the new one
        // is expected at index before.
        int before = NativeInterface.getCustomFeatureClasses().length;
        NativeInterface.addCustomPoiType("Bakeries");

        // Inline execution lets the category list load within the commit and the idle that
        // follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PoiCategoryFragment categories = new PoiCategoryFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, categories).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, categories.items.size());
        ListItem bakeries = categories.items.get(before);
        assertEquals("Bakeries", bakeries.description.name);

        // The delete listener is invoked directly, with a null dialog and index 0, instead of
        // through a shown dialog.
        new DeleteCustomPoiTypesListener(categories, Collections.singletonList(bakeries)).onClick(null, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, categories.items.size());
        // This pins the exact toast text as the fragment shows it after the deletion.
        assertEquals("0 item(s) was deleted.", ShadowToast.getTextOfLatestToast());
    }
}
