package app.ui;

public final class RouteOptimizeCallback implements c.w.b.a
{
	public final MapFragment fragment;

	public RouteOptimizeCallback(MapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final Object p() {
		MapFragment fragment = this.fragment;
		// The flag is put into routeArgs before resetToFinder runs, so the reset already sees it.
		fragment.routeArgs.putBoolean("batteryOptimizedRoute", true);
		fragment.resetToFinder();
		return null;
	}
}
