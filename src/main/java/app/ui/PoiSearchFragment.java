/*
 * Lists points of interest found along the current route for the category index selectedFcIndex.
 * It uses the base recycler fragment with itself as both content callbacks and data source.
 * loadItems queries the native layer, resolves each item's icon drawable and returns copies, and
 * selections are forwarded to a host ContentCallbacks. The index comes from arguments or saved
 * state and is written back on save; changing it through setSelectedFcIndex triggers a reload.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import app.common.FcSelectionListener;
import app.navigation.ui.AddressViewHolder;
import app.navigation.ui.BaseRecyclerAdapter;

import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

public class PoiSearchFragment extends FragmentRecyclerView<TargetItem, AddressViewHolder<TargetItem>, BaseRecyclerAdapter<TargetItem, AddressViewHolder<TargetItem>>> implements FragmentRecyclerView.ContentCallbacks<TargetItem>, FragmentRecyclerView.DataSource<TargetItem>, FcSelectionListener {
    public FragmentRecyclerView.ContentCallbacks<TargetItem> listener;
    /**
     * Passed as the first argument of findPoisOnRoute and saved under the key selectedFc.
     */
    public int selectedFcIndex = 0;
    /**
     * Starts true, is set again by setItems and is cleared by every loadItems call, so only the
     * first load after a reset asks the native layer to reload.
     */
    public boolean needsReload = true;

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("selectedFc", this.selectedFcIndex);
    }

    @Override // androidx.fragment.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        // Saved state takes precedence over arguments; a missing key keeps the current value,
        // which is 0 by default.
        if (bundle == null) {
            Bundle bundle2 = getArguments();
            if (bundle2 != null) {
                this.selectedFcIndex = bundle2.getInt("selectedFc", this.selectedFcIndex);
            }
        } else {
            this.selectedFcIndex = bundle.getInt("selectedFc", this.selectedFcIndex);
        }
        super.onViewCreated(view, bundle);
    }

    @Override // com.evritro.fragments.FragmentRecyclerView
    public String getEmptyText() {
        return NativeInterface.isNavigating() ? getString(R.string.No_POI_found_) : getString(R.string.No_POI_found_);
    }

    @Override // com.evritro.fragments.FragmentRecyclerView.ContentCallbacks
    public void onItemSelected(TargetItem o) {
        TargetItem targetItem = (TargetItem) o;
        FragmentRecyclerView.ContentCallbacks<TargetItem> contentCallbacks = this.listener;
        if (contentCallbacks != null) {
            contentCallbacks.onItemSelected(targetItem);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A listener assigned before attach is kept. Otherwise the activity is used if it
        // implements ContentCallbacks; if not, selections are dropped.
        if (this.listener == null) {
            try {
                this.listener = (FragmentRecyclerView.ContentCallbacks) getActivity();
            } catch (ClassCastException e) {
                this.listener = null;
            }
        }
        // The base class calls back into this fragment for selections, loadItems and setItems.
        this.contentCallbacks = this;
        this.dataSource = this;
    }

    @Override
    public void setItems(List list) {
        // The given list is emptied rather than stored, and the next load requests fresh native
        // results.
        list.clear();
        this.needsReload = true;
    }

    @Override
    public List<TargetItem> loadItems() {
        ArrayList<TargetItem> arrayList = new ArrayList<>();
        TargetItem[] findPoisOnRoute = NativeInterface.findPoisOnRoute(this.selectedFcIndex, 20, this.needsReload, 0, "", false);
        // Cleared right after the call and stays false until setItems sets it again;
        // setSelectedFcIndex does not touch it.
        this.needsReload = false;
        for (TargetItem targetItem : findPoisOnRoute) {
            int i = 0;
            if (isAdded()) {
                // getIdentifier returns 0 when no drawable matches. An item therefore ends up with
                // icon id 0 either for an unknown icon or when isAdded() is false.
                i = getResources().getIdentifier("drawable/fc_icon_" + targetItem.iconResource, "drawable", getActivity().getPackageName());
            }
            targetItem.setIconResourceId(i);
            // Each result is copied into a new TargetItem after its icon id is set on the native
            // object.
            arrayList.add(new TargetItem(targetItem));
        }
        return arrayList;
    }

    @Override // com.evritro.fragments.FragmentRecyclerView
    public BaseRecyclerAdapter<TargetItem, AddressViewHolder<TargetItem>> createAdapter() {
        BaseRecyclerAdapter<TargetItem, AddressViewHolder<TargetItem>> createAdapter = super.createAdapter();
        createAdapter.viewHolderFactory = AddressViewHolder::new;
        return createAdapter;
    }

    @Override
    public void onDataEmpty() {
    }

    @Override // app.common.FcSelectionListener
    public boolean setSelectedFcIndex(int i) {
        // The same index returns false with no reload. E.g. starting from 2, a call with 2 returns
        // false, while a call with 5 stores 5, reloads and returns true.
        if (this.selectedFcIndex == i) {
            return false;
        }
        this.selectedFcIndex = i;
        reload();
        return true;
    }
}
