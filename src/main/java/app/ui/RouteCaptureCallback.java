/*
 * Promise capture callback that, when called, posts an OptimizeFailedRunnable for the owner
 * fragment to its activity's UI thread; if the fragment has no activity, nothing is posted.
 */
package app.ui;

import com.evritro.common.Promise;

public final class RouteCaptureCallback implements Promise.CaptureFunction {
    public final RouteFinderFragment owner;

    public RouteCaptureCallback(RouteFinderFragment routeFinderFragment) {
        this.owner = routeFinderFragment;
    }

    @Override // com.evritro.common.Promise.CaptureFunction
    public final void call() {
        RouteFinderFragment routeFinderFragment = this.owner;
        if (routeFinderFragment.getActivity() != null) {
            routeFinderFragment.getActivity().runOnUiThread(new OptimizeFailedRunnable(routeFinderFragment));
        }
    }
}
