/*
 * Shows target search results in a recycler list and passes selections and loaded lists to the
 * host activity, which must implement both TargetSearchListener and AddressSearchOptions or
 * onAttach throws. Results arrive through onResult under code 1000, are copied into items with
 * resolved icons and trigger a redraw. The options menu adds a state button with id 1001 whose
 * icon is the flag of the last selected dataset, and creating the menu also limits native
 * full-text search to that dataset. Tapping the button asks the host to pick a state.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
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

import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.List;
import java.util.Locale;

public class TargetSearchFragment2 extends FragmentRecyclerView<TargetItem, AddressViewHolder<TargetItem>, BaseRecyclerAdapter<TargetItem, AddressViewHolder<TargetItem>>> implements FragmentRecyclerView.ContentCallbacks<TargetItem>, ItemSelectionListener<TargetItem> {
    public AddressSearchOptions addressOptions;
    public TargetSearchListener listener;

    public interface TargetSearchListener {
        void onStateButtonClicked();

        void onTargetSelected3(TargetItem targetItem);

        void onTargetsLoaded(List<TargetItem> list);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // 1001 is the state selection item added in onCreateOptionsMenu
        if (menuItem.getItemId() != 1001) {
            // Other menu items return false so the activity or other fragments can handle them.
            return false;
        }
        // listener is non-null here because onAttach throws rather than leaving it unset.
        this.listener.onStateButtonClicked();
        return true;
    }

    @Override // com.evritro.fragments.FragmentRecyclerView
    public String getEmptyText() {
        return getString(R.string.No_targets_found_);
    }

    @Override // app.search.ItemSelectionListener
    public void clearAndReload() {
        if (this.adapter != null) {
            // Runs only once an adapter exists: items are emptied, a footer is added to the
            // adapter and the change is published.
            this.items.clear();
            this.adapter.addFooter();
            notifyDataChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // addressOptions is the host activity, set in onAttach, so it is available by this point.
        this.addressOptions.setSearchHint(getString(R.string.type_address_or_city_hint));
        this.addressOptions.setSearchInputType(589825);
    }

    @Override // com.evritro.fragments.FragmentRecyclerView.ContentCallbacks
    public void onItemSelected(TargetItem o) {
        TargetItem targetItem = (TargetItem) o;
        this.listener.onTargetSelected3(targetItem);
    }

    @Override // app.search.ItemSelectionListener
    public void onResult(int i, List<? extends TargetItem> list) {
        // Results with any other code are ignored and items stay as they were.
        if (i == 1000) {
            this.items.clear();
            if (list != null) {
                for (TargetItem targetItem : list) {
                    int i2 = 0;
                    if (isAdded()) {
                        // E.g. iconResource 12 looks up drawable/fc_icon_12 in the app package.
                        i2 = getResources().getIdentifier("drawable/fc_icon_" + targetItem.iconResource, "drawable", AppContextHolder.context.getPackageName());
                    }
                    // An icon that cannot be resolved, or is skipped because isAdded() is false, falls
                    // back to fc_icon_map_target.
                    if (i2 <= 0) {
                        i2 = R.drawable.fc_icon_map_target;
                    }
                    targetItem.setIconResourceId(i2);
                    this.items.add(new TargetItem(targetItem));
                }
                notifyDataChanged();
            } else {
                // A null list leaves items empty but still notifies, so the cleared list is
                // redrawn.
                notifyDataChanged();
            }
        }
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // A host lacking either interface fails at attach with a rethrown ClassCastException
            // instead of failing later at first use.
            this.listener = (TargetSearchListener) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement IFragmentSearchCity");
        }
        try {
            this.addressOptions = (AddressSearchOptions) getActivity();
        } catch (ClassCastException e2) {
            throw new ClassCastException(getActivity().toString() + " must implement IAddressSearchViewOptions");
        }
        // Registers only as content callbacks; this class assigns no dataSource and fills items
        // itself in onResult.
        this.contentCallbacks = this;
    }

    @Override // com.evritro.fragments.FragmentRecyclerView.ContentCallbacks
    public final void setItems(List list) {
        // The loaded list is passed to the host; nothing is stored here.
        this.listener.onTargetsLoaded(list);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Without this flag, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true);
    }

    @Override // com.evritro.fragments.FragmentRecyclerView
    public BaseRecyclerAdapter<TargetItem, AddressViewHolder<TargetItem>> createAdapter() {
        BaseRecyclerAdapter<TargetItem, AddressViewHolder<TargetItem>> createAdapter = super.createAdapter();
        createAdapter.viewHolderFactory = AddressViewHolder::new;
        return createAdapter;
    }

    @Override // androidx.fragment.app.Fragment
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        SharedPreferences sharedPreferences = getActivity().getSharedPreferences("TargetSearchPrefs", 0);
        ListItem[] ftsStates = NativeInterface.getFtsStates();
        // Falls back from the saved lastSelectedState to the id of the first native FTS state,
        // then to 203 when there are no states; e.g. no saved value and states with ids 5 and 7
        // give 5.
        int i = sharedPreferences.getInt("lastSelectedState", (ftsStates == null || ftsStates.length <= 0) ? 203 : ftsStates[0].id);
        String datasetToCountryCode = NativeInterface.datasetToCountryCode(i);
        // Each time the menu is created, the native search is limited to this single dataset.
        NativeInterface.ftsSetDatasets(new int[]{i});
        // The flag drawable name uses the country code lowercased with Locale.ROOT, so code CZ
        // looks up flag_cz; a null code or a missing drawable gives icon id 0. showAsAction 2 is
        // MenuItem.SHOW_AS_ACTION_ALWAYS.
        menu.add(0, 1001, 0, getString(R.string.State)).setIcon(datasetToCountryCode != null ? getResources().getIdentifier("drawable/flag_" + datasetToCountryCode.toLowerCase(Locale.ROOT), "drawable", getActivity().getPackageName()) : 0).setShowAsAction(2);
    }

    @Override // androidx.fragment.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated without attaching to the container; the fragment manager adds the view.
        return layoutInflater.inflate(R.layout.fragment_recycler_view, viewGroup, false);
    }
}
