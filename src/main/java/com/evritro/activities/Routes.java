/*
 * Lists saved routes from NativeInterface in a FragmentRecyclerView and returns the picked route's
 * id to the caller. It also lets the user delete several routes at once through an action mode.
 * The fragment calls setItems to fill its list, onItemSelected when a route is picked,
 * onItemOpened to start selection and onItemAction for menu commands. actionMode holds the open
 * mode and actionModeActive mirrors it. Only the flag is saved in the instance state, and onCreate
 * reopens the mode when the flag was set.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.view.ActionMode;
import androidx.recyclerview.widget.RecyclerView;

import app.navigation.ui.AdapterException;

import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.List;

public class Routes extends ToolbarActivityWrapper implements FragmentRecyclerView.ContentCallbacks, FragmentRecyclerView.SelectionCallbacks {
    public FragmentRecyclerView listFragment;
    public ActionMode actionMode = null;
    public boolean actionModeActive = false;

    /**
     * super.onCreate is not called directly here, which is why the lint check is suppressed. If
     * initActivity throws AdapterException, onCreate returns before any layout is set.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            initActivity(savedInstanceState);
        } catch (AdapterException e) {
            return;
        }
        setContentView(R.layout.recyclerview_activity);
        setTitle(R.string.Routes);

        listFragment = (FragmentRecyclerView) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        if (savedInstanceState != null) {
            actionModeActive = savedInstanceState.getBoolean("actionModeActive", false);
            // The action mode object itself is not saved, so a new one is started with the list
            // fragment as its callbacks.
            if (actionModeActive)
                startActionMode(listFragment);
        }
    }

    @Override
    public void onBackPressed() {
        // While an action mode is open, back only ends it and skips super.onBackPressed().
        if (actionMode != null) {
            actionMode.finish();
            actionMode = null;
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onSelectionCountChanged(int selectedCount) {
        if (actionMode != null) {
            // The title is the Selected_items text followed by the count, for example ": 3" for
            // three selected routes.
            actionMode.setTitle(getResources().getString(R.string.Selected_items) + ": " + selectedCount);
        }
    }

    public boolean isSelectionAllowed() {
        return true;
    }

    @Override
    public void onItemOpened(ActionMode.Callback selectionCallbacks, Object item) {
        startActionMode(selectionCallbacks);
    }

    @Override
    public void onItemSelected(Object item) {
        // Map resolves to a class in this package, since java.util.Map is not imported. The route
        // id goes back under "routeId" with RESULT_OK.
        Intent intent = new Intent(getApplicationContext(), Map.class);
        intent.putExtra("routeId", ((ListItem) item).id);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public boolean isItemSelectable(Object item) {
        return isSelectionAllowed();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("actionModeActive", actionModeActive);
    }

    @Override
    public boolean onCreateActionMenu(ActionMode mode, Menu menu) {
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.action_mode_delete, menu);
        return true;
    }

    @Override
    public void onActionModeDestroyed(ActionMode mode) {
        actionModeActive = false;
        actionMode = null;
    }

    @Override
    public void onItemAction(MenuItem item, List items, List selectedItems) {
        if (item.getItemId() == R.id.menu_delete) {
            // Each selected route is removed natively first, then from the list. The index is
            // looked up again for each route, so positions already shifted by earlier removals are
            // still correct for notifyItemRemoved.
            for (Object selectedItem : selectedItems) {
                NativeInterface.removeRoute(((ListItem) selectedItem).id);
                int index = items.indexOf(selectedItem);
                if (index >= 0) {
                    items.remove(index);
                    RecyclerView.Adapter adapter = listFragment.adapter;
                    if (adapter != null)
                        adapter.notifyItemRemoved(index);
                }
            }
            // Once every route is gone, the fragment reloads its content instead of relying on the
            // removal notifications.
            if (items.isEmpty()) {
                listFragment.reload();
            }
        }
        // The action mode closes after any menu item, whether or not it was delete.
        if (actionMode != null) {
            actionMode.finish();
        }
    }

    @Override
    public boolean onPrepareActionMenu(ActionMode mode, Menu menu) {
        return true;
    }

    public void startActionMode(ActionMode.Callback selectionCallbacks) {
        actionMode = startSupportActionMode(selectionCallbacks);
        // The flag is set whether or not startSupportActionMode returned a mode.
        actionModeActive = true;
    }

    @Override
    public void setItems(List items) {
        // The list is cleared and refilled with copies of the native routes. A null array leaves
        // it empty.
        items.clear();
        ListItem[] routes = (ListItem[]) NativeInterface.getRoutes();
        if (routes != null) {
            for (ListItem route : routes) {
                items.add(new ListItem(route));
            }
        }
    }

    @Override
    public String getEmptyText() {
        return getString(R.string.Routes_not_found_);
    }
}
