/*
 * Runnable that, when run, calls stopNavigateProgress on the RouteFinderFragment held by the given
 * RouteOptimizerTask, and does nothing else.
 */
package app.ui;

public final class DelayedRefreshRunnable2 implements Runnable {
    public final RouteFinderFragment.RouteOptimizerTask task;

    public DelayedRefreshRunnable2(RouteFinderFragment.RouteOptimizerTask routeOptimizerTask) {
        this.task = routeOptimizerTask;
    }

    @Override
    public final void run() {
        RouteFinderFragment routeFinderFragment = this.task.fragment;
        routeFinderFragment.stopNavigateProgress();
    }
}
