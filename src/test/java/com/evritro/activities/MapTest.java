package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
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

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** The map screen: behind the start, or sent to Splash without a running engine. */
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

    /** Behind the licence check: the startup task opens Map, which asks its question once and gets the device's fix. */
    @Test
    public void startupTaskOpensMapWithItsControlsAndLocation() throws InterruptedException {
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.ACCESS_FINE_LOCATION");
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(
                "com.evritro.specializer", "com.evritro.specializer.service.ProjectSpecializerService"));
        ActivityController<Splash> splashController = Robolectric.buildActivity(Splash.class).setup();
        Splash splash = splashController.get();
        shadowOf(splash).getNextStartedActivityForResult();
        BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(splash), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, cont) -> new app.startup.SplashStartupTask(splash).run(cont));
        // Past the installer that the refused check asks for again, Splash opens Map.
        Intent next = null;
        for (int i = 0; i < 400 && (next == null || !next.getComponent().getClassName().equals(Map.class.getName())); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(Map.class.getName(), next.getComponent().getClassName());
        splashController.pause().stop();

        ActivityController<Map> controller = Robolectric.buildActivity(Map.class, next).setup();
        controller.pause().stop().restart().resume();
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
        shadowOf(locations).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(50.0875, LocationProvider.getInstance().getLastLocation().getLatitude(), 1e-9);
        assertEquals(14.4214, NativeInterface.getLastLocation().getLongitude(), 1e-9);
    }
}
