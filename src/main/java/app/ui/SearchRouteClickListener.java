/*
 * Closes the FAB menu and switches the map to the search interface, with waypoint choosing on and
 * the pin hidden; nothing is switched when mainInterface is null.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;

import app.install.InterfaceSwitcher;
import app.navigation.ui.MapInterfaceType;

public final class SearchRouteClickListener implements View.OnClickListener {

    public final RouteFinderFragment fragment;

    public SearchRouteClickListener(RouteFinderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        RouteFinderFragment routeFinderFragment = this.fragment;
        // The menu is hidden first, even when no interface switch follows.
        routeFinderFragment.hideFabMenu(true);
        Bundle bundle = new Bundle();
        bundle.putBoolean("chooseRouteWaypoint", true);
        bundle.putBoolean("showPin", false);
        InterfaceSwitcher interfaceSwitcher = routeFinderFragment.mainInterface;
        if (interfaceSwitcher != null) {
            interfaceSwitcher.switchInterface(MapInterfaceType.SEARCH_INTERFACE, bundle, true);
        }
    }
}
