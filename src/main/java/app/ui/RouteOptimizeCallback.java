package app.ui;

public final class RouteOptimizeCallback implements c.w.b.a
{
	public final RouteFinderFragment fragment;

	public RouteOptimizeCallback(RouteFinderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final Object p() {
		RouteFinderFragment fragment = this.fragment;
		// The flag is put into routeArgs before resetToFinder runs, so the reset already sees it.
		fragment.routeArgs.putBoolean("batteryOptimizedRoute", true);
		fragment.resetToFinder();
		return null;
	}
}
