/*
 * Holds a navigation request and starts it through NativeInterface in one of three ways: straight
 * to the target, along the waypoints, or by mode alone when there is no target.
 */
package app.navigation.ui;

import com.evritro.common.WaypointItem;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;

import java.util.ArrayList;
import java.util.List;

public class NavigationRequest {

    public int navMode = 0;
    public TargetItem target;
    public TargetItem avoidTarget;
    public List<WaypointItem> waypoints = new ArrayList<>();

    public boolean navigate() {
        // 0 means that no navigation mode is set
        if (navMode == 0) {
            return false;
        }

        if (target != null) {
            if (waypoints.isEmpty()) {
                // avoidTarget is passed only as a flag saying whether it is set; its contents are
                // never read.
                return NativeInterface.navigateTo(
                        target.id,
                        target.type,
                        navMode,
                        avoidTarget != null
                );
            }
            // nav through waypoints
            List<Integer> waypointIds = new ArrayList<>();
            for (int i = 0; i < waypoints.size(); ++i) {
                waypointIds.add(waypoints.get(i).id);
            }

            // The target's own id is not added here; only the waypoint ids form the route.
            int[] ids = new int[waypointIds.size()];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = waypointIds.get(i);
            }

            NativeInterface.setRoute(
                    ids,
                    ids.length,
                    navMode,
                    avoidTarget != null
            );
            // setRoute stores the route first, and navigate then returns the result.
            return NativeInterface.navigate();
        }

        return NativeInterface.navigateMode(navMode);
    }
}
