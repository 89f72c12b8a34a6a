/*
 * Shows the navigation drawer menu as a ListFragment backed by a NavigationDrawerAdapter over the
 * shared items list, and reports to the host activity through DrawerListener. The listener is
 * taken from the activity on attach and cleared on detach; while it is absent, every dispatch is
 * dropped. refreshItems announces the same list again and tells the adapter to redraw, so changes
 * are made to items in place.
 */
package app.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import androidx.fragment.app.ListFragment;

import app.install.MenuItemModel;
import app.navigation.ui.NavigationDrawerAdapter;
import app.navigation.ui.SelectableItem;

import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

public class DrawerFragment extends ListFragment {

    public DrawerListener listener;
    public List<MenuItemModel> items = new ArrayList<>();
    public ListView listView;

    public interface DrawerListener {
        void onItemSelected(int i);

        void onItemsChanged(List<MenuItemModel> list);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.listener = null;
        setListAdapter(null);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        getListView().setAdapter(null);
        // The host receives the list before the adapter is built over that same list object.
        dispatchItems(this.items);
        getListView().setDivider(null);
        getListView().setDividerHeight(0);
        setListAdapter(new NavigationDrawerAdapter(getActivity(), R.layout.navigation_drawer_menu_item, this.items));
    }

    @Override // androidx.fragment.app.Fragment
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            this.listener = (DrawerListener) getActivity();
        } catch (ClassCastException e) {
            this.listener = null;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        // Clicks on header views give a negative offset and are ignored; with one header, position
        // 3 maps to items[2].
        if (position - listView.getHeaderViewsCount() >= 0) {
            MenuItemModel item = this.items.get(position - listView.getHeaderViewsCount());
            if (!item.isHeader() && item.isEnabled()) {
                // Only enabled non-header items are reported, by rank rather than position, so
                // non-header entries must be SelectableItem.
                dispatchItemSelected(((SelectableItem) item).rank);
            }
        }
    }

    public void dispatchItems(List<MenuItemModel> list) {
        DrawerListener drawerListener = this.listener;
        if (drawerListener != null) {
            drawerListener.onItemsChanged(list);
        }
    }

    public void dispatchItemSelected(int i) {
        DrawerListener drawerListener = this.listener;
        if (drawerListener != null) {
            drawerListener.onItemSelected(i);
        }
    }

    /**
     * Makes sure the list view exists and keeps it in listView.
     */
    public void ensureListView() {
        // getListView throws IllegalStateException when the content view has not been created yet,
        // so call this only after onCreateView.
        this.listView = getListView();
    }

    public void refreshItems() {
        dispatchItems(this.items);
        ListAdapter listAdapter = getListAdapter();
        if (listAdapter != null) {
            ((NavigationDrawerAdapter) listAdapter).notifyDataSetChanged();
        }
    }
}
