/*
 * Promise continuation that takes a TspStatus result and posts a RouteOrderUpdater for it to the
 * UI thread of the fragment's activity.
 */
package app.ui;

import com.evritro.common.Promise;
import com.evritro.common.TspStatus;

public final class StatusResultHandler implements Promise.ThenFunction {
    public final RouteFinderFragment fragment;

    public StatusResultHandler(RouteFinderFragment routeFinderFragment) {
        this.fragment = routeFinderFragment;
    }

    @Override
    public final void call(Object obj) {
        RouteFinderFragment routeFinderFragment = this.fragment;
        // The promise must resolve with a TspStatus; any other type throws ClassCastException
        // here.
        TspStatus tspStatus = (TspStatus) obj;
        // When the fragment has no activity, the status is dropped.
        if (routeFinderFragment.getActivity() != null) {
            routeFinderFragment.getActivity().runOnUiThread(new RouteOrderUpdater(routeFinderFragment, tspStatus));
        }
    }
}
