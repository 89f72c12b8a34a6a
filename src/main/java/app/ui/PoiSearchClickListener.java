/*
 * Closes the floating action menu of RouteFinderFragment and opens PoiSearch so the user can
 * choose a route waypoint.
 */
package app.ui;

import android.content.Intent;
import android.view.View;

import com.evritro.activities.PoiSearch;

public final class PoiSearchClickListener implements View.OnClickListener {
    public final RouteFinderFragment routeFinder;

    public PoiSearchClickListener(RouteFinderFragment routeFinder) {
        this.routeFinder = routeFinder;
    }

    @Override
    public final void onClick(View view) {
        RouteFinderFragment fragment = this.routeFinder;
        fragment.hideFabMenu(true);
        Intent intent = new Intent(fragment.getActivity(), PoiSearch.class);
        intent.putExtra("chooseRouteWaypoint", true);
        // The activity is started from the fragment, so its result comes back to the fragment's
        // onActivityResult with request code 5, and that handler must match this code.
        fragment.startActivityForResult(intent, 5);
    }
}
