package app.ui;

import android.content.Context;

import app.install.ActionModeFinisher;
import app.install.ImportCallbacks;
import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.ItemViewHolder;
import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * List of the imported user POI databases, named by file. The fragment acts as its own content
 * callbacks and data source; choosing, selecting and deleting items go through the host activity.
 */
public class UserDbListFragment extends FragmentRecyclerView<ListItem, ItemViewHolder<ListItem>, BaseRecyclerAdapter<ListItem, ItemViewHolder<ListItem>>> implements FragmentRecyclerView.ContentCallbacks<ListItem>, FragmentRecyclerView.DataSource<ListItem> {

    public ActionModeFinisher actionModeFinisher;
    // Set when the databases have to be listed again on the next load
    public boolean needsReload = true;

    @Override
    public void onDataEmpty() {
    }

    @Override
    public String getEmptyText() {
        return getString(R.string.No_items_found_);
    }

    /** A database chosen in the list goes to the host, which offers to export it. */
    @Override
    public void onItemSelected(ListItem item) {
        ((ImportCallbacks) getActivity()).onFileChosen(item.description.name);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (this.actionModeFinisher == null) {
            try {
                this.actionModeFinisher = (ActionModeFinisher) getActivity();
            } catch (ClassCastException e) {
                this.actionModeFinisher = null;
            }
        }
        this.contentCallbacks = this;
        this.dataSource = this;
    }

    @Override
    public void setItems(List<ListItem> list) {
        // Empties the given list and flags a reload; the next loadItems asks native again.
        list.clear();
        this.needsReload = true;
    }

    @Override
    public List<ListItem> loadItems() {
        ArrayList<ListItem> list = new ArrayList<>();
        if (!this.needsReload) {
            return list;
        }
        this.needsReload = false;
        ListItem[] databases = NativeInterface.userDbList();
        if (databases != null) {
            list.addAll(Arrays.asList(databases));
        }
        return list;
    }
}
