package app.ui;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.View;

import app.common.FcSelectionListener;
import app.jalleza.ItemSelectionListener;
import app.navigation.ui.AddressViewHolder;
import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.LocationProvider;

import com.evritro.common.WgsPosition;
import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the POIs of the selected fc index nearest to the last known location. A text search of the
 * host replaces the list with its results until the list is reloaded.
 */
public class NearbyPoiFragment extends FragmentRecyclerView<TargetItem, AddressViewHolder<TargetItem>, BaseRecyclerAdapter<TargetItem, AddressViewHolder<TargetItem>>> implements FragmentRecyclerView.ContentCallbacks<TargetItem>, FragmentRecyclerView.DataSource<TargetItem>, FcSelectionListener, ItemSelectionListener<TargetItem> {
    public FragmentRecyclerView.ContentCallbacks<TargetItem> listener;
    public int selectedFcIndex = 0;
    /**
     * True until the first load, and again after setItems; the nearest POIs are fetched once for
     * each.
     */
    public boolean needsReload = true;

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        // The "selectedFc" argument is applied only on a fresh start.
        if (bundle == null && getArguments() != null) {
            this.selectedFcIndex = getArguments().getInt("selectedFc", this.selectedFcIndex);
        }
        super.onViewCreated(view, bundle);
    }

    @Override
    public String getEmptyText() {
        return getString(R.string.No_POI_found_);
    }

    @Override
    public void onItemSelected(TargetItem item) {
        if (this.listener != null) {
            this.listener.onItemSelected(item);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.listener == null) {
            try {
                this.listener = (FragmentRecyclerView.ContentCallbacks) getActivity();
            } catch (ClassCastException e) {
                this.listener = null;
            }
        }
        this.contentCallbacks = this;
        this.dataSource = this;
    }

    @Override
    public void setItems(List<TargetItem> list) {
        list.clear();
        this.needsReload = true;
    }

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
    public BaseRecyclerAdapter<TargetItem, AddressViewHolder<TargetItem>> createAdapter() {
        BaseRecyclerAdapter<TargetItem, AddressViewHolder<TargetItem>> createAdapter = super.createAdapter();
        createAdapter.viewHolderFactory = AddressViewHolder::new;
        return createAdapter;
    }

    @Override
    public void onDataEmpty() {
    }

    @Override
    public boolean setSelectedFcIndex(int i) {
        // Choosing the same index again neither reloads nor reports a change.
        if (this.selectedFcIndex == i) {
            return false;
        }
        this.selectedFcIndex = i;
        reload();
        return true;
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
