/*
 * Adds two blocked passages through NativeInterface, opens the Jampoints activity and checks that
 * its RecyclerView shows one row per passage with its caption. AsyncTask work is made to run
 * inline, so the list is filled by the time the looper is idled. Both jampoints are removed in
 * finally, whether or not the assertions pass.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.navigation.ui.ListItemViewHolder;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Blocked parts (settings, route): both blocked passages are listed in swipeable rows (the swipe library checks each row). */
@RunWith(RobolectricTestRunner.class)
public class JampointsTest {

    @Test
    public void listsBothBlockedPassages() throws Exception {
        // The engine running, as the startup task leaves it behind the licence check.
        NativeInterface.initApp("");
        int[] ids = new int[2];
        for (int i = 0; i < 2; i++) {
            // Each passage sits one step further east, so each gets its own target id.
            TargetItem passage = NativeInterface.getTarget(NativeInterface.translateTargetId(new WgsPosition(144000000 + i * 100000, 500000000), 6));
            NativeInterface.addJampoint(passage.id, "Closed bridge " + i, false);
            ids[i] = passage.id;
        }
        // Runs AsyncTask background work on the calling thread, so the list loads during setup and
        // the idle that follows.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        try {
            Jampoints jampoints = Robolectric.buildActivity(Jampoints.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            RecyclerView list = jampoints.listFragment.recyclerView;
            // Two laid-out children mean both rows were bound, in the order the passages were
            // added.
            assertEquals(2, list.getChildCount());
            for (int i = 0; i < 2; i++) {
                ListItemViewHolder<?> row = (ListItemViewHolder<?>) list.getChildViewHolder(list.getChildAt(i));
                assertEquals("Closed bridge " + i, ((TextView) row.itemView.findViewById(R.id.caption)).getText().toString());
            }
        } finally {
            // Removes both passages even after a failed assertion.
            NativeInterface.removeJampoint(ids[0]);
            NativeInterface.removeJampoint(ids[1]);
        }
    }
}
