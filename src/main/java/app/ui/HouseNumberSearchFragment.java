/*
 * Shows house-number search results in a recycler list. The host activity must implement both
 * HouseNumberSearchListener and AddressSearchOptions, because onAttach casts the activity to each
 * and throws ClassCastException otherwise. onAttach also registers this fragment as the base
 * class's content callbacks, and onActivityCreated then uses the stored options to set the search
 * hint and input type. Results arrive through onResult, get an icon id and are copied into the
 * shared items list. Item taps and the Done menu item are passed to the listener.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import app.install.AddressSearchOptions;
import app.install.AppContextHolder;
import app.navigation.ui.AddressViewHolder;
import app.navigation.ui.BaseRecyclerAdapter;
import app.search.ItemSelectionListener;
import app.support.ConfigKeys;

import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.navigation.huawei.R;

import java.util.List;

public class HouseNumberSearchFragment extends FragmentRecyclerView<TargetItem, AddressViewHolder<TargetItem>, BaseRecyclerAdapter<TargetItem, AddressViewHolder<TargetItem>>> implements FragmentRecyclerView.ContentCallbacks<TargetItem>, ItemSelectionListener<TargetItem> {
    /**
     * Host activity, set in onAttach. Every callback below uses it without a null check, so they
     * rely on onAttach having run.
     */
    public HouseNumberSearchListener listener;
    public AddressSearchOptions searchOptions;

    public interface HouseNumberSearchListener {
        void onDone();

        void onResultsLoaded(List<TargetItem> list);

        void onTargetSelected(TargetItem targetItem);
    }

    @Override
    public BaseRecyclerAdapter<TargetItem, AddressViewHolder<TargetItem>> createAdapter() {
        BaseRecyclerAdapter<TargetItem, AddressViewHolder<TargetItem>> createAdapter = super.createAdapter();
        // Keeps the base adapter but makes it build AddressViewHolder rows.
        createAdapter.viewHolderFactory = AddressViewHolder::new;
        return createAdapter;
    }

    @Override
    public String getEmptyText() {
        return getString(R.string.Type_house_number);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Only the Done item added in onCreateOptionsMenu under id 1002 is handled, so both ids must match. Other
        // items return false.
        if (menuItem.getItemId() != 1002) {
            return false;
        }
        this.listener.onDone();
        return true;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // searchOptions is assigned in onAttach and must be set before this runs.
        this.searchOptions.setSearchHint(getString(R.string.search_number_hint));
        this.searchOptions.setSearchInputType(593922);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (HouseNumberSearchListener) getActivity();
        } catch (ClassCastException unused) {
            throw new ClassCastException(getActivity().toString() + " must implement IFragmentSearchHouseNumber");
        }
        try {
            this.searchOptions = (AddressSearchOptions) getActivity();
        } catch (ClassCastException unused2) {
            throw new ClassCastException(getActivity().toString() + " must implement IAddressSearchViewOptions");
        }
        this.contentCallbacks = this;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this the framework does not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menu.add(0, 1002, 0, getString(R.string.Done)).setIcon(R.drawable.ic_menu_ok_dark).setShowAsAction(2);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_recycler_view, viewGroup, false);
    }

    @Override
    public void onItemSelected(TargetItem targetItem) {
        this.listener.onTargetSelected(targetItem);
    }

    @Override
    public void onResult(int i2, List<? extends TargetItem> list) {
        // Only result code 1000 is handled, and any other code leaves the list untouched. A null
        // list still clears the old items and refreshes the view.
        if (i2 == 1000) {
            this.items.clear();
            if (list == null) {
                notifyDataChanged();
                return;
            }
            for (TargetItem targetItem : list) {
                // Starts from the default target icon. The lookup runs only while the fragment is
                // added, because getResources() throws when it is not attached.
                int i3 = R.drawable.fc_icon_map_target;
                if (isAdded()) {
                    StringBuilder builder = ConfigKeys.newBuilder("drawable/fc_icon_");
                    builder.append(targetItem.iconResource);
                    // The name is built from the prefix and the item's iconResource, so an
                    // iconResource of 9005 looks up drawable/fc_icon_9005. getIdentifier returns 0
                    // when no such drawable exists.
                    i3 = getResources().getIdentifier(builder.toString(), "drawable", AppContextHolder.context.getPackageName());
                }
                // Falls back to the default icon when the lookup found nothing.
                if (i3 <= 0) {
                    i3 = R.drawable.fc_icon_map_target;
                }
                // The icon id is written onto the incoming item before the copy is added, so the
                // caller's object is changed as well.
                targetItem.setIconResourceId(i3);
                this.items.add(new TargetItem(targetItem));
            }
            notifyDataChanged();
        }
    }

    @Override
    public final void setItems(List list) {
        // Does not store the list; it only hands it to the listener.
        this.listener.onResultsLoaded(list);
    }

    @Override
    public void clearAndReload() {
        BaseRecyclerAdapter baseRecyclerAdapter = this.adapter;
        // Does nothing before the adapter exists. Otherwise it empties the items, adds the
        // adapter's footer and refreshes.
        if (baseRecyclerAdapter != null) {
            this.items.clear();
            baseRecyclerAdapter.addFooter();
            notifyDataChanged();
        }
    }
}
