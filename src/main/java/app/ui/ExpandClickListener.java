/*
 * On click, expands the route finder's collapsed waypoint list, but only while navigating and only
 * if the waypoints are not already shown.
 */
package app.ui;

import android.view.View;

public final class ExpandClickListener implements View.OnClickListener {
    public final WaypointsFragment fragment;

    public ExpandClickListener(WaypointsFragment waypointsFragment) {
        this.fragment = waypointsFragment;
    }

    @Override
    public final void onClick(View view) {
        WaypointsFragment.WaypointsCallback waypointsCallback = this.fragment.listener;
        if (waypointsCallback == null) {
            return;
        }
        // The callback is cast to RouteFinderFragment, so any other WaypointsCallback
        // implementation throws ClassCastException here.
        RouteFinderFragment routeFinderFragment = (RouteFinderFragment) waypointsCallback;
        if (routeFinderFragment.navigating && !routeFinderFragment.waypointsShown) {
            routeFinderFragment.showCollapsedWaypoints();
        }
    }
}
