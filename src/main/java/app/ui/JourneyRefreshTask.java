/*
 * Runnable that calls stopNavigateProgress on the RouteFinderFragment reached through the given
 * callback's fragment field, which is looked up when the task runs.
 */
package app.ui;

public final class JourneyRefreshTask implements Runnable {
    public final RouteFinderFragment.RouteFinderCallback owner;

    public JourneyRefreshTask(RouteFinderFragment.RouteFinderCallback routeFinderCallback) {
        this.owner = routeFinderCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RouteFinderFragment.RouteFinderCallback routeFinderCallback = this.owner;
        routeFinderCallback.fragment.stopNavigateProgress();
    }
}
