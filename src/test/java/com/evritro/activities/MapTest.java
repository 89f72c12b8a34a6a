/*
 * Checks how Map behaves with and without a running engine. With the engine stopped, Map and
 * Routes finish and start Splash with a nextActivity extra, and BehindCheck.start follows Splash
 * to the screen it opens. The third test starts through BehindCheck and cycles Map's lifecycle. It
 * then feeds a GPS fix through the app context's LocationManager and checks that it reaches both
 * LocationProvider and the engine.
 */
package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import app.install.AppContextHolder;
import app.navigation.ui.LocationProvider;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The map screen: behind the start, or sent to Splash without a running engine. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Test
    public void relaunchesThroughSplashWhenTheEngineIsNotRunning() {
        // Stops the engine so that Map's create finds it not running.
        NativeInterface.unInitApp();
        Map map = Robolectric.buildActivity(Map.class).create().get();

        assertTrue(map.isFinishing());
        Intent splash = shadowOf(map).getNextStartedActivity();
        assertEquals(Splash.class.getName(), splash.getComponent().getClassName());
        // Splash is given the local class name of the screen that sent it, as the place to return
        // to.
        assertEquals(map.getLocalClassName(), splash.getStringExtra("nextActivity"));
    }

    /** Splash opens the screen that the app sent through it, and only that one: another app naming a screen gets the map. */
    @Test
    public void splashOpensOnlyTheScreenThatTheAppRelaunched() throws InterruptedException {
        NativeInterface.unInitApp();
        Routes routes = Robolectric.buildActivity(Routes.class).create().get();
        // The intent that Routes started, with its nextActivity extra, is replayed as Splash's
        // starting intent.
        Intent relaunch = shadowOf(routes).getNextStartedActivity();
        assertEquals(Routes.class.getName(), BehindCheck.start(relaunch, Routes.class).getComponent().getClassName());

        // The same intent, but with nextActivity set to MenuRoute's full class name; Splash opens
        // Map instead.
        Intent outside = new Intent(relaunch).putExtra("nextActivity", MenuRoute.class.getName());
        assertEquals(Map.class.getName(), BehindCheck.start(outside, Map.class).getComponent().getClassName());
    }

    /** Behind the licence check: the startup task opens Map, which asks its question once and gets the device's fix. */
    @Test
    public void startupTaskOpensMapWithItsControlsAndLocation() throws InterruptedException {
        // Grants fine location before the start, which the GPS part of this test depends on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        Intent next = BehindCheck.start();

        ActivityController<Map> controller = Robolectric.buildActivity(Map.class, next).setup();
        // Cycling pause, stop, restart and resume before the count below checks that returning to
        // the screen does not show the question again.
        controller.pause().stop().restart().resume();
        // Advances the paused looper's clock by a full second, so work posted with delays up to
        // then runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Map map = controller.get();
        assertFalse(map.isFinishing());
        assertTrue(map.findViewById(R.id.surface).isShown());
        assertTrue(map.findViewById(R.id.controls_area).isShown());
        assertEquals(1, map.getSupportFragmentManager().getFragments().stream()
                .filter(f -> "importantUpdateMessageBox".equals(f.getTag())).count());

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(50.0875);
        fix.setLongitude(14.4214);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        // The location service of the app context, where the app registers its GPS client.
        LocationManager locations = (LocationManager) AppContextHolder.context.getSystemService(Context.LOCATION_SERVICE);
        // Delivers the fix to listeners on that LocationManager; the 100 ms idle lets the delivery
        // run on the main looper.
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // The same fix is visible in LocationProvider and in the engine, each matched to within
        // 1e-9 degrees.
        assertEquals(50.0875, LocationProvider.getInstance().getLastLocation().getLatitude(), 1e-9);
        assertEquals(14.4214, NativeInterface.getLastLocation().getLongitude(), 1e-9);
    }
}
