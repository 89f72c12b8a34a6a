package app.ui;

import com.evritro.common.RouteInfo;

import java.util.List;

/**
 * Hands the route variants of a new avoid to the congestion overview, on the UI thread.
 */
public final class UpdateListRunnable implements Runnable {
    public final CongestionOverviewFragment fragment;
    public final List<RouteInfo> routes;

    public UpdateListRunnable(CongestionOverviewFragment fragment, List<RouteInfo> routes) {
        this.fragment = fragment;
        this.routes = routes;
    }

    @Override
    public void run() {
        fragment.setRoutes(routes);
    }
}
