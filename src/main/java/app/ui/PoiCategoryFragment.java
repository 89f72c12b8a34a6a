package app.ui;

import android.content.Context;

import app.install.ActionModeFinisher;
import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.ItemViewHolder;
import app.support.ConfigKeys;
import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List of custom POI categories. The fragment acts as its own content callbacks and data source.
 */
public class PoiCategoryFragment extends FragmentRecyclerView<ListItem, ItemViewHolder<ListItem>, BaseRecyclerAdapter<ListItem, ItemViewHolder<ListItem>>> implements FragmentRecyclerView.ContentCallbacks<ListItem>, FragmentRecyclerView.DataSource<ListItem> {

    public ContentCallbacks<ListItem> itemCallbacks;
    public PoiCategoryListener categoryListener;
    public ActionModeFinisher actionModeFinisher;
    // Set when the categories have to be fetched again on the next load
    public boolean needsReload = true;

    public interface PoiCategoryListener {
        void onCategoriesChanged();
    }

    @Override
    public void onDataEmpty() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The selection callback is dropped after super.onDetach() and taken again on the next attach.
        this.itemCallbacks = null;
    }

    @Override
    public String getEmptyText() {
        return getString(R.string.Own_POI_categories_not_found_);
    }

    @Override
    public void onItemSelected(ListItem obj) {
        ListItem listItem2 = (ListItem) obj;
        ContentCallbacks<ListItem> contentCallback = this.itemCallbacks;
        if (contentCallback != null) {
            contentCallback.onItemSelected(listItem2);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Each collaborator is taken from getActivity() only if it is not already set. If it lacks the
        // interface, the field stays null and those events are ignored.
        if (this.itemCallbacks == null) {
            try {
                this.itemCallbacks = (ContentCallbacks) getActivity();
            } catch (ClassCastException unused) {
                this.itemCallbacks = null;
            }
        }
        if (this.categoryListener == null) {
            try {
                this.categoryListener = (PoiCategoryListener) getActivity();
            } catch (ClassCastException unused2) {
                this.categoryListener = null;
            }
        }
        if (this.actionModeFinisher == null) {
            try {
                this.actionModeFinisher = (ActionModeFinisher) getActivity();
            } catch (ClassCastException unused3) {
                this.actionModeFinisher = null;
            }
        }
        // Set on every attach so the base list always calls back into this fragment.
        this.contentCallbacks = this;
        this.dataSource = this;
    }

    @Override
    public void setItems(List list) {
        // Empties the given list and flags a reload; the next loadItems fetches from native.
        list.clear();
        this.needsReload = true;
    }

    @Override
    public List<ListItem> loadItems() {
        ArrayList<ListItem> arrayList = new ArrayList<>();
        // With no reload pending, an empty list is returned rather than the previous items.
        if (!this.needsReload) {
            return arrayList;
        }
        ListItem[] items = NativeInterface.getCustomFeatureClasses();
        // Cleared once fetched, so native is queried again only after setItems.
        this.needsReload = false;
        for (ListItem ii : items) {
            // The icon id comes from a drawable name built from the item id; it is 0 when isAdded() is
            // false.
            ii.setIconResourceId(isAdded() ? getResources().getIdentifier(ConfigKeys.appendId(ii.id, ConfigKeys.newBuilder("drawable/fc_icon_")), "drawable", getActivity().getPackageName()) : 0);
            arrayList.add(ii);
        }
        return arrayList;
    }
}
