/*
 * Handles a view click by asking the route finder's waypoints fragment to refresh its location
 * waypoint.
 */
package app.ui;

import android.view.View;

public final class ViewClickListener implements View.OnClickListener {

    public final RouteFinderFragment owner;

    public ViewClickListener(RouteFinderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        WaypointsFragment waypointsFragment = owner.waypointsFragment;
        // If the waypoints fragment is not set, the click does nothing.
        if (waypointsFragment != null) {
            waypointsFragment.updateLocationWaypoint();
        }
    }
}
