package app.ui;

import kotlin.jvm.functions.Function0;

public final class ResetRouteOptimizationAction implements Function0 {
   public final MapFragment fragment;

   public ResetRouteOptimizationAction(MapFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final Object invoke() {
      MapFragment fragment = this.fragment;
      fragment.routeArgs.putBoolean("batteryOptimizedRoute", false);
      fragment.resetToFinder();
      return null;
   }
}
