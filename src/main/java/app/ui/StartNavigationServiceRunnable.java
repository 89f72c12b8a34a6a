/*
 * Starts BackgroundNavigationService through the static AppContextHolder.context.
 */
package app.ui;

import android.content.Intent;

import app.install.AppContextHolder;
import com.evritro.common.BackgroundNavigationService;

public final class StartNavigationServiceRunnable implements Runnable {
    public final RouteFinderFragment routeFinder;

    public StartNavigationServiceRunnable(RouteFinderFragment routeFinder) {
        this.routeFinder = routeFinder;
    }

    @Override
    public final void run() {
        // run never touches the fragment, so it does not depend on the fragment still being
        // attached. AppContextHolder.context must be set beforehand.
        AppContextHolder.context.startService(new Intent(AppContextHolder.context, BackgroundNavigationService.class));
    }
}
