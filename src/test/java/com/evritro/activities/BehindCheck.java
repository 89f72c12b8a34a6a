package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.evritro.interfaces.NativeInterface;

import java.time.Duration;

import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/** Starts the app behind the licence check: Splash runs its startup task until it opens Map; gives the intent for Map. */
public final class BehindCheck {

    private BehindCheck() {
    }

    public static Intent start() throws InterruptedException {
        return start(null, Map.class);
    }

    /** As start(), with Splash started by that intent, until it opens the given screen; gives the intent for it. */
    public static Intent start(Intent splashIntent, Class<?> screen) throws InterruptedException {
        // A new user has no route, nor one kept for a later start, that tests before this one left.
        NativeInterface.stopNavigation();
        NativeInterface.clearWaypoints();
        ShadowChoreographer.setPaused(true);
        shadowOf(RuntimeEnvironment.getApplication()).declareComponentUnbindable(new ComponentName(
                "com.evritro.specializer", "com.evritro.specializer.service.ProjectSpecializerService"));
        ActivityController<Splash> controller = Robolectric.buildActivity(Splash.class, splashIntent).setup();
        Splash splash = controller.get();
        shadowOf(splash).getNextStartedActivityForResult();
        BuildersKt.launch(androidx.lifecycle.LifecycleOwnerKt.getLifecycleScope(splash), EmptyCoroutineContext.INSTANCE,
                CoroutineStart.DEFAULT, (scope, cont) -> new app.startup.SplashStartupTask(splash).run(cont));
        Intent next = null;
        for (int i = 0; i < 400 && (next == null || !next.getComponent().getClassName().equals(screen.getName())); i++) {
            settle(1);
            next = shadowOf(splash).getNextStartedActivity();
        }
        assertEquals(screen.getName(), next.getComponent().getClassName());
        controller.pause().stop().destroy();
        return next;
    }

    /** Lets background work (Dispatchers.IO, AsyncTask) finish and the main looper run its frames. */
    public static void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }
}
