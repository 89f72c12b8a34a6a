package app.ui;

import android.os.Bundle;
import android.view.View;

import app.install.InterfaceSwitcher;
import app.navigation.ui.MapInterfaceType;

/**
 * The pin button of the waypoint editor: the editor is collapsed and the route finder asks the
 * map for a waypoint chosen with the pin in the map's centre.
 */
public final class WaypointClickListener implements View.OnClickListener {
    public final RouteFinderFragment fragment;

    public WaypointClickListener(RouteFinderFragment routeFinderFragment) {
        this.fragment = routeFinderFragment;
    }

    @Override
    public final void onClick(View view) {
        RouteFinderFragment routeFinderFragment = this.fragment;
        routeFinderFragment.hideFabMenu(true);
        routeFinderFragment.showCollapsedWaypoints();
        Bundle bundle = new Bundle();
        bundle.putBoolean("chooseRouteWaypoint", true);
        bundle.putBoolean("showRouteWaypoints", true);
        bundle.putBoolean("showPin", true);
        InterfaceSwitcher interfaceSwitcher = routeFinderFragment.mainInterface;
        if (interfaceSwitcher != null) {
            interfaceSwitcher.switchInterface(MapInterfaceType.ROUTE_FINDER_INTERFACE, bundle, false);
        }
    }
}
