/*
 * Adds FragmentTrafficCongestionCameraDetail to a bare FragmentActivity and checks its state with
 * no data: "0/0" and a visible no-camera view. It then hands over three cameras with a selected
 * id. The pager must land on that camera's index, and the position text counts from 1 out of the
 * total.
 */
package com.evritro.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.evritro.common.CameraListItem;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Congestion overview cameras: the preview opens on the camera asked for by id and counts from 1. */
@RunWith(RobolectricTestRunner.class)
public class FragmentTrafficCongestionCameraDetailTest {

    @Test
    public void opensOnTheCameraAskedForById() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FragmentTrafficCongestionCameraDetail preview = new FragmentTrafficCongestionCameraDetail();
        // commitNow runs the transaction at once, so the fragment's views exist for the asserts
        // that follow.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, preview).commitNow();
        assertEquals("0/0", preview.positionText.getText().toString());
        assertEquals(View.VISIBLE, preview.noCameraView.getVisibility());

        ArrayList<CameraListItem> cameras = new ArrayList<>();
        // Ids 5, 6 and 7 sit at list indices 0, 1 and 2.
        for (int id = 5; id <= 7; id++) {
            CameraListItem camera = new CameraListItem();
            camera.id = id;
            cameras.add(camera);
        }
        Bundle args = new Bundle();
        args.putParcelableArrayList("items", cameras);
        // Selection is by camera id, not index: id 6 is at index 1.
        args.putInt("selectedId", 6);
        preview.setData(args, false);
        // Idling the main looper runs work the fragment posted while taking the data, before
        // anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, preview.pager.getCurrentItem());
        // Index 1 is shown as 2, out of 3 cameras.
        assertEquals("2/3", preview.positionText.getText().toString());
        assertEquals(View.GONE, preview.noCameraView.getVisibility());
    }
}
