package com.evritro.activities;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start command, not a test (its name matches no test pattern, so `mvn test` skips it):
 * starts the app from its launcher activity as Android would, runs the main looper, launches what
 * the app starts and hands results back, then prints the activity in front with its visible texts
 * and saves a picture of its window to target/start.png (run with -Drobolectric.graphicsMode=NATIVE).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** An activity on the task's stack, who asked for it and the results waiting for it. */
    private static final class Entry {
        final ActivityController<? extends Activity> controller;
        final Entry caller;
        final IntentForResult request;
        final List<Object[]> results = new ArrayList<>();
        boolean stopped;

        Entry(ActivityController<? extends Activity> controller, Entry caller, IntentForResult request) {
            this.controller = controller;
            this.caller = caller;
            this.request = request;
        }

        Activity activity() {
            return controller.get();
        }
    }

    private final Deque<Entry> stack = new ArrayDeque<>();
    private final Set<Class<?>> shown = new HashSet<>();
    private boolean cameRound;

    @Test
    public void start() throws Exception {
        // Frames come as the clock advances, as on a device (the installer's progress ring turns for ever).
        ShadowChoreographer.setPaused(true);
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        launcher.setClassName("com.evritro.navigation.huawei", Splash.class.getName());
        stack.push(new Entry(Robolectric.buildActivity(Splash.class, launcher).setup(), null, null));
        System.out.println("started " + Splash.class.getName());

        // Follows the app until the activity in front stays for 3 s, or until the app comes round to
        // a screen it showed before (at most 30 s): the licence stand-in refuses, so Splash sends the
        // user to the installer again after each install.
        long end = System.currentTimeMillis() + 30_000, quietSince = System.currentTimeMillis();
        while (!cameRound && System.currentTimeMillis() < end && System.currentTimeMillis() - quietSince < 3_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (launchStarted() || finishTop()) {
                quietSince = System.currentTimeMillis();
            } else {
                Thread.sleep(20);
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Activity front = stack.peek().activity();
        List<View> windows = new ArrayList<>();
        windows.add(front.getWindow().getDecorView());
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                windows.add(dialog.getWindow().getDecorView());
            }
        }
        System.out.println("in front: " + front.getClass().getName());
        for (View window : windows) {
            printTexts(window);
        }
        File png = new File("target", "start.png");
        save(windows, png);
        System.out.println("window saved to " + png.getPath());
    }

    /** Launches the activities the app asked for, on top of the one in front that asked. */
    private boolean launchStarted() {
        List<IntentForResult> started = new ArrayList<>();
        for (IntentForResult next; (next = shadowOf(stack.peek().activity()).getNextStartedActivityForResult()) != null; ) {
            started.add(next);
        }
        Entry caller = stack.peek();
        for (IntentForResult request : started) {
            Entry top = stack.peek();
            top.controller.pause();
            Class<? extends Activity> type;
            try {
                type = Class.forName(request.intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
            cameRound |= !shown.add(type);
            stack.push(new Entry(Robolectric.buildActivity(type, request.intent).setup(), caller, request));
            top.controller.stop();
            top.stopped = true;
            System.out.println(caller.activity().getClass().getSimpleName() + " started " + type.getSimpleName()
                    + (request.requestCode >= 0 ? " for result " + request.requestCode : ""));
        }
        return !started.isEmpty();
    }

    /** Closes the activity in front once it has finished; the one below comes back with its results. */
    private boolean finishTop() {
        Entry top = stack.peek();
        if (stack.size() < 2 || !top.activity().isFinishing()) {
            return false;
        }
        stack.pop();
        int resultCode = shadowOf(top.activity()).getResultCode();
        System.out.println(top.activity().getClass().getSimpleName() + " finished with "
                + (resultCode == Activity.RESULT_OK ? "RESULT_OK" : resultCode == Activity.RESULT_CANCELED ? "RESULT_CANCELED" : resultCode));
        if (top.request != null && top.request.requestCode >= 0) {
            top.caller.results.add(new Object[] {top.request.intent, resultCode, shadowOf(top.activity()).getResultIntent()});
        }
        top.controller.pause().stop().destroy();
        // As Android does: onRestart and onStart, then the results, then onResume.
        Entry next = stack.peek();
        if (next.stopped) {
            next.controller.restart();
            next.stopped = false;
        }
        for (Object[] result : next.results) {
            shadowOf(next.activity()).receiveResult((Intent) result[0], (Integer) result[1], (Intent) result[2]);
        }
        next.results.clear();
        next.controller.resume();
        return true;
    }

    private static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }

    /** Draws the activity's window and, centred on it, any dialog shown over it. */
    private static void save(List<View> windows, File png) throws Exception {
        View base = windows.get(0);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(base.getWidth(), 1), Math.max(base.getHeight(), 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        for (View window : windows) {
            int save = canvas.save();
            canvas.translate((base.getWidth() - window.getWidth()) / 2f, (base.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
            canvas.restoreToCount(save);
        }
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
