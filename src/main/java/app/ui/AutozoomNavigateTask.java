/*
 * Runs once a route variant is chosen. It turns autozoom on and, when the owner fragment has a
 * route request, starts navigating that variant only if there is no avoid target and navigation is
 * not already running. With an avoid target it pauses the simulation instead. It then saves any
 * target and starts the navigation service.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;

import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;

public final class AutozoomNavigateTask implements Runnable {
    public final RouteFinderFragment owner;
    public final int variantIndex;

    public final void run() {
        RouteFinderFragment fragment = this.owner;
        int variant = this.variantIndex;

        NativeInterface.setAutozoom(true);
        if (fragment.routeRequest != null) {
            if (fragment.routeRequest.avoidTarget == null) {
                if (!NativeInterface.isNavigating()) {
                    NativeInterface.selectVariant(variant);
                    NativeInterface.navigate();
                }
            } else {
                NativeInterface.setSimulationPause(true);
            }

            TargetItem target = fragment.routeRequest.target;
            if (target != null) {
                NativeInterface.saveTarget(target, 20);
            }
            // Posting to a Handler on the main Looper makes StartNavigationServiceRunnable run on
            // the main thread, whatever thread run() was called on.
            new Handler(Looper.getMainLooper()).post(new StartNavigationServiceRunnable(fragment));
        }
    }

    public AutozoomNavigateTask(RouteFinderFragment owner, int variantIndex) {
        this.owner = owner;
        this.variantIndex = variantIndex;
    }
}
