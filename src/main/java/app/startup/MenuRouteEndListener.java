/*
 * Dialog button handler that ends navigation from the route menu. It closes the journey when
 * native code allows it, stops navigation, clears the stored target and saves the user config.
 */
package app.startup;

import android.content.DialogInterface;

import com.evritro.activities.MenuRoute;
import com.evritro.interfaces.NativeInterface;

/**
 * Listener ending the current navigation.
 */
public final class MenuRouteEndListener implements DialogInterface.OnClickListener {
    public final MenuRoute routeActivity;

    public MenuRouteEndListener(MenuRoute routeActivity) {
        super();
        this.routeActivity = routeActivity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (NativeInterface.isJourneyEndEnabled()) {
            // The journey is ended while navigation is still running, before stopNavigation.
            NativeInterface.endCurrentJourney(true);
        }
        NativeInterface.stopNavigation();
        // The cleared target is saved by the writeUserConfigFile call on the next line.
        NativeInterface.setConfigValueS("currentTarget", "", false);
        NativeInterface.writeUserConfigFile();
        // force refresh whole view
        if (this.routeActivity.drawerFragment != null) {
            this.routeActivity.drawerFragment.refreshItems();
        }
    }

}
