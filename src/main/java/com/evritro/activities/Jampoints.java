/*
 * Lists the jam points from NativeInterface as stable-id items in a swipeable list. Tapping a
 * point opens an edit dialog, a click from the adapter's item listener deletes it outright, and
 * multi-selection in an action mode deletes the selected points. Each deletion goes to
 * NativeInterface first and then to the fragment's item list and adapter. Whether the action mode
 * is active is saved with the instance state, and the mode is started again on recreation.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;

import app.ui.JamPointEditDialog;
import app.navigation.ui.MapNavigator;
import app.navigation.ui.AdapterException;
import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.DraggableListAdapter;
import app.navigation.ui.ListItemViewHolder;
import app.install.InterfaceSwitcher;

import com.evritro.common.StableListItem;
import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.fragments.FragmentSwipeableRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.Iterator;
import java.util.List;

public class Jampoints extends ToolbarActivityWrapper implements FragmentRecyclerView.ContentCallbacks,
        FragmentRecyclerView.SelectionCallbacks, JamPointEditDialog.JamPointEditListener, DraggableListAdapter.ItemClickListener {

    public FragmentSwipeableRecyclerView<StableListItem, ListItemViewHolder<StableListItem>, DraggableListAdapter<StableListItem, ListItemViewHolder<StableListItem>>> listFragment;

    /**
     * The running mode, or null. actionModeActive mirrors it for onSaveInstanceState:
     * startActionMode sets it, and onActionModeDestroyed clears it.
     */
    public ActionMode actionMode = null;
    public boolean actionModeActive = false;

    /**
     * Passed to each edit dialog as its map controller.
     */
    public final InterfaceSwitcher interfaceSwitcher = new MapNavigator(this);

    @Override
    public void onResult(boolean reload) {
        // Called back from the edit dialog; the list reloads only when the dialog passes true.
        if(reload)
            listFragment.reload();
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            initActivity(savedInstanceState);
        } catch (AdapterException e) {
            return;
        }

        setContentView(R.layout.swipeable_recyclerview_activity);

        setTitle(R.string.Blocked_parts);

        // Get a reference to the Fragment
        listFragment = (FragmentSwipeableRecyclerView)getSupportFragmentManager().findFragmentById(R.id.list_fragment);

        if(savedInstanceState != null) {
            actionModeActive = savedInstanceState.getBoolean("actionModeActive", false);
            // Restarting the mode with the fragment as callback brings back the selection toolbar
            // after recreation.
            if(actionModeActive)
                startActionMode(listFragment);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("actionModeActive", actionModeActive);
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open action mode; only a later press reaches the default behaviour.
        if(actionMode != null) {
            actionMode.finish();
            actionMode = null;
        }
        else {
            super.onBackPressed();
        }
    }

    public boolean canSelectItem(){
        return true;
    }

    @Override
    public boolean onCreateActionMenu(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.action_mode_delete, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMenu(ActionMode mode, Menu menu) {

        return true;
    }

    @Override
    public void onActionModeDestroyed(ActionMode mode) {
        actionModeActive = false;
        actionMode = null;
    }

    @Override
    public void onItemAction(MenuItem item, List items, List selectedItems) {
        if(item.getItemId() == R.id.menu_delete) {
            // Each selected point is removed from native storage, then from items at its current
            // index, with notifyItemRemoved at that index. Looking up the index per item keeps
            // positions correct after earlier removals. A selected item missing from items is
            // still removed natively.
            for (Iterator iterator = selectedItems.iterator(); iterator.hasNext();) {
                StableListItem i = (StableListItem) iterator.next();
                NativeInterface.removeJampoint(i.id);

                int index = items.indexOf(i);
                if(index >= 0) {
                    items.remove(index);
                    BaseRecyclerAdapter adapter = listFragment.adapter;

                    if(adapter != null) {
                        ((DraggableListAdapter)adapter).notifyItemRemoved(index);
                    }
                }
            }
        }

        // The mode is finished for any menu item, not only delete.
        actionMode.finish();
    }

    @Override
    public void onItemOpened(ActionMode.Callback callback, Object item) {
        StableListItem i = (StableListItem)item;

        startActionMode(callback);
    }

    @Override
    public boolean isItemSelectable(Object item) {
        StableListItem i = (StableListItem) item;

        // Every item is selectable; the item itself is not consulted.
        return canSelectItem();
    }

    @Override
    public String getEmptyText(){
        return getString(R.string.Jampoints_not_found_);
    }

    @Override
    public void setItems(List list) {
        list.clear();
        ListItem[] idata = NativeInterface.getJampoints();
        if(idata != null) {
            for (ListItem i: idata) {
                StableListItem stableItem = new StableListItem(i);
                stableItem.setIconResourceId(R.drawable.fc_icon_11011);
                // Each load gives every item a fresh id from the adapter's nextId.
                stableItem.mStableId = listFragment.adapter.nextId();

                list.add(stableItem);
            }
        }
    }

    @Override
    public void onItemClick(ListItem i, int position) {
        StableListItem item = (StableListItem)i;
        // A click deletes the point at once, with no confirmation.
        deleteItem(item);
    }

    @Override
    public void onItemSelected(Object item) {
        StableListItem i = (StableListItem)item;

        JamPointEditDialog dialog = new JamPointEditDialog();
        Bundle bundle = new Bundle();
        // The dialog receives the point as "target" with fromMap false, and reports back through
        // onResult.
        bundle.putParcelable("target", i);
        bundle.putBoolean("fromMap", false);

        dialog.setArguments(bundle);

        dialog.mapController = interfaceSwitcher;

        dialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onSelectionCountChanged(int count) {
        if(actionMode != null)
            actionMode.setTitle(getResources().getString(R.string.Selected_items) + ": " + count);
    }

    public void startActionMode(ActionMode.Callback callback) {
        // Records the running mode so back presses and onItemAction can finish it.
        actionMode = getDelegate().startSupportActionMode(callback);
        actionModeActive = true;
    }

    public void deleteItem(StableListItem stableItem){
        NativeInterface.removeJampoint(stableItem.id);
        // removeItem takes an index into the fragment's own items list, so the item is looked up
        // there.
        listFragment.removeItem(listFragment.items.indexOf(stableItem));

    }
}
