/*
 * Dialog button handler that skips the current waypoint in native code and then refreshes the
 * route drawer, if there is one.
 */
package app.startup;

import android.content.DialogInterface;

import com.evritro.activities.MenuRoute;
import com.evritro.interfaces.NativeInterface;

/**
 * Listener skipping the current waypoint.
 */
public final class MenuRouteSkipListener implements DialogInterface.OnClickListener {
    public final MenuRoute routeActivity;

    public MenuRouteSkipListener(MenuRoute routeActivity) {
        super();
        this.routeActivity = routeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        NativeInterface.skipCurrentWaypoint();
        // force refresh whole view
        if (this.routeActivity.drawerFragment != null) {
            // When the drawer fragment is null the view is not refreshed, but the skip still takes
            // effect.
            this.routeActivity.drawerFragment.refreshItems();
        }
    }

}
