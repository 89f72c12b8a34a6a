/*
 * Shows journey records in the recycler list managed by FragmentRecyclerView, acting as its own
 * data source and content callbacks. onAttach picks up optional listeners from the hosting
 * activity, and item taps are forwarded to both the generic item listener and the record selection
 * listener. Records are fetched from NativeInterface only while needsReload is set, and setItems
 * sets it again.
 */
package app.journey.dialogs;

import android.content.Context;

import app.navigation.ui.ItemViewHolder;
import app.navigation.ui.BaseRecyclerAdapter;

import app.install.ActionModeFinisher;

import com.evritro.common.journeystats.JourneyRecordListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

public class JourneyRecordListFragment extends FragmentRecyclerView<JourneyRecordListItem, ItemViewHolder<JourneyRecordListItem>, BaseRecyclerAdapter<JourneyRecordListItem, ItemViewHolder<JourneyRecordListItem>>> implements FragmentRecyclerView.ContentCallbacks, FragmentRecyclerView.DataSource<JourneyRecordListItem> {
    public ActionModeFinisher parentCallbacks;

    public ContentCallbacks<JourneyRecordListItem> itemListener;

    public JourneyRecordSelectionListener recordSelectionListener;

    /**
     * Starts true so the first loadItems call fetches; loadItems clears it and setItems sets it
     * again.
     */
    public boolean needsReload = true;

    public interface JourneyRecordSelectionListener {
        void onRecordSelected(JourneyRecordListItem listItem);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        itemListener = null;
    }

    @Override
    public String getEmptyText() {
        return getString(R.string.Journey_stats_is_empty_);
    }

    @Override
    public void onItemSelected(Object o) {
        JourneyRecordListItem item = (JourneyRecordListItem) o;
        if (itemListener != null) {
            itemListener.onItemSelected(item);
        }
        if (recordSelectionListener != null) {
            recordSelectionListener.onRecordSelected(item);
        }
    }

    @Override
    public void onDataEmpty() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (itemListener == null) {
            // A failed cast leaves that listener null, so the activity need implement only the
            // interfaces it uses; the first two listeners are kept if already set, while the third
            // is resolved again on every attach.
            try {
                itemListener = (ContentCallbacks) getActivity();
            } catch (ClassCastException e) {
                itemListener = null;
            }
        }
        if (parentCallbacks == null) {
            try {
                parentCallbacks = (ActionModeFinisher) getActivity();
            } catch (ClassCastException e) {
                parentCallbacks = null;
            }
        }
        try {
            recordSelectionListener = (JourneyRecordSelectionListener) getActivity();
        } catch (ClassCastException e) {
            recordSelectionListener = null;
        }
        // Points the base class at this fragment for both callbacks and data.
        this.contentCallbacks = this;
        this.dataSource = this;
    }

    @Override
    public void setItems(List items) {
        // Empties the list the caller passes rather than storing it, then flags the next loadItems
        // call to fetch afresh.
        items.clear();
        this.needsReload = true;
    }

    @Override
    public List<JourneyRecordListItem> loadItems() {
        List<JourneyRecordListItem> items = new ArrayList<>();
        // Without a pending reload the result is an empty list, not the previous records.
        if (!needsReload) {
            return items;
        }
        JourneyRecordListItem[] list = NativeInterface.getJourneyRecords(0, 0);
        needsReload = false;
        for (JourneyRecordListItem item : list) {
            items.add(item);
        }
        return items;
    }
}
