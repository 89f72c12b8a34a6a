package app.ui;

import android.location.Location;

import app.search.ItemSelectionListener;
import app.navigation.ui.LocationProvider;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the POIs of the selected fc index nearest to the last known location: the list of
 * PoiSearchFragment, loaded around the location instead of along the route. A text search of the
 * host replaces the list with its results until the list is reloaded.
 */
public class NearbyPoiFragment extends PoiSearchFragment implements ItemSelectionListener<TargetItem> {

    @Override
    public List<TargetItem> loadItems() {
        ArrayList<TargetItem> list = new ArrayList<>();
        if (!this.needsReload) {
            return list;
        }
        this.needsReload = false;
        // Without a last location there is nothing to search around.
        Location location = LocationProvider.getInstance().getLastLocation();
        if (location == null) {
            return list;
        }
        int positionId = NativeInterface.translateTargetId(new WgsPosition(location.getLongitude(), location.getLatitude()), 6);
        TargetItem[] pois = NativeInterface.findNearestPois(this.selectedFcIndex, positionId, 8, NativeInterface.getConfigValueI("profile.POISearchRadius"), "");
        if (pois != null) {
            for (TargetItem poi : pois) {
                poi.setIconResourceId(isAdded() ? getResources().getIdentifier("drawable/fc_icon_" + poi.iconResource, "drawable", getActivity().getPackageName()) : 0);
                list.add(new TargetItem(poi));
            }
        }
        return list;
    }

    @Override
    public void clearAndReload() {
        if (this.adapter != null) {
            this.items.clear();
            this.adapter.addFooter();
            notifyDataChanged();
        }
    }

    @Override
    public void onResult(int resultCode, List<? extends TargetItem> results) {
        // Only code 1000 brings results; a null list empties the shown list.
        if (resultCode != 1000) {
            return;
        }
        this.items.clear();
        if (results != null) {
            for (TargetItem result : results) {
                result.setIconResourceId(isAdded() ? getResources().getIdentifier("drawable/fc_icon_" + result.iconResource, "drawable", getActivity().getPackageName()) : 0);
                this.items.add(new TargetItem(result));
            }
        }
        notifyDataChanged();
    }
}
