/*
 * Runnable that calls startNavigateProgress on the RouteFinderFragment reached through the
 * callback's fragment field, which is read when the task runs.
 */
package app.ui;

public final class JourneyRouteTask implements Runnable {
    public final RouteFinderFragment.RouteFinderCallback owner;

    public JourneyRouteTask(RouteFinderFragment.RouteFinderCallback routeFinderCallback) {
        this.owner = routeFinderCallback;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RouteFinderFragment.RouteFinderCallback routeFinderCallback = this.owner;
        routeFinderCallback.fragment.startNavigateProgress();
    }
}
