/*
 * Kotlin callback that asks the route finder for battery-optimized route variants.
 */
package app.ui;

public final class RouteOptimizeCallback implements kotlin.jvm.functions.Function0
{
	public final RouteFinderFragment fragment;

	public RouteOptimizeCallback(RouteFinderFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final Object invoke() {

		RouteFinderFragment fragment = this.fragment;
		// The flag is set first so it is already in routeArgs when showRouteVariants runs.
		fragment.routeArgs.putBoolean("batteryOptimizedRoute", true);
		fragment.showRouteVariants();
		return null;
	}
}
