package app.ui;

public final class PageRefreshRunnable implements Runnable {
    public final MapFragment.NavigationScreenHandler handler;

    /**
     * Posted from the navigation screen handler to return the map fragment to the finder.
     */
    public final void run() {
        MapFragment mapFragment = this.handler.this$0;
        int i2 = MapFragment.ROUTE_TYPE_NONE;
        mapFragment.resetToFinder();
    }

    public PageRefreshRunnable(MapFragment.NavigationScreenHandler navigationScreenHandler) {
        this.handler = navigationScreenHandler;
    }
}
