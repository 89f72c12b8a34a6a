/*
 * A Runnable that, when run, calls showRouteVariants on the RouteFinderFragment held by the given
 * NavigationScreenHandler.
 */
package app.ui;

public final class PageRefreshRunnable implements Runnable {
    public final RouteFinderFragment.NavigationScreenHandler handler;

    public final void run() {
        RouteFinderFragment routeFinderFragment = this.handler.fragment;
        routeFinderFragment.showRouteVariants();
    }

    public PageRefreshRunnable(RouteFinderFragment.NavigationScreenHandler navigationScreenHandler) {
        this.handler = navigationScreenHandler;
    }
}
