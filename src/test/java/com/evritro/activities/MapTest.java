package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evritro.interfaces.NativeInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The map screen runs only behind the start: without a running engine it sends the user to Splash. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Test
    public void relaunchesThroughSplashWhenTheEngineIsNotRunning() {
        NativeInterface.unInitApp();
        Map map = Robolectric.buildActivity(Map.class).create().get();

        assertTrue(map.isFinishing());
        Intent splash = shadowOf(map).getNextStartedActivity();
        assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
        assertEquals(map.getLocalClassName(), splash.getStringExtra("nextActivity"));
    }
}
