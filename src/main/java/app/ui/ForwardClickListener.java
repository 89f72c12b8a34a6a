/*
 * Click handler that asks the route finder's waypoints fragment to reset its location waypoint;
 * when waypointsFragment is null, the click does nothing.
 */
package app.ui;

import android.view.View;

public final class ForwardClickListener implements View.OnClickListener {
    public final RouteFinderFragment fragment;

    public ForwardClickListener(RouteFinderFragment routeFinderFragment) {
        this.fragment = routeFinderFragment;
    }

    @Override
    public final void onClick(View view) {
        WaypointsFragment actionSheet = this.fragment.waypointsFragment;
        if (actionSheet != null) {
            actionSheet.resetLocationWaypoint();
        }
    }
}
