package app.ui;

/**
 * When run, resets the host map fragment's navigate button.
 */
public final class DelayedRefreshRunnable implements Runnable {

    public final RouteFinderFragment host;

    public DelayedRefreshRunnable(RouteFinderFragment mapFragment) {
        this.host = mapFragment;
    }

    @Override
    public final void run() {
        RouteFinderFragment mapFragment = this.host;
        mapFragment.stopNavigateProgress();
    }
}
