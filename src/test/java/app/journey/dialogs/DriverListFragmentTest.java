/*
 * Stores one driver through NativeInterface, adds the driver list fragment to a host and checks
 * that its items grow by exactly that driver, then asks for another page and checks that the list
 * neither grows nor keeps paging.
 */
package app.journey.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import com.evritro.common.journeystats.JourneyDriverListItem;
import com.evritro.interfaces.NativeInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Journey logbook: the driver list pages the stored drivers in once and then stops paging. */
@RunWith(RobolectricTestRunner.class)
public class DriverListFragmentTest {

    @Test
    public void storedDriversAreListedOnce() {
        // Counts drivers already stored, so the checks hold whatever earlier saves left behind.
        int before = NativeInterface.getDrivers().length;
        JourneyDriverListItem driver = new JourneyDriverListItem();
        driver.firstName = "Petr";
        driver.lastName = "Novak";
        NativeInterface.saveDriver(driver);

        // Makes any AsyncTask the fragment starts run inline on the calling thread, so its loading
        // completes during the looper idle rather than on a background executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        DriverListFragment list = new DriverListFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(before + 1, list.items.size());
        // The new driver is expected at index before, that is after every earlier one.
        assertEquals("Novak", list.items.get(before).lastName);
        // a scroll asks for the next page: the drivers are not fetched twice, and paging ends
        list.loadMoreIfNeeded();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before + 1, list.items.size());
        // hasMore false means the fragment stops asking for pages once the stored drivers are all
        // listed.
        assertFalse(list.hasMore);
    }
}
