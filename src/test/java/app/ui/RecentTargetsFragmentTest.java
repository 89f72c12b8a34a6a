/*
 * Saves a target under 20 through the engine and shows RecentTargetsFragment with AsyncTask work
 * run inline. It expects that target at the head of the list and removes it again at the end.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.FragmentActivity;

import app.install.AppContextHolder;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Recent targets: a target navigated to is listed first. */
@RunWith(RobolectricTestRunner.class)
public class RecentTargetsFragmentTest {

    @Test
    public void listsTheRecentTarget() {
        // The target is fetched from the engine for a fixed position, which translateTargetId
        // turns into an id.
        TargetItem target = NativeInterface.getTarget(NativeInterface.translateTargetId(new WgsPosition(147000000, 500000000), 6));
        NativeInterface.saveTarget(target, 20);

        // Inline execution lets the list load complete within the commit and the idle that
        // follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        AppContextHolder.context = host.getApplicationContext();
        RecentTargetsFragment recent = new RecentTargetsFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, recent).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // Only the first entry is checked, so other stored targets may follow it.
        assertEquals(target.id, recent.items.get(0).id);
        // Removing the target under the same number it was saved with keeps it out of later tests.
        NativeInterface.removeTarget(target.id, 20);
    }
}
