/*
 * Lists drivers fetched from the native layer in a recycler-view fragment and passes taps on to
 * the host activity. In onAttach the fragment registers itself as both content callbacks and data
 * source. loadItems returns the native list only while the reload flag is set, and setItems clears
 * the list and sets the flag again so that the next load fetches anew. A tap goes to the activity
 * as a generic ContentCallbacks selection and also as onItemSelected2 when the activity implements
 * it.
 */
package app.journey.dialogs;

import android.content.Context;

import app.install.ActionModeFinisher;
import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.ItemViewHolder;

import com.evritro.common.journeystats.JourneyDriverListItem;
import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

public class DriverListFragment extends FragmentRecyclerView<
        JourneyDriverListItem,
        ItemViewHolder<JourneyDriverListItem>,
        BaseRecyclerAdapter<JourneyDriverListItem, ItemViewHolder<JourneyDriverListItem>>
        > implements FragmentRecyclerView.ContentCallbacks, FragmentRecyclerView.DataSource<JourneyDriverListItem> {
    /**
     * Taken from the host activity in onAttach when the activity implements ContentCallbacks, and
     * cleared in onDetach.
     */
    public FragmentRecyclerView.ContentCallbacks<ListItem> selectionListener;
    public ActionModeFinisher host;
    public OnDriverItemClickListener callback;
    /**
     * Gate for loadItems: true means the next load queries the native layer, and loadItems resets
     * it after fetching.
     */
    public boolean needsReload = true;

    @Override
    public void onDetach() {
        // onAttach looks the selection listener up again only while it is null.
        super.onDetach();
        selectionListener = null;
    }

    @Override
    public String getEmptyText() {
        return this.getString(R.string.No_items_found_);
    }

    @Override
    public void onItemSelected(Object item) {
        JourneyDriverListItem driver = (JourneyDriverListItem) item;
        FragmentRecyclerView.ContentCallbacks<ListItem> listener = this.selectionListener;
        if (listener != null) {
            listener.onItemSelected(driver);
        }
        OnDriverItemClickListener driverCallback = this.callback;
        if (driverCallback != null) {
            driverCallback.onItemSelected2(driver);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (selectionListener == null) {
            try {
                selectionListener = (FragmentRecyclerView.ContentCallbacks) this.getActivity();
            } catch (ClassCastException ex) {
                selectionListener = null;
            }
        }

        // onDetach does not clear host, so once set it keeps the activity it was first taken from.
        if (host == null) {
            try {
                host = (ActionModeFinisher) this.getActivity();
            } catch (ClassCastException ex) {
                host = null;
            }
        }

        // The driver callback is looked up again on every attach, without a null check, so it
        // always follows the current activity.
        try {
            callback = (OnDriverItemClickListener) this.getActivity();
        } catch (ClassCastException ex) {
            callback = null;
        }

        // Pointing both hooks at this fragment sends list events and item loading back into
        // onItemSelected and loadItems.
        this.contentCallbacks = this;
        this.dataSource = this;
    }

    @Override
    public void setItems(List items) {
        // The passed list is emptied, not filled; the items are fetched again on the next
        // loadItems.
        items.clear();
        needsReload = true;
    }

    @Override
    public java.util.List<JourneyDriverListItem> loadItems() {
        ArrayList<JourneyDriverListItem> list = new ArrayList<>();

        // With no pending reload an empty list is returned, so a second load after one fetch
        // yields no items until setItems runs.
        if (!needsReload) return list;

        JourneyDriverListItem[] items = NativeInterface.getDrivers();

        needsReload = false;
        // The native array is copied into an ArrayList, so the caller gets a list it can change.
        for (JourneyDriverListItem vehicleDescription : items) {
            list.add(vehicleDescription);
        }
        return list;
    }

    @Override
    public void onDataEmpty() {

    }

    public interface OnDriverItemClickListener {
        void onItemSelected2(JourneyDriverListItem driver);
    }
}
