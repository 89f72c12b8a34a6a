/*
 * Street and house-number search list for an address search screen. It sets the search hint and
 * input type on its host and turns result pages into target items tagged with icons. It reports
 * result lists, item selections and the Done action to the host activity. onAttach binds the host
 * as both listener and options, and registers this fragment as its own content callbacks.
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

import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.navigation.huawei.R;

import java.util.List;

public class StreetSearchFragment extends FragmentRecyclerView<TargetItem,AddressViewHolder<TargetItem>,BaseRecyclerAdapter<TargetItem, AddressViewHolder<TargetItem>>> implements ItemSelectionListener<TargetItem>, FragmentRecyclerView.ContentCallbacks<TargetItem> {

    /**
     * Menu item id for the Done action, shared by onCreateOptionsMenu and onOptionsItemSelected.
     */
    private static final int ACTION_DONE = 1002;

    public interface IFragmentSearchStreet {
        void onTargetSelected2(TargetItem item);
        void onResultsFound(List<TargetItem> items);
        void onDoneClicked();
    }

    public IFragmentSearchStreet listener;
    public AddressSearchOptions options;

    @Override
    public String getEmptyText() {
        return getString(R.string.No_targets_found_);
    }

    @Override
    public final void setItems(List items) {
        // Results are forwarded to the host rather than stored in this fragment's list.
        listener.onResultsFound(items);
    }

    @Override
    public void clearAndReload() {
        // Does nothing before the adapter exists; otherwise it empties the list, adds the adapter
        // footer and refreshes.
        if (adapter != null) {
            items.clear();
            adapter.addFooter();
            notifyDataChanged();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // options was set in onAttach, which runs before this callback.
        options.setSearchHint(getString(R.string.type_street_or_house_number_hint));
        options.setSearchInputType(589825);
    }

    @Override
    public void onItemSelected(TargetItem item) {
        listener.onTargetSelected2(item);
    }

    @Override
    public void onResult(int count, List<? extends TargetItem> page) {
        // Only a result code of 1000 is handled; any other count leaves the list unchanged. A null
        // page just empties the list.
        if (count == 1000) {
            items.clear();
            if (page == null) {
                notifyDataChanged();
            } else {
                for (TargetItem item : page) {
                    // Looks up a drawable named fc_icon_ followed by the item's iconResource in
                    // the app package; for example, iconResource x looks up fc_icon_x. Resources
                    // are read only while the fragment is added, and otherwise the generic target
                    // icon is used.
                    int imageRes = isAdded() ? getResources().getIdentifier("drawable/fc_icon_" + item.iconResource, "drawable", AppContextHolder.context.getPackageName()) : R.drawable.fc_icon_map_target;

                    // Fall back to the generic target icon when no matching drawable exists
                    if (imageRes <= 0) imageRes = R.drawable.fc_icon_map_target;

                    // The icon is set on the incoming item, and then a copy of it is stored in the
                    // list.
                    item.setIconResourceId(imageRes);
                    items.add(new TargetItem(item));
                }

                notifyDataChanged();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        try {
            // The host activity must implement both IFragmentSearchStreet and
            // AddressSearchOptions, or attaching fails with a ClassCastException naming the
            // activity.
            listener = (IFragmentSearchStreet) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement IFragmentSearchStreet");
        }
        try {
            options = (AddressSearchOptions) getActivity();
        } catch (ClassCastException e) {
            throw new ClassCastException(getActivity().toString() + " must implement IAddressSearchViewOptions");
        }

        // Registers this fragment to receive the content callbacks of the FragmentRecyclerView
        // base.
        contentCallbacks = this;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return false;
            case ACTION_DONE: {
                listener.onDoneClicked();
                return true;
            }
        }
    }

    @Override
    public BaseRecyclerAdapter<TargetItem, AddressViewHolder<TargetItem>> createAdapter() {
        BaseRecyclerAdapter<TargetItem, AddressViewHolder<TargetItem>> adapter = super.createAdapter();
        // Rows are built with the AddressViewHolder constructor.
        adapter.viewHolderFactory = AddressViewHolder::new;
        return adapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Needed so that onCreateOptionsMenu is called to add the Done action.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The Done action is always shown in the app bar with its icon.
        menu.add(0, ACTION_DONE, 0, getString(R.string.Done)).setIcon(R.drawable.ic_menu_ok_dark).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_recycler_view, container, false);
    }
}
