package app.ui;

import com.evritro.common.Promise;
import com.evritro.common.TspStatus;

/**
 * Takes the progress reports of a waypoint order optimisation and shows each in the progress
 * dialog on the UI thread.
 */
public final class TspStatusListener implements Promise.OnFunction {
    public final RouteFinderFragment fragment;

    public TspStatusListener(RouteFinderFragment routeFinderFragment) {
        this.fragment = routeFinderFragment;
    }

    @Override
    public final void call(Object obj) {
        if (this.fragment.getActivity() != null) {
            this.fragment.getActivity().runOnUiThread(new TspStatusUpdater(this.fragment, (TspStatus) obj));
        }
    }
}
