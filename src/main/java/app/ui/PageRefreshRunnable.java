package app.ui;

public final class PageRefreshRunnable implements Runnable {
    public final RouteFinderFragment.NavigationScreenHandler handler;

    /**
     * Posted from the navigation screen handler to return the map fragment to the finder.
     */
    public final void run() {
        RouteFinderFragment mapFragment = this.handler.fragment;
        int i2 = RouteFinderFragment.ROUTE_TYPE_NONE;
        mapFragment.showRouteVariants();
    }

    public PageRefreshRunnable(RouteFinderFragment.NavigationScreenHandler navigationScreenHandler) {
        this.handler = navigationScreenHandler;
    }
}
