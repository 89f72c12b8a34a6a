/*
 * Runs a screen for managing user POIs as three tabs in a ViewPager: tab 0 lists user POIs and
 * offers full-text search, tab 1 lists POI categories, and tab 2 lists user databases. The
 * activity is the hub for the tab fragments' callbacks. It opens and closes the shared action
 * mode, sends the delete action to the fragment of the selected tab, and turns chosen files into
 * import or export dialogs. The selection state, the last search query and the ViewPager id are
 * saved with the instance state and read back in onCreate. A storage-permission grant only sets a
 * flag, which onResumeFragments acts on later.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.SearchView;
import androidx.viewpager.widget.ViewPager;

import app.install.ActionModeFinisher;
import app.install.ImportCallbacks;
import app.navigation.ui.AdapterException;
import app.navigation.ui.WaypointPagerAdapter;
import app.search.FtsService;
import app.search.PoiSearchRequest;
import app.search.PoiSearchResultTab;
import app.startup.UserPoiAddButtonListener;
import app.startup.UserPoiRefreshListener;
import app.startup.UserPoiStoragePermissionListener;
import app.ui.DeleteCustomPoiTypesListener;
import app.ui.ExportPoiDialog;
import app.ui.FileBrowserDialog;
import app.ui.ImportDatabaseDialog;
import app.ui.MessageDialogFragment;
import app.ui.PoiCategoryFragment;
import app.ui.PoiEditDialog;
import app.ui.PoiTypeChangeListener;
import app.ui.UserDbDeleteListener;
import app.ui.UserDbListFragment;
import app.ui.UserPoiFragment;

import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.common.utils.StringUtil;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the import, selection, action-mode, category, POI-pick and file-pick callbacks, so
 * each tab fragment and dialog reports back to this one activity.
 */
public class UserPoiManager extends ToolbarActivityWrapper implements ImportCallbacks, FragmentRecyclerView.SelectionCallbacks, ActionModeFinisher, PoiCategoryFragment.PoiCategoryListener, UserPoiFragment.PoiSelectionListener, FileBrowserDialog.OnFileSelectedListener {

    /**
     * Index of the first tab, which holds the user POI list.
     */
    public static final int DEFAULT_TAB_INDEX = 0;
    public WaypointPagerAdapter pagerAdapter;
    public ViewPager viewPager;
    public SearchView searchView;
    /**
     * Survives recreation through the saved state, unlike the ActionMode object itself.
     * onResumeFragments uses it to reopen selection when it is true and actionMode is null.
     */
    public boolean actionModeActive = false;
    /**
     * Query most recently seen by the search listener. It is used to skip running the same search
     * twice and to restore the search text after recreation.
     */
    public String lastQuery;
    public TabLayout tabLayout;
    public TabLayout.OnTabSelectedListener tabSelectedListener;
    public FloatingActionButton addCategoryButton;
    public FloatingActionButton browseImportButton;
    /**
     * Created on first use and then reused for every later browse.
     */
    public FileBrowserDialog browseImportDialog;
    /**
     * Set when the permission is granted and cleared in onResumeFragments after the browse dialog
     * is shown there.
     */
    public boolean pendingBrowseImport = false;
    /**
     * Null whenever no action mode is open.
     */
    public ActionMode actionMode = null;
    /**
     * Kept in the saved state so the recreated ViewPager gets the same id as before.
     */
    public int viewPagerId = View.NO_ID;

    @Override
    public void onFileChosen(String filename) {
        String extension;
        int extensionIndex = filename.lastIndexOf(".");
        if (extensionIndex == -1) {
            extension = "";
        } else {
            extension = filename.substring(extensionIndex);
        }
        if (extension.equals(".csv") || extension.equals(".ov2")) {
            // The second argument is true only for ".ov2" files. The third is false here and true
            // in onFileSelected.
            ImportDatabaseDialog importDialog = ImportDatabaseDialog.newInstance(filename, extension.equals(".ov2"), false);
            importDialog.show(getSupportFragmentManager(), null);
        } else {
            ExportPoiDialog dialog = new ExportPoiDialog();
            Bundle args = new Bundle();
            args.putString("filename", filename);
            dialog.setArguments(args);
            dialog.show(getSupportFragmentManager(), null);
        }
    }

    @Override
    public void onPoiSelected(TargetItem poi) {
        PoiEditDialog peDialog = PoiEditDialog.newInstance(poi, false, true);
        // The refresh listener runs when the edit dialog is dismissed, so edits made in the dialog
        // show up in the list.
        peDialog.dismissListener = new UserPoiRefreshListener(this);
        peDialog.show(getSupportFragmentManager(), null);
    }

    @Override
    public void onCategoriesChanged() {
        // Category changes affect how the tab-0 POI list is shown, so that list is reloaded.
        FragmentRecyclerView contentFragment = (FragmentRecyclerView) pagerAdapter.getExistingFragment(0);
        contentFragment.reload();
    }

    /**
     * super.onCreate is not called directly in this method, so lint's missing-super-call check is
     * suppressed.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // On AdapterException the method returns before setContentView, and every view field stays
        // null.
        try {
            initActivity(savedInstanceState);
        } catch (AdapterException e) {
            return;
        }
        setContentView(R.layout.user_poi_manager);
        setTitle(R.string.User_POIs_manager);

        // Read before the pager is built, because the ViewPager id must be known before the
        // adapter is created.
        if (savedInstanceState != null) {
            viewPagerId = savedInstanceState.getInt("viewPagerId", View.NO_ID);
            lastQuery = savedInstanceState.getString("lastQuery");
        }
        // Get the ViewPager and set it's PagerAdapter so that it can display items
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // Reuse the saved ViewPager id after the activity was recreated
        if (viewPagerId != View.NO_ID) {
            // The adapter below receives this id, so after recreation it is handed the same value
            // it had before.
            viewPager.setId(viewPagerId);
        } else {
            viewPagerId = viewPager.getId();
        }
        pagerAdapter = new WaypointPagerAdapter(getSupportFragmentManager(), this, viewPagerId);
        viewPager.setAdapter(pagerAdapter);
        // Either button may be missing from the layout, so both are null-checked here and in
        // updateFabVisibility.
        addCategoryButton = (FloatingActionButton) findViewById(R.id.add_category);
        if (addCategoryButton != null) {
            addCategoryButton.setOnClickListener(new UserPoiAddButtonListener(this));
        }
        browseImportButton = (FloatingActionButton) findViewById(R.id.browse_import_database);
        if (browseImportButton != null) {
            browseImportButton.setOnClickListener(new UserPoiStoragePermissionListener(this));
        }
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // Builds the tabs from the adapter's pages and links tab clicks with page swipes.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // searchView is still null here because the options menu has not been created yet, so only
        // the buttons are updated.
        updateFabVisibility(tabLayout.getSelectedTabPosition());

        // The stock listener switches ViewPager pages. The wrapper below adds closing the action
        // mode and updating the buttons and app bar.
        final TabLayout.OnTabSelectedListener pageListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // Closing the action mode on reselect and unselect keeps a selection made in one
                // tab's list from carrying over to another tab.
                finishActionMode();
                pageListener.onTabReselected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                finishActionMode();
                pageListener.onTabUnselected(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pageListener.onTabSelected(tab);
                updateFabVisibility(tab.getPosition());
                // Expands the app bar with animation, so the new tab's header is visible.
                setAppBarExpanded(true, true);
            }
        };
        // Removed again in onDestroy.
        tabLayout.addOnTabSelectedListener(tabSelectedListener);
        if (savedInstanceState != null) {
            // Restored last; onResumeFragments restarts selection when this is true.
            actionModeActive = savedInstanceState.getBoolean("actionModeActive", false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The search menu is built only when tab 0 is selected at the time the menu is created.
        // Returning false shows no menu on the other tabs.
        if (tabLayout.getSelectedTabPosition() != 0) {
            return false;
        }
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_view, menu);
        MenuItem viewItem = menu.findItem(R.id.search);
        searchView = (SearchView) viewItem.getActionView();
        if (searchView != null) {
            searchView.setQueryHint(getString(R.string.search_poi_filter_hint));
            searchView.setIconifiedByDefault(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextChange(String query) {
                    // Any full-text search still running is interrupted before the list is
                    // reloaded or a new search starts.
                    NativeInterface.ftsInterrupt();
                    // An empty query reloads the unfiltered list of the selected tab.
                    if (query.isEmpty()) {
                        FragmentRecyclerView shortListFragment = (FragmentRecyclerView) pagerAdapter.getExistingFragment(tabLayout.getSelectedTabPosition());
                        if (shortListFragment != null) {
                            shortListFragment.reload();
                        }
                    } else {
                        // A repeated query does not start a new search. For example, if lastQuery
                        // is "caf" and the query is "caf", nothing is sent.
                        if (lastQuery == null || !lastQuery.equals(query)) {
                            PoiSearchRequest searchRequest = new PoiSearchRequest(query);
                            // Searches only the user POI dataset, with an empty id array.
                            searchRequest.setIds(new int[0]);
                            searchRequest.userOnly = true;
                            searchRequest.setDataset(PoiSearchRequest.Dataset.USER_POIS);
                            if (pagerAdapter != null && tabLayout != null) {
                                // Results are delivered to the tab-0 fragment, which is cast to
                                // PoiSearchResultTab.
                                searchRequest.listener = (PoiSearchResultTab) pagerAdapter.getExistingFragment(0);
                            }
                            FtsService.INSTANCE.search(searchRequest);
                        }
                    }
                    // Updated on every change, including to an empty string.
                    lastQuery = query;
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String newText) {
                    // A submit is treated as a text change. Submitting text that was already
                    // searched therefore does not search again.
                    onQueryTextChange(newText);
                    return true;
                }
            });
            // When restoring, lastQuery is cleared before setQuery so the duplicate check does not
            // block the search. For example, a saved "pizza" becomes "" first, then
            // setQuery("pizza") changes the text, the listener sees "pizza" differ from "", and
            // the search runs.
            if (lastQuery != null && !lastQuery.isEmpty()) {
                searchView.setIconified(false);
                String searchPreset = lastQuery;
                lastQuery = "";
                searchView.setQuery(searchPreset, false);
            }
        }
        return true;
    }

    @Override
    public void onDestroy() {
        if (tabLayout != null) {
            // Matches the addOnTabSelectedListener in onCreate. It is null-checked because
            // onCreate may return before tabLayout is set.
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        }
        super.onDestroy();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onItemAction(MenuItem item, List items, List selectedItems) {
        // An empty selection only closes the action mode.
        if (selectedItems.isEmpty()) {
            finishActionMode();
            return;
        }
        if (item.getItemId() == R.id.menu_delete) {
            // The same delete menu item is used on every tab, so the selected tab decides what
            // gets deleted.
            switch (tabLayout.getSelectedTabPosition()) {
                case 0:
                    UserPoiFragment userDbFragment = (UserPoiFragment) pagerAdapter.getExistingFragment(tabLayout.getSelectedTabPosition());
                    // The POI fragment builds and shows its own confirmation.
                    userDbFragment.confirmDeletePois(selectedItems);
                    break;
                case 1:
                    PoiCategoryFragment poiTypeFragment = (PoiCategoryFragment) pagerAdapter.getExistingFragment(tabLayout.getSelectedTabPosition());
                    // Selected category names are joined into the question shown in the dialog.
                    ArrayList typeNames = new ArrayList<>();
                    for (ListItem selected : (List<ListItem>) selectedItems) {
                        typeNames.add(selected.description.name);
                    }
                    MessageDialogFragment keepDialog = MessageDialogFragment.newDialog(String.format(poiTypeFragment.getString(R.string.Do_you_want_to_keep_POIs_with_assigned_type____1__),
                            StringUtil.join(typeNames, ", ")), poiTypeFragment.getString(R.string.Keep_or_delete_POIs), 5);
                    // The positive answer goes to PoiTypeChangeListener and the negative answer to
                    // DeleteCustomPoiTypesListener. Both receive the selected categories.
                    keepDialog.positiveListener = new PoiTypeChangeListener(poiTypeFragment, selectedItems);
                    keepDialog.negativeListener = new DeleteCustomPoiTypesListener(poiTypeFragment, selectedItems);
                    keepDialog.show(poiTypeFragment.getActivity().getSupportFragmentManager(), "messageBox");
                    // The action mode is closed as soon as the dialog is shown. The listeners
                    // already hold the selected items.
                    ActionModeFinisher typeFinisher = poiTypeFragment.actionModeFinisher;
                    if (typeFinisher != null) {
                        typeFinisher.finishActionMode();
                    }
                    break;
                case 2:
                    UserDbListFragment userDbListFragment = (UserDbListFragment) pagerAdapter.getExistingFragment(tabLayout.getSelectedTabPosition());
                    // Each name is followed by ", ", and the last two characters are cut off
                    // afterwards. For example, ["Ann", "Bob"] gives "Ann, Bob, " and then "Ann,
                    // Bob". The empty-selection check above guarantees at least two characters, so
                    // the substring cannot go negative.
                    StringBuilder builder = new StringBuilder();
                    for (ListItem selected : (List<ListItem>) selectedItems) {
                        builder.append(selected.description.name);
                        builder.append(", ");
                    }
                    String names = builder.toString();
                    String joinedNames = names.substring(0, names.length() - 2);
                    MessageDialogFragment deleteDialog = MessageDialogFragment.newDialog(String.format(userDbListFragment.getString(R.string.Do_you_want_to_delete_user_POIs_made_by_user___1___),
                            joinedNames), userDbListFragment.getString(R.string.Deleting_user_POIs), 5);
                    // The delete listener gets both the selected items and the full list.
                    deleteDialog.positiveListener = new UserDbDeleteListener(userDbListFragment, selectedItems, items);
                    deleteDialog.show(userDbListFragment.getActivity().getSupportFragmentManager(), "messageBox");
                    ActionModeFinisher dbFinisher = userDbListFragment.actionModeFinisher;
                    if (dbFinisher != null) {
                        dbFinisher.finishActionMode();
                    }
            }
        }
    }

    @Override
    public void onItemOpened(ActionMode.Callback callback, Object item) {
        startSelection(callback, (ListItem) item);
    }

    @Override
    public boolean isItemSelectable(Object item) {
        // Bit 8 of the adapter type marks items that cannot be selected. For example, type 9 gives
        // 9 & 8 = 8, so the item is not selectable, while type 4 gives 0, so it is. startSelection
        // uses the same test.
        return (((ListItem) item).getListAdapterType() & 8) == 0;
    }

    @Override
    public void onResumeFragments() {
        super.onResumeFragments();
        // This case occurs after recreation: the flag was restored but no ActionMode exists yet.
        // The current tab's fragment is used as the callback, and the title is refreshed with the
        // fragment's selected count.
        if (actionModeActive && actionMode == null) {
            FragmentRecyclerView contentFragment = (FragmentRecyclerView) ((WaypointPagerAdapter) viewPager.getAdapter()).getExistingFragment(tabLayout.getSelectedTabPosition());
            startSelection(contentFragment, null);
            onSelectionCountChanged(contentFragment.adapter.getSelectedCount());
        }
        // The dialog is shown here instead of from the permission result, and the flag is cleared
        // afterwards.
        if (pendingBrowseImport) {
            showBrowseImportDatabase();
            pendingBrowseImport = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only a grant in the first result sets the flag. A denial or a cancelled request with
            // empty arrays shows the toast instead.
            case 50:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    pendingBrowseImport = true;
                } else {
                    Toast.makeText(this, getString(R.string.Permission_read_external_storage_is_needed), Toast.LENGTH_LONG).show();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Expands the app bar without animation whenever the screen resumes.
        setAppBarExpanded(true, false);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        super.onSaveInstanceState(state);
        // The keys match the ones read back in onCreate.
        state.putBoolean("actionModeActive", actionModeActive);
        state.putInt("viewPagerId", viewPagerId);
        state.putString("lastQuery", lastQuery);
    }

    @Override
    public void onSelectionCountChanged(int selectCount) {
        if (actionMode != null) {
            Resources res = getResources();
            // The title is the resource text, a colon and the count. For example, a count of 3
            // ends in ": 3".
            actionMode.setTitle(res.getString(R.string.Selected_items) + ": " + selectCount);
        }
    }

    @Override
    public boolean onCreateActionMenu(ActionMode mode, Menu menu) {
        MenuInflater actionMenuInflater = mode.getMenuInflater();
        // The inflated menu holds the delete item that onItemAction handles.
        actionMenuInflater.inflate(R.menu.action_mode_delete, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMenu(ActionMode mode, Menu menu) {
        return true;
    }

    @Override
    public void onActionModeDestroyed(ActionMode mode) {
        // Both fields must be reset, because onResumeFragments and finishActionMode act on them.
        actionModeActive = false;
        actionMode = null;
        if (searchView != null) {
            // Setting the query to empty makes the search listener reload the unfiltered list of
            // the selected tab.
            searchView.setQuery("", false);
        }
    }

    /**
     * An import can add both POIs and databases, so tabs 0 and 2 are reloaded.
     */
    @Override
    public void onImportFinished() {
        ((FragmentRecyclerView) pagerAdapter.getExistingFragment(0)).reload();
        ((FragmentRecyclerView) pagerAdapter.getExistingFragment(2)).reload();
    }

    // Shows the search view or the floating action button that belongs to the selected tab
    public final void updateFabVisibility(int tabPosition) {
        // Any other position, such as -1 when no tab is selected, leaves all visibility unchanged.
        switch (tabPosition) {
            case 0:
                if (searchView != null) {
                    searchView.setVisibility(View.VISIBLE);
                }
                if (addCategoryButton != null) {
                    addCategoryButton.hide();
                }
                if (browseImportButton != null) {
                    browseImportButton.hide();
                }
                break;
            case 1:
                if (searchView != null) {
                    searchView.setVisibility(View.GONE);
                }
                if (addCategoryButton != null) {
                    addCategoryButton.show();
                }
                if (browseImportButton != null) {
                    browseImportButton.hide();
                }
                break;
            case 2:
                if (searchView != null) {
                    searchView.setVisibility(View.GONE);
                }
                if (addCategoryButton != null) {
                    addCategoryButton.hide();
                }
                if (browseImportButton != null) {
                    browseImportButton.show();
                }
                break;
        }
    }

    @Override
    public void onFileSelected(String filename) {
        // Files picked in the browse dialog always go to import, whatever their extension, with
        // the third argument set to true. Only ".ov2" sets the second argument.
        int lastDotIndex = filename.lastIndexOf(".");
        String extension = lastDotIndex == -1? "" : filename.substring(lastDotIndex);
        ImportDatabaseDialog importDialog = ImportDatabaseDialog.newInstance(filename, extension.equals(".ov2"), true);
        importDialog.show(getSupportFragmentManager(), null);
    }

    public void showBrowseImportDatabase() {
        // Reusing the same instance means the dialog is created only once per activity instance.
        if (browseImportDialog == null) {
            browseImportDialog = new FileBrowserDialog();
        }
        browseImportDialog.show(getSupportFragmentManager(), "browseImportDatabase");
    }


    /**
     * Opens the action mode for the given callback and marks selection as active.
     */
    public void startSelection(ActionMode.Callback actionCallback, ListItem selectedItem) {
        // A null item skips the selectability test, which lets onResumeFragments restart selection
        // without an item.
        if (selectedItem != null && (selectedItem.getListAdapterType() & 8) != 0) {
            return;
        }
        actionMode = startSupportActionMode(actionCallback);
        actionModeActive = true;
    }

    @Override
    public void finishActionMode() {
        // Does nothing when no action mode is open.
        if (actionMode != null) {
            actionMode.finish();
        }
    }
}
