/*
 * Runnable that handles a failed route optimization: it may show a long toast and then stops the
 * navigate progress on the RouteFinderFragment reached through the callback.
 */
package app.ui;

import android.widget.Toast;

import com.evritro.navigation.huawei.R;

public final class RouteOptimizeTask implements Runnable {
    public final RouteFinderFragment.RouteFinderCallback owner;

    public RouteOptimizeTask(RouteFinderFragment.RouteFinderCallback routeFinderCallback) {
        this.owner = routeFinderCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RouteFinderFragment.RouteFinderCallback routeFinderCallback = this.owner;
        // Warn only for route states other than 1 and 3, and only while the fragment is shown
        if (routeFinderCallback.fragment.routeState != 1 && routeFinderCallback.fragment.routeState != 3 && routeFinderCallback.fragment.isAdded() && !routeFinderCallback.fragment.isHidden()) {
            // Duration 1 is Toast.LENGTH_LONG.
            Toast.makeText(routeFinderCallback.fragment.getContext(), routeFinderCallback.fragment.getString(R.string.Cannot_optimize_route), 1).show();
        }
        // Runs whether or not the toast was shown, so the progress is stopped in both cases.
        routeFinderCallback.fragment.stopNavigateProgress();
    }
}
