package com.evritro.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import app.install.AppContextHolder;
import java.io.File;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/** A new user's start: Splash sends them to AppInstaller, which installs the data in assets/obb; the licence still refuses, so Splash sends them there again. */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    @Test
    public void newUserInstallsTheDataAndIsSentToTheInstallerAgain() throws Exception {
        // The installer's progress ring turns for ever: frames come as the clock advances, as on a device.
        ShadowChoreographer.setPaused(true);
        Splash splash = Robolectric.buildActivity(Splash.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        IntentForResult started = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(AppInstaller.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(21, started.requestCode);

        AppInstaller installer = Robolectric.buildActivity(AppInstaller.class, started.intent).setup().get();
        for (int i = 0; i < 200 && !installer.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
        }
        assertEquals(Activity.RESULT_OK, shadowOf(installer).getResultCode());
        String files = AppContextHolder.getFilesPath(installer);
        assertTrue(new File(files, "data/install/db_scripts").isDirectory());
        assertTrue(new File(files, "install.zip.installed").isFile());

        shadowOf(splash).receiveResult(started.intent, Activity.RESULT_OK, null);
        shadowOf(Looper.getMainLooper()).idle();
        started = shadowOf(splash).getNextStartedActivityForResult();
        assertEquals(AppInstaller.class.getName(), started.intent.getComponent().getClassName());
    }
}
