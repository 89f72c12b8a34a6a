/*
 * Runs a point-of-interest search screen in which tabs, a category spinner and a search box
 * together define each query. Typed text becomes a PoiSearchRequest, built from the selected
 * feature class and a dataset chosen by tab, which is passed to FtsService with this activity as
 * its listener; results return through onSearchResult and go to currentFragment, the fragment of
 * the selected tab. Changing the tab reloads the categories, and changing the category re-runs the
 * current query or filters the tab's list. A picked item is either returned to the caller in
 * choose mode or opened on the map. On the first tab, the options menu shows a state item whose
 * result is stored in preferences and applied to the search datasets.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import app.install.RefreshListener;
import app.navigation.ui.AdapterException;
import app.navigation.ui.SpinnerListAdapter;
import app.search.FtsService;
import app.search.ItemSelectionListener;
import app.search.PoiSearchRequest;
import app.search.PoiSearchResultTab;
import app.ui.tabs.PoiPagerAdapter;

import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class PoiSearch extends ToolbarActivityWrapper implements FragmentRecyclerView.ContentCallbacks<ListItem>,
        RefreshListener, PoiSearchResultTab<TargetItem> {
    public Spinner categorySpinner = null;
    public SpinnerListAdapter categoryAdapter = null;
    /**
     * The selected tab's fragment, or null when that fragment does not implement
     * ItemSelectionListener; search results go only here.
     */
    public ItemSelectionListener<TargetItem> currentFragment = null;
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public PoiPagerAdapter pagerAdapter;
    public TabLayout.OnTabSelectedListener tabSelectedListener;

    /**
     * The text of the last search that was handled. Equal new text is not searched again, so
     * callers set this to "" to force a repeat search.
     */
    public String lastQuery = null;

    public SearchView searchView = null;
    public List<ListItem> categories = new ArrayList<>();
    /**
     * True when the caller asked for either targetChoose or chooseRouteWaypoint. In that case a
     * picked item is returned as the result instead of opening the map.
     */
    public boolean chooseMode = false;

    /**
     * 0 stands for All categories; any other value is the feature class id used in requests and
     * restored from saved state.
     */
    public int selectedFeatureClass = 0;


    /**
     * Refills categories for a tab and returns the spinner position of selectedFeatureClass.
     * Example: with selectedFeatureClass 20 and native classes [4110, 5, 20], the list becomes
     * [All, 5, 20] and the method returns 2. When the class is missing, the result is 0, which is
     * All categories.
     */
    public final int loadCategories(int tabPos) {
        int selection = 0;
        int i;
        // Tab 1 lists the user's feature classes; every other tab lists the finder's classes.
        ListItem[] featureClasses =
                tabPos == 1
                        ? NativeInterface.getFeatureClassesForUser()
                        : NativeInterface.getFeatureClassesForFinder(true);
        categories.clear();
        // "All Categories"
        categories.add(new ListItem(0, new ListItem.Description(getString(R.string.All_categories)))
                .setIconResourceId(R.drawable.fc_icon_all));
        if (featureClasses != null) {
            // The result is the position in categories, which starts with "All categories" and
            // leaves out class 4110.
            for (i = 0; i < featureClasses.length; i++) {
                ListItem category = featureClasses[i];
                // feature class 4110 is left out of the list
                if (category.id == 4110)
                    continue;
                // getIdentifier returns 0 when no drawable named after the class id exists. The
                // icon is set on the native item before it is copied into the list.
                int categoryImageRes = getResources().getIdentifier("drawable/fc_icon_" + category.id, "drawable", getPackageName());
                category.setIconResourceId(categoryImageRes);
                categories.add(new ListItem(category));
                // check last selected category
                if (category.id == selectedFeatureClass)
                    selection = categories.size() - 1;
            }
        }
        return selection;
    }


    /**
     * Does nothing until both the pager adapter and the tabs exist. After that it maps the
     * selected tab position to its fragment in the adapter's list.
     */
    public final void updateCurrentFragment() {
        if (pagerAdapter == null || tabLayout == null)
            return;
            Fragment f = pagerAdapter.fragments.get(tabLayout.getSelectedTabPosition());
            if (f instanceof ItemSelectionListener)
                currentFragment = (ItemSelectionListener<TargetItem>) f;
            else currentFragment = null;

    }

    @Override
    public void onRefresh() {
        // Re-resolves currentFragment, so that results go to the fragment that is current now.
        updateCurrentFragment();
    }

    @Override
    public void onSearchResult(int searchId, PoiSearchRequest searchRequest, List<? extends TargetItem> results) {
        // results of the state selector search are not shown here
        if (searchId == 1001)
            return;
        // Results are dropped while no tab fragment can receive them.
        if (currentFragment != null)
            currentFragment.onResult(searchId, results);
    }

    @Override
    public String getEmptyText() {
        return null;
    }

    @Override
    public void setItems(List list) {
    }

    @Override
    public void onItemSelected(ListItem o) {
        // Builds a TargetItem of type 5 from the picked item and carries it under targetItem, both
        // as the result and when opening the map.
        ListItem item = (ListItem) o;
        Intent data = new Intent(getApplicationContext(), Map.class);
        TargetItem targetItem = new TargetItem(item);
        targetItem.type = 5;
        data.putExtra("targetItem", targetItem);
        if (chooseMode) {
            setResult(RESULT_OK, data);
            finish();
        } else {
            data.putExtra("mapInterfaceType", 3);
            startActivity(data);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result returns at once, so it is not passed on to the superclass either.
        if (resultCode == RESULT_CANCELED)
            return;
        switch (requestCode) {
            // state chosen in AddressSearchState
            case 4:
                if (data != null) {
                    // 203 is used when the chosen state is missing from the data.
                    int selectedState = data.getIntExtra("selectedState", 203);
                    SharedPreferences prefs = getSharedPreferences("TargetSearchPrefs", MODE_PRIVATE);
                    prefs.edit().putInt("lastSelectedState", selectedState).apply();

                    // Rebuilding the menu makes onCreateOptionsMenu read the new state, apply it
                    // to the search datasets and show its flag.
                    invalidateOptionsMenu();
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            initActivity(savedInstanceState);
        } catch (AdapterException e) {
            return;
        }

        setContentView(R.layout.poi_search);
        setTitle("");

        chooseMode = getIntent().getBooleanExtra("targetChoose", false);
        if (!chooseMode) {
            chooseMode = getIntent().getBooleanExtra("chooseRouteWaypoint", false);
        }
        if (savedInstanceState != null) {
            // Restored before the listeners are set up, so the first category selection and query
            // comparison use the saved values.
            selectedFeatureClass = savedInstanceState.getInt("selectedFc", 0);
            lastQuery = savedInstanceState.getString("lastQuery");
        }

        searchView = (SearchView) findViewById(R.id.search_view);
        if (searchView != null) {
            searchView.requestFocus();
            searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String newText) {
                    // Every text change interrupts the running search before anything else
                    // happens.
                    NativeInterface.ftsInterrupt();
                    if (newText.isEmpty()) {
                        // Empty text first lets the adapter reapply the category to the current
                        // tab. Only when updateSelection reports false is the tab's fragment
                        // reloaded.
                        if (!pagerAdapter.updateSelection(selectedFeatureClass, tabLayout.getSelectedTabPosition())) {
                            FragmentRecyclerView fragment =  (FragmentRecyclerView) pagerAdapter.fragments.get(tabLayout.getSelectedTabPosition());
                            if (fragment != null) {
                                fragment.reload();
                            }
                        }
                    } else {
                        // Text equal to lastQuery starts no new search. Callers set lastQuery to
                        // "" to force one.
                        if (lastQuery == null || !lastQuery.equals(newText)) {
                            PoiSearchRequest request = new PoiSearchRequest(newText);
                            request.resultType = PoiSearchRequest.ResultType.POI;
                            // With All categories (id 0) no ids are set, and the request asks for
                            // any class whenever featureClasses is empty.
                            if (selectedFeatureClass > 0)
                                request.setIds(new int[]{selectedFeatureClass});
                            if (request.featureClasses.length == 0)
                                request.anyClass = true;
                            // Tab 1 searches the user's POIs; every other tab searches the default
                            // targets.
                            if (tabLayout.getSelectedTabPosition() != 1) {
                                request.setDataset(PoiSearchRequest.Dataset.DEFAULT_TARGETS);
                            } else {
                                request.setDataset(PoiSearchRequest.Dataset.USER_POIS);
                            }
                            // currentFragment is resolved on demand here, so the first search
                            // after setup still clears the right fragment.
                            if (currentFragment == null)
                                updateCurrentFragment();
                            if (currentFragment != null) {
                                currentFragment.clearAndReload();
                            }
                            request.listener = PoiSearch.this;
                            FtsService.INSTANCE.search(request);
                        }
                    }
                    // Stored for empty text too, so typing the same text again after clearing the
                    // box is searched anew.
                    lastQuery = newText;
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String newText) {
                    // Clears the shown items, then delegates to onQueryTextChange with the same text.
                    if (currentFragment != null) {
                        currentFragment.clearAndReload();
                    }
                    // Cleared so that the same text is searched again and replaces the progress row.
                    lastQuery = "";
                    return onQueryTextChange(newText);
                }
            });
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            // With searchable info set, a search submitted through the system arrives as an
            // ACTION_SEARCH intent in onNewIntent.
            if (searchManager != null)
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
        }

        // Categories start from tab 0's list, since no tab has been selected yet.
        int selection = loadCategories(0);
        categoryAdapter = new SpinnerListAdapter(categories, R.layout.poi_category_spinner_item);
        categorySpinner = findViewById(R.id.category_spinner);
        categorySpinner.setAdapter(categoryAdapter);
        // This listener reads tabLayout and pagerAdapter, which are assigned only below, after
        // setSelection has been called.
        categorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                try {
                    ListItem category = categories.get(position);
                    selectedFeatureClass = category.id;
                } catch (IndexOutOfBoundsException e) {
                    // A position outside the list falls back to All categories.
                    selectedFeatureClass = 0;
                }
                // Outside tab 2 and with a non-empty query, the query is submitted again. That
                // calls onQueryTextSubmit, and because lastQuery is now "", onQueryTextChange
                // passes its equality check and searches with the new category.
                if ((tabLayout.getSelectedTabPosition() != 2)
                        && lastQuery != null
                        && !lastQuery.isEmpty()) {
                    // clear the last query so the same text is searched again with the new category
                    if (searchView != null) {
                        String oldQuery = lastQuery;
                        lastQuery = "";
                        searchView.setQuery(oldQuery, true);
                    }
                    return;
                }
                // Without a query to re-run, or on tab 2, the category only filters the tab's
                // list.
                pagerAdapter.updateSelection(selectedFeatureClass, tabLayout.getSelectedTabPosition());
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        categorySpinner.setSelection(selection);

        pagerAdapter = new PoiPagerAdapter(getSupportFragmentManager(), this);
        viewPager = findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // Tab events are forwarded to pageListener so the ViewPager follows the tabs. onTabSelected also
        // reloads the categories for the new tab, sets the search box visibility, and refreshes
        // currentFragment and the menu.
        TabLayout.OnTabSelectedListener pageListener = new TabLayout.ViewPagerOnTabSelectedListener(viewPager);
        tabSelectedListener = new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                pageListener.onTabReselected(tab);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                pageListener.onTabUnselected(tab);
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                pageListener.onTabSelected(tab);
                if (categorySpinner != null && categoryAdapter != null) {
                    // update category spinner
                    int selection = loadCategories(tab.getPosition());
                    categoryAdapter.dataSource.notifyChanged();
                    categorySpinner.setSelection(selection);
                }
                switch(tab.getPosition()){
                    case 0:
                        searchView.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        searchView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        // Tab 2 hides the search box; every other position shows it.
                        searchView.setVisibility(View.GONE);
                        break;
                    default:
                        searchView.setVisibility(View.VISIBLE);
                }
                updateCurrentFragment();
                // Rebuilt so that the state item appears only on tab 0.
                invalidateOptionsMenu();
                setAppBarExpanded(true, true);
            }
        };
        tabLayout.addOnTabSelectedListener(tabSelectedListener);

    }

    private static final int MENU_STATE_ID = 1001;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The state item and the dataset selection apply only on tab 0. Other tabs get an empty
        // menu and leave the datasets as they were.
        if (tabLayout.getSelectedTabPosition() == 0) {
            SharedPreferences prefs = getSharedPreferences("TargetSearchPrefs", MODE_PRIVATE);
            ListItem[] states = NativeInterface.getFtsStates();
            // Without a stored state the first native state is used, and without any native states
            // the value is -1.
            int selectedState = prefs.getInt("lastSelectedState",
                    states != null && states.length > 0 ? states[0].id : -1);
            String code = NativeInterface.datasetToCountryCode(selectedState);
            if (selectedState != -1) {
                // -1 clears the datasets by passing an empty array; any other value restricts the
                // search to that one state.
                NativeInterface.ftsSetDatasets(new int[]{selectedState});
            } else {
                NativeInterface.ftsSetDatasets(new int[0]);
            }
            int iconRes = 0;
            // The flag drawable is looked up by the lower-cased country code; the icon stays 0
            // when the code is null or no drawable matches.
            if (code != null)
                iconRes = getResources().getIdentifier("drawable/flag_" + code.toLowerCase(Locale.ROOT), "drawable", getPackageName());

            MenuItem ms = menu.add(Menu.NONE, MENU_STATE_ID, 0, getString(R.string.State));
            ms.setIcon(iconRes);
            ms.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public void onDestroy() {
        if (tabLayout != null)
            tabLayout.removeOnTabSelectedListener(tabSelectedListener);
        super.onDestroy();
    }

    @Override
    public void onNewIntent(Intent data) {
        super.onNewIntent(data);

        if (data == null) return;

        if (Intent.ACTION_SEARCH.equals(data.getAction())) {
            String query = data.getStringExtra(SearchManager.QUERY);
            if (searchView != null) {
                // setQuery without submitting still fires onQueryTextChange, which searches for
                // the text when it differs from lastQuery.
                searchView.setQuery(query, false);
            }
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == MENU_STATE_ID) {
            Intent intentAddressSearchState = new Intent(this, AddressSearchState.class);
            intentAddressSearchState.putExtra("targetChoose", true);
            // The chosen state comes back to onActivityResult under request code 4.
            startActivityForResult(intentAddressSearchState, 4);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        setAppBarExpanded(true, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // save all necessary information...
        outState.putInt("selectedFc", selectedFeatureClass);
        // Read back in onCreate under the same keys.
        outState.putString("lastQuery", lastQuery);
    }
}
