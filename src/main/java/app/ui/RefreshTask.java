/*
 * Runnable that calls startNavigateProgress directly on the RouteFinderFragment it was built with.
 */
package app.ui;

public final class RefreshTask implements Runnable {
    public final RouteFinderFragment owner;

    public RefreshTask(RouteFinderFragment routeFinderFragment) {
        this.owner = routeFinderFragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        RouteFinderFragment routeFinderFragment = this.owner;
        routeFinderFragment.startNavigateProgress();
    }
}
