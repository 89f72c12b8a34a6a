/*
 * Base activity for the app's screens: it gives each screen a locale-wrapped context and the app
 * theme, checks at creation that the native side is running and otherwise hands control to Splash,
 * and listens for app-wide broadcasts. initActivity (or onCreate) sets the theme, calls the
 * framework onCreate, runs relaunchIfNativeStopped for every screen but Splash, and then registers
 * lifecycleReceiver, which onDestroy removes again. messageBoxReceiver is registered in onResume
 * and removed in onPause, so only resumed activities show message boxes. The static resumedCount
 * is shared by all subclasses.
 */
package com.evritro.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.install.AppContextHolder;
import app.ui.MessageDialogFragment;
import app.navigation.ui.AdapterException;
import app.navigation.ui.LocaleContextWrapper;

import com.evritro.activities.CarConnectedActivity;
import com.evritro.activities.MenuFindTarget;
import com.evritro.activities.Splash;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

public abstract class ActivityWrapper extends AppCompatActivity {

    /**
     * Incremented in onResume and decremented in onPause by every instance of every subclass, so
     * it counts activities currently between those two calls; for example, two resumes and one
     * pause leave 1.
     */
    public static int resumedCount;

    /**
     * The activity that relaunchIfNativeStopped last sent through Splash. Splash forwards only to
     * it, so another app cannot name an activity of this app for Splash to open.
     */
    public static String relaunchedActivity;

    /**
     * Receives both the broadcasts registered with the context and the same actions sent through
     * LocalBroadcastManager, because registerReceivers uses one filter for both registrations.
     */
    public BroadcastReceiver lifecycleReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "com.evritro.navigation.car.CAR_CONNECTED":
                    // Splash stays because it is the screen relaunchIfNativeStopped goes through;
                    // every other screen closes itself and opens CarConnectedActivity, with
                    // CLEAR_TOP so that, if that activity is already in the task, the activities
                    // above it are closed instead of stacking a second copy.
                    if (!(ActivityWrapper.this instanceof Splash)) {

                        ActivityWrapper.this.finish();
                        Intent i = new Intent(ActivityWrapper.this.getApplicationContext(), CarConnectedActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        ActivityWrapper.this.startActivity(i);
                    }
                    break;
                case "com.evritro.ACTION_APP_EXIT":
                    // Each receiving instance closes itself and the activities below it in the
                    // task that share its affinity.
                    ActivityWrapper.this.finishAffinity();
                    break;
                // CAR_DISCONNECTED is in the filter but lands here and causes no action.
                default:
                    break;
            }
        }
    };

    public BroadcastReceiver messageBoxReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            switch (intent.getAction()) {
                case "com.evritro.NativeReceiver.SHOW_MESSAGE_BOX": {
                    // The type extra defaults to 2 when absent and is shifted by one before it
                    // reaches the dialog, so a missing type becomes 3 and a sent 0 becomes 1.
                    MessageDialogFragment.newDialog(intent.getStringExtra("message"), intent.getStringExtra("title"),
                            intent.getIntExtra("type", 2) + 1).show(getSupportFragmentManager(), "messageBox");
                }
            }
        }
    };

    public final void registerReceivers() {
        // Fills the shared application context on first use; later calls leave an existing value
        // in place.
        if (AppContextHolder.context == null)
            AppContextHolder.context = getApplicationContext();

        int currentApiVersion = Build.VERSION.SDK_INT;

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evritro.ACTION_APP_EXIT");

        // The car connection actions are only listened for on API 24 (N) and above; older devices
        // get only the exit action.
        if (currentApiVersion >= Build.VERSION_CODES.N) {
            intentFilter.addAction("com.evritro.navigation.car.CAR_CONNECTED");
            intentFilter.addAction("com.evritro.navigation.car.CAR_DISCONNECTED");
        }

        // The registerReceiver overload that takes flags exists from API 26; below that the
        // two-argument form is used.
        if (currentApiVersion >= Build.VERSION_CODES.O)
            registerReceiver(lifecycleReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(lifecycleReceiver, intentFilter);
        // The same receiver and filter are also registered for in-process local broadcasts, so the
        // exit and car actions are handled whichever way they are sent.
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(lifecycleReceiver, intentFilter);
    }

    /**
     * @throws AdapterException if native code gets restarted because not running,
     *                          caller activity should call {@link #finish()} immediately to avoid errors
     */
    public final void relaunchIfNativeStopped() throws AdapterException {
        // States 2 to 4 inclusive count as running and return at once; any other value, such as 1
        // or 5, starts the relaunch below.
        int appState = NativeInterface.getAppState();

        if (appState >= 2
                && appState <= 4) {

            return;
        }

        Intent startNativeIntent = new Intent(this, Splash.class);
        Bundle extras;

        // The extras are copied into a new Bundle so Splash gets everything this activity was
        // started with plus nextActivity, while this activity's own intent is left unchanged.
        if (getIntent().getExtras() != null)
            extras = new Bundle(getIntent().getExtras());
        else
            extras = new Bundle();

        extras.putString("nextActivity", this.getLocalClassName());
        relaunchedActivity = this.getLocalClassName();
        startNativeIntent.putExtras(extras);
        startActivity(startNativeIntent);
        // The activity finishes before the exception is thrown, and the transition is set to none
        // so the switch to Splash is not animated.
        finish();
        overridePendingTransition(0, 0);

        // Keeps a closing activity from reacting to exit or car broadcasts; the
        // IllegalArgumentException only means the receiver was never registered, as when the check
        // runs from initActivity before registerReceivers.
        if (lifecycleReceiver != null) {
            try {
                unregisterReceiver(lifecycleReceiver);
            } catch (IllegalArgumentException e) {
                // receiver was not registered
            }
        }

        getLocalClassName();
        // Callers must stop at this exception; the activity is already finishing.
        throw new AdapterException("Application is reinitializing because native code not running. Caller method should finish immediately");
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Every subclass gets its base context through LocaleContextWrapper.wrap, so its resources
        // follow that wrapper's locale.
        super.attachBaseContext((LocaleContextWrapper.wrap(newBase)));
    }

    /**
     * Sets up the activity. Unless this is the {@link Splash} activity, the application is
     * relaunched through {@link Splash} when the native libraries are not running.
     *
     * @param savedInstanceState
     * @throws AdapterException if libraries not running, the activity must be finished immediately
     */
    public void initActivity(Bundle savedInstanceState) throws AdapterException {
        // Takes the place of onCreate for subclasses that use it: the theme is set before the
        // framework onCreate is called directly, skipping ActivityWrapper.onCreate so the
        // receivers are not registered twice.
        setTheme(R.style.Theme_Evritro);
        super.onCreate(savedInstanceState);
        getLocalClassName();

        // Splash is exempt since it is the screen the relaunch opens.
        if (!(this instanceof Splash)) {

            try {
                relaunchIfNativeStopped();
            } catch (AdapterException e) {
                // Before the exception is passed on, the whole fragment back stack is popped (a
                // null name with POP_BACK_STACK_INCLUSIVE clears every entry); registerReceivers
                // below is then never reached.
                if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getSupportFragmentManager().getBackStackEntryCount();
                    getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
                }

                throw e;
            }
        }

        registerReceivers();
    }

    @Override
    public void onPause() {
        resumedCount--;
        super.onPause();
        // Stops the shared location provider's sensor updates while this screen is not in front;
        // onResume registers it again.
        if (AppContextHolder.locationProvider != null)
            AppContextHolder.locationProvider.sensorManager.unregisterListener(AppContextHolder.locationProvider);

        // Pairs with the registration in onResume.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(messageBoxReceiver);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Same setup as initActivity without the native check, for subclasses that call
        // super.onCreate.
        setTheme(R.style.Theme_Evritro);
        super.onCreate(savedInstanceState);
        registerReceivers();
    }

    @Override
    public void onDestroy() {
        // Removes both registrations made by registerReceivers; they share one try, so if the
        // context unregistration throws, the local one is skipped.
        if (lifecycleReceiver != null) {
            try {
                unregisterReceiver(lifecycleReceiver);
                LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(lifecycleReceiver);
            } catch (IllegalArgumentException e) {
                // receiver was not registered
            }
        }

        super.onDestroy();
    }

    @Override
    public void onResume() {
        // Undoes the sensor removal done in onPause, before the count and the framework call.
        if (AppContextHolder.locationProvider != null)
            AppContextHolder.locationProvider.register();

        resumedCount++;

        super.onResume();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.evritro.NativeReceiver.SHOW_MESSAGE_BOX");
        LocalBroadcastManager.getInstance(this).registerReceiver(messageBoxReceiver, intentFilter);
    }

    @Override
    public boolean onSearchRequested() {
        // Already on the search screen, so nothing is opened; both branches return false, so the
        // system search UI is never started.
        if (getLocalClassName().equals("com.evritro.activities.MenuFindTarget")) {
            return false;
        }

        Intent intent = new Intent(getApplicationContext(), MenuFindTarget.class);
        startActivity(intent);
        return false;
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Every call of this overload stores the request code in the intent, so the started
        // activity can read it as the requestCode extra.
        intent.putExtra("requestCode", requestCode);
        super.startActivityForResult(intent, requestCode);
    }
}
