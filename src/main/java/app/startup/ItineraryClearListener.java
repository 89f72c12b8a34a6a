package app.startup;

import android.content.DialogInterface;

import com.evritro.activities.Itinerary;

/**
 * Listener para borrar el itinerario.
 */
public final class ItineraryClearListener implements DialogInterface.OnClickListener {
    public final Itinerary itinerary;

    public ItineraryClearListener(Itinerary itinerary) {
        super();

        this.itinerary = itinerary;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Reloads the itinerary of the recalculated route. listFragment must already be set.
        this.itinerary.listFragment.reload();
    }
}
