package app.ui;

public final class PageRefreshRunnable implements Runnable {
    public final RouteFinderFragment.NavigationScreenHandler handler;

    /**
     * Posted from the navigation screen handler to return the map fragment to the finder.
     */
    public final void run() {
        RouteFinderFragment mapFragment = this.handler.this$0;
        int i2 = RouteFinderFragment.ROUTE_TYPE_NONE;
        mapFragment.resetToFinder();
    }

    public PageRefreshRunnable(RouteFinderFragment.NavigationScreenHandler navigationScreenHandler) {
        this.handler = navigationScreenHandler;
    }
}
