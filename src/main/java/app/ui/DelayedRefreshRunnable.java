package app.ui;

/**
 * When run, resets the host map fragment's navigate button.
 */
public final class DelayedRefreshRunnable implements Runnable {

    public final MapFragment host;

    public DelayedRefreshRunnable(MapFragment mapFragment) {
        this.host = mapFragment;
    }

    @Override
    public final void run() {
        MapFragment mapFragment = this.host;
        int i = MapFragment.ROUTE_TYPE_NONE;
        mapFragment.resetNavigateButton();
    }
}
