/*
 * When run, saves the waypoints the fragment currently displays to its WaypointStorage as an
 * array. It does nothing while no storage is set.
 */
package app.ui;

import app.navigation.ui.WaypointStorage;

import com.evritro.common.WaypointItem;

public final class WaypointsCallbackRunnable implements Runnable {
    public final WaypointsFragment screen;

    public final void run() {
        WaypointsFragment waypointsFragment = this.screen;
        WaypointStorage waypointStorage = waypointsFragment.storage;
        if (waypointStorage != null) {
            waypointStorage.save(waypointsFragment.displayedWaypoints().toArray(new WaypointItem[0]));
        }
    }

    public WaypointsCallbackRunnable(WaypointsFragment waypointsFragment) {
        this.screen = waypointsFragment;
    }
}
