/*
 * Lists the vehicles returned by native code and forwards a tapped vehicle to the host activity.
 * onAttach finds up to three optional host listeners by casting the activity, and a listener stays
 * null when the host lacks that interface. The needsLoad flag controls loading: loadItems fetches
 * from native code only while the flag is true and then clears it, and setItems sets it again so
 * the next load fetches the list anew.
 */
package app.journey.dialogs;

import android.content.Context;

import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.ItemViewHolder;
import app.install.ActionModeFinisher;

import com.evritro.common.journeystats.JourneyVehicleListItem;
import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Vehicle list filled from NativeInterface.getVehicles(). It is its own content callbacks and data
 * source; onAttach sets both.
 */
public class JourneyVehicleListFragment extends FragmentRecyclerView<JourneyVehicleListItem, ItemViewHolder<JourneyVehicleListItem>, BaseRecyclerAdapter<JourneyVehicleListItem, ItemViewHolder<JourneyVehicleListItem>>> implements FragmentRecyclerView.ContentCallbacks, FragmentRecyclerView.DataSource<JourneyVehicleListItem> {

    /**
     * Interface to notify that a vehicle was selected
     */
    public interface VehicleSelectListener {
        void onVehicleSelected(JourneyVehicleListItem item);
    }

    /**
     * Receiver for item selection callback
     */
    public ContentCallbacks<ListItem> itemListener;
    /**
     * Host cast to {@link ActionModeFinisher}, when it implements it
     */
    public ActionModeFinisher detailsListener;
    /**
     * Receiver for item selection notifications
     */
    public VehicleSelectListener selectionListener;

    /**
     * Clears itemListener so the next onAttach looks it up on the host again instead of keeping the old
     * one.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.itemListener = null;
    }

    @Override
    public String getEmptyText() {
        return getString(R.string.No_items_found_);
    }

    @Override
    public void onItemSelected(Object o) {
        // The cast assumes every row is a JourneyVehicleListItem, and any other object throws
        // ClassCastException. The item listener is called before the selection listener, and each
        // one is skipped when null.
        JourneyVehicleListItem item = (JourneyVehicleListItem) o;
        if (this.itemListener != null) {
            this.itemListener.onItemSelected(item);
        }
        if (this.selectionListener != null) {
            this.selectionListener.onVehicleSelected(item);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            if (this.itemListener == null) {
                // A listener already set before attach is kept. If the host does not implement
                // ContentCallbacks, the cast throws and the catch leaves the field null.
                this.itemListener = (ContentCallbacks)getActivity();
            }
        }
        catch (ClassCastException castEx) {
            this.itemListener = null;
        }
        try {
            if (this.detailsListener == null) {
                this.detailsListener = (ActionModeFinisher)getActivity();
            }
        }
        catch (ClassCastException castEx) {
            this.detailsListener = null;
        }
        try {
            // Unlike the two fields above, this one is replaced on every attach, so a value set
            // beforehand is overwritten by the host or by null.
            this.selectionListener = (VehicleSelectListener) getActivity();
        }
        catch (ClassCastException castEx) {
            this.selectionListener = null;
        }
        // These base-class fields send selection and loading back to this fragment's own methods.
        this.contentCallbacks = this;
        this.dataSource = this;
    }

    @Override
    public void setItems(List items) {
        // The given list is emptied, not stored. needsLoad is raised so the next loadItems call
        // fetches the vehicles again.
        items.clear();
        this.needsLoad = true;
    }

    /**
     * Starts true so the first load reads from native code.
     */
    public boolean needsLoad = true;
    @Override
    public List<JourneyVehicleListItem> loadItems() {
        List<JourneyVehicleListItem> items = new ArrayList<>();
        // When the flag is false the result is an empty list. For example, a second loadItems call
        // with no setItems call in between returns no rows.
        if (this.needsLoad) {
            JourneyVehicleListItem[] vehicles = NativeInterface.getVehicles();
            this.needsLoad = false;
            items.addAll(Arrays.asList(vehicles));
        }
        return items;
    }

    @Override
    public void onDataEmpty() {}
}
