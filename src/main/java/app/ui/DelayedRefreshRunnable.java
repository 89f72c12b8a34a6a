/*
 * Runnable that, when run, calls stopNavigateProgress on the RouteFinderFragment given to its
 * constructor.
 */
package app.ui;

public final class DelayedRefreshRunnable implements Runnable {

    public final RouteFinderFragment host;

    public DelayedRefreshRunnable(RouteFinderFragment routeFinderFragment) {
        this.host = routeFinderFragment;
    }

    @Override
    public final void run() {
        RouteFinderFragment routeFinderFragment = this.host;
        routeFinderFragment.stopNavigateProgress();
    }
}
