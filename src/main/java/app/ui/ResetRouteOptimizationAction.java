/*
 * Kotlin Function0 callback that sets batteryOptimizedRoute to false in the route finder's
 * arguments, then shows the route variants again and returns null.
 */
package app.ui;

import kotlin.jvm.functions.Function0;

public final class ResetRouteOptimizationAction implements Function0 {
   public final RouteFinderFragment fragment;

   public ResetRouteOptimizationAction(RouteFinderFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
      RouteFinderFragment fragment = this.fragment;
      fragment.routeArgs.putBoolean("batteryOptimizedRoute", false);
      fragment.showRouteVariants();
      return null;
   }
}
