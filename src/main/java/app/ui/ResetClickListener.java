/*
 * On click, clears the route finder's waypointsShown flag and calls showWaypoints; the fragment's
 * listener must be a RouteFinderFragment, or the cast throws.
 */
package app.ui;

import android.view.View;

public final class ResetClickListener implements View.OnClickListener {
    public final WaypointsCountFragment fragment;

    public ResetClickListener(WaypointsCountFragment waypointsCountFragment) {
        this.fragment = waypointsCountFragment;
    }

    @Override
    public final void onClick(View view) {
        WaypointsCountFragment.Callback callback = this.fragment.listener;
        if (callback == null) {
            return;
        }
        RouteFinderFragment routeFinderFragment = (RouteFinderFragment) callback;
        // Cleared before showWaypoints runs, so that call sees the waypoints as not shown.
        routeFinderFragment.waypointsShown = false;
        routeFinderFragment.showWaypoints();
    }
}
