/*
 * Shows the user POIs of one category as a paged list and acts as its own data source. loadItems
 * pulls pages of 20 from NativeInterface.findUserPois starting at poiOffset, setItems resets
 * paging, and setSelectedFcIndex switches the category and reloads. onResult replaces the whole
 * list. Selections are passed on to the hosting activity when it implements ContentCallbacks.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.common.FcSelectionListener;
import app.search.ItemSelectionListener;
import app.navigation.ui.AddressViewHolder;
import app.navigation.ui.BaseRecyclerAdapter;
import app.support.ConfigKeys;
import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

public class UserPoiListFragment extends FragmentRecyclerView<TargetItem, AddressViewHolder<TargetItem>,
        BaseRecyclerAdapter<TargetItem, AddressViewHolder<TargetItem>>>
        implements FragmentRecyclerView.ContentCallbacks<TargetItem>, FragmentRecyclerView.DataSource<TargetItem>, FcSelectionListener, ItemSelectionListener<TargetItem> {

    public boolean hasMorePois = true;
    public int poiCategory;
    /**
     * Number of POIs fetched for the current category; the next page starts here, and setItems
     * resets it to 0.
     */
    public int poiOffset = 0;
    public FragmentRecyclerView.ContentCallbacks<TargetItem> poiListener;

    public UserPoiListFragment() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the listener lets the next onAttach look it up again, because onAttach only assigns it
        // while it is null.
        poiListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
    }

    @Override
    public String getEmptyText() {
        return getString(R.string.No_POI_found_);
    }

    @Override
    public void clearAndReload() {
        // Without an adapter only the flag changes. Otherwise the list is emptied and the footer
        // is shown, and loadItems returns nothing until setItems runs.
        hasMorePois = false;
        if (adapter != null) {
            items.clear();
            adapter.addFooter();
            notifyDataChanged();
        }
    }

    @Override
    public void onDataEmpty() {
    }

    @Override
    public void onItemSelected(TargetItem obj) {
        TargetItem targetItem = (TargetItem) obj;
        if (poiListener != null) {
            poiListener.onItemSelected(targetItem);
        }
    }

    @Override
    public void onResult(int i, List<? extends TargetItem> list) {
        // The footer is removed for every result code, but only code 1000 replaces the items; a
        // null list with that code leaves the list empty.
        adapter.removeFooter();
        if (i == 1000) {
            items.clear();
            if (list == null) {
                notifyDataChanged();
                return;
            }
            for (TargetItem targetItem : list) {
                // The icon id stays 0 when isAdded() is false. Otherwise it is looked up by name as
                // "drawable/fc_icon_" plus iconResource, and getIdentifier gives 0 when no such
                // drawable exists.
                targetItem.setIconResourceId(isAdded() ? getResources().getIdentifier(ConfigKeys.newBuilder("drawable/fc_icon_").append(targetItem.iconResource).toString(), "drawable", getActivity().getPackageName()) : 0);
                items.add(new TargetItem(targetItem));
            }
            notifyDataChanged();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (poiListener == null) {
            try {
                // If the activity does not implement ContentCallbacks, the listener stays null and item
                // selections are dropped.
                poiListener = (FragmentRecyclerView.ContentCallbacks) getActivity();
            } catch (ClassCastException e) {
                poiListener = null;
            }
        }
        // Assigned on every attach, so the base class pulls data from this fragment and reports
        // content to it.
        contentCallbacks = this;
        dataSource = this;
    }

    @Override
    public void setItems(List list) {
        // Empties the list passed in and restarts paging from offset 0, expecting more POIs.
        list.clear();
        hasMorePois = true;
        poiOffset = 0;
    }

    @Override
    public List<TargetItem> loadItems() {
        List<TargetItem> arrayList = new ArrayList();
        // Only clearAndReload clears this flag, and setItems sets it again.
        if (!hasMorePois) {
            return arrayList;
        }
        // Each returned POI advances the offset by one. At offset 20, a page of 7 moves it to 27,
        // so the next call asks from 27.
        for (TargetItem targetItem : NativeInterface.findUserPois(poiCategory, 20, poiOffset)) {
            targetItem.setIconResourceId(isAdded() ? getResources().getIdentifier(ConfigKeys.newBuilder("drawable/fc_icon_").append(targetItem.iconResource).toString(), "drawable", getActivity().getPackageName()) : 0);
            arrayList.add(new TargetItem(targetItem));
            poiOffset++;
        }
        return arrayList;
    }

    @Override
    public BaseRecyclerAdapter<TargetItem, AddressViewHolder<TargetItem>> createAdapter() {
        BaseRecyclerAdapter<TargetItem, AddressViewHolder<TargetItem>> createAdapter = super.createAdapter();
        // Rows are built by AddressViewHolder's constructor.
        createAdapter.viewHolderFactory = AddressViewHolder::new;
        return createAdapter;
    }

    @Override
    public boolean setSelectedFcIndex(int i) {
        // Selecting the current category again returns false without reloading. A new category is
        // stored before reload, so loadItems queries it.
        if (poiCategory == i) {
            return false;
        }
        this.poiCategory = i;
        reload();
        return true;
    }
}
