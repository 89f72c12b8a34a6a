/*
 * Applies the last TSP solution order to the waypoint list through a series of single moves, then
 * reloads the waypoints and dismisses the TSP progress dialog. The solutions array must not be
 * empty, because its last entry is read without a check.
 */
package app.ui;

import app.navigation.ui.WaypointListAdapter;

import com.evritro.common.TspStatus;

import java.util.ArrayList;
import java.util.List;

public final class RouteOrderUpdater implements Runnable
{
    public final RouteFinderFragment fragment;
    public final TspStatus status;

    public RouteOrderUpdater(RouteFinderFragment f, TspStatus st) {
        fragment = f;
        status = st;
    }

    @Override
    public final void run()
    {
        final RouteFinderFragment owner = fragment;
        final TspStatus status = this.status;

        if (owner.waypointsFragment != null) {
            // update waypoints order in Waypoints adapter
            int[] order = status.solutions[status.solutions.length - 1].order;
            order = order.clone();
            // The moves are applied as one change: saved and routed once at the end.
            owner.waypointsFragment.suppressUpdates = true;
            // actualOrder records which original waypoint index sits at each position, mirroring
            // the adapter as items move.
            List<Integer> actualOrder = new ArrayList<>();
            for (int i = 0; i < order.length; i++) {
                actualOrder.add(i, i);
            }

            // For each target slot i the loop finds where order[i] now sits and moves it to i;
            // with order 2,0,1 the first step moves index 2 to the front, giving 2,0,1, and the
            // remaining moves do not change positions.
            for (int i = 0; i < order.length; i++)
            {
                int nextBiOrderedElementIndex = 0;
                for (int j = 0; j < actualOrder.size(); j++)
                {
                    if (actualOrder.get(j).equals(order[i])) {
                        // found
                        nextBiOrderedElementIndex = j;
                    }
                }

                ((WaypointListAdapter) owner.waypointsFragment.adapter)
                        .onMoveItem(nextBiOrderedElementIndex, i);
                actualOrder.add(i, actualOrder.remove(nextBiOrderedElementIndex));
            }

            // A single full refresh follows the individual moves, and reloadWaypoints runs only
            // after suppressUpdates is cleared.
            owner.waypointsFragment.adapter.notifyDataSetChanged();
            owner.waypointsFragment.suppressUpdates = false;
            owner.waypointsFragment.reloadWaypoints();

        }

        if (owner.tspDialog != null) {
            owner.tspDialog.dismiss();
        }
    }
}
