/*
 * Listener for CountrySelectDialog results that stores the chosen countries' boolean array under
 * the given key in the owning fragment's checkedAvoidances, reached through the pager adapter's
 * fragment field.
 */
package app.ui;

import com.evritro.common.ParcelableSparseBooleanArray;

public final class SelectionCallback implements CountrySelectDialog.OnCountriesSelectedListener {
    public final RouteOptionsDialogFragment.RouteMapPagerAdapter owner;

    public SelectionCallback(RouteOptionsDialogFragment.RouteMapPagerAdapter routeMapPagerAdapter) {
        this.owner = routeMapPagerAdapter;
    }

    @Override // app.ui.CountrySelectDialog.OnCountriesSelectedListener
    public final void onCountriesSelected(String str, ParcelableSparseBooleanArray parcelableSparseBooleanArray) {
        this.owner.fragment.checkedAvoidances.put(str, parcelableSparseBooleanArray);
    }
}
