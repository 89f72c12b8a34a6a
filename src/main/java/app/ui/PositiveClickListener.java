/*
 * Positive-button handler of a dialog that clears the route in the route itinerary fragment when
 * pressed.
 */
package app.ui;

import android.content.DialogInterface;

public final class PositiveClickListener implements DialogInterface.OnClickListener {
   public final RouteItineraryFragment fragment;

   public PositiveClickListener(RouteItineraryFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(DialogInterface dialogInterface, int which) {
      this.fragment.clearRoute();
   }
}
