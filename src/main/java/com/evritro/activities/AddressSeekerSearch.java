/*
 * Runs a three-stage address search: the city first, then a street in that city, then a house
 * number on that street. Each change of the query text clears the current stage's fragment,
 * interrupts the running native search and builds a PoiSearchRequest scoped to the stage. That
 * request goes to FtsService unless the activity is paused, and results return through
 * onSearchResult to the fragment of the current stage. Choosing a city or street pushes the
 * previous stage and query onto stageBackStack, advances searchStage and swaps the fragment shown
 * in the results container. The stage, the selections, the query and the back stack survive
 * recreation, and an interrupted search is submitted again in onResume.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import app.ui.HouseNumberSearchFragment;
import app.ui.StreetSearchFragment;
import app.ui.TargetSearchFragment2;
import app.startup.AddressSeekerBackListener;
import app.navigation.ui.AdapterException;
import app.search.FtsService;
import app.search.PoiSearchRequest;
import app.search.PoiSearchResultTab;
import app.install.AddressSearchOptions;

import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

public class AddressSeekerSearch extends ToolbarActivityWrapper implements PoiSearchResultTab<TargetItem>,
        AddressSearchOptions,
        TargetSearchFragment2.TargetSearchListener,
        StreetSearchFragment.IFragmentSearchStreet,
        HouseNumberSearchFragment.HouseNumberSearchListener {

    /**
     * Request code for the state picker started in onStateButtonClicked; onActivityResult matches
     * it to apply the chosen state.
     */
    private final static int SEARCH_COUNTRY_STATE = 4;
    /**
     * Current stage: 1 picks the city, 2 the street, 3 the house number; every stage switch in
     * this class branches on it, and any other value matches no case.
     */
    public int searchStage = 1;
    public TargetSearchFragment2 cityFragment;
    public StreetSearchFragment streetFragment;
    public HouseNumberSearchFragment houseNumberFragment;

    /**
     * Picks from earlier stages: stage 2 requests use the city's position, and stage 3 requests
     * build their query and position from the street.
     */
    public TargetItem selectedCity = new TargetItem();
    public TargetItem selectedStreet = new TargetItem();

    /**
     * Dataset id of the chosen state, read from preferences (default 203) and handed to the native
     * search; a change to another nonzero id triggers a resubmit.
     */
    public int selectedStateId;

    /**
     * Text of the last query handled; while it is null, the first text change always starts a
     * search, and a change to identical text starts none.
     */
    public String lastQuery = null;
    public boolean targetChooseMode = false;
    /**
     * Set when a request is built and cleared when a result with id 1000 arrives, so a saved true
     * value means the last search never answered.
     */
    public boolean searchInProgress;

    public SearchView searchView = null;

    /**
     * One Bundle per stage advance, holding the stage left and the query typed there; stage 2
     * requests append the top entry's query.
     */
    public ArrayList<Bundle> stageBackStack = new ArrayList<>();
    /**
     * Starts true, so text changes before the first onResume update lastQuery but send nothing to
     * FtsService.
     */
    public boolean paused = true;
    /**
     * Set when the current query must be submitted again once the activity resumes.
     */
    private boolean resubmitPending = false;

    /**
     * If initActivity throws AdapterException, the method returns before any layout, search setup
     * or fragment is created.
     */
    @SuppressLint("MissingSuperCall")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        try {
            initActivity(savedInstanceState);
        } catch (AdapterException e) {
            return;
        }
        setContentView(R.layout.address_seeker_search);

        // Called before the query listener is attached, so no request from this screen reaches the
        // native search before it is created.
        NativeInterface.ftsCreate();

        // Decides in openMap whether a pick opens the map or is returned to the caller as a
        // result.
        targetChooseMode = getIntent().getBooleanExtra("targetChoose", false);

        // State is restored before the fragments are set up, because searchStage decides below
        // whether the city fragment is added.
        if (savedInstanceState != null) {
            searchStage = savedInstanceState.getInt("searchStage", 1);
            lastQuery = savedInstanceState.getString("lastQuery");
            selectedCity = savedInstanceState.getParcelable("selectedCity");
            selectedStreet = savedInstanceState.getParcelable("selectedStreet");
            stageBackStack = savedInstanceState.getParcelableArrayList("stageBackStack");
            searchInProgress = savedInstanceState.getBoolean("searchInProgress", false);
        }

        searchView = findViewById(R.id.search_view);
        if (searchView != null) {
            searchView.requestFocus();
            // Keeps the keyboard from switching to the full-screen extract editor, so the results
            // stay visible while typing.
            searchView.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextChange(String s) {
                    updateToolbar(true, true);

                    // Typing "Ber" after "Be" passes this check; a repeated callback with the same
                    // text does not, so no duplicate search starts.
                    if (lastQuery == null || lastQuery.equals(s) == false) {
                        searchInProgress = true;

                        // Clears the current stage's results before the new request so old rows
                        // are not shown under the new text.
                        switch (searchStage) {
                            case 1: {
                                if (cityFragment != null) {
                                    cityFragment.clearAndReload();
                                }
                            }
                            break;
                            case 2: {
                                if (streetFragment != null) {
                                    streetFragment.clearAndReload();
                                }
                            }
                            break;
                            case 3: {
                                if (houseNumberFragment != null) {
                                    houseNumberFragment.clearAndReload();
                                }
                            }
                            break;
                        }

                        // Stops the previous query's search before the new one is started.
                        NativeInterface.ftsInterrupt();
                        PoiSearchRequest request = new PoiSearchRequest(s);
                        request.resultType = PoiSearchRequest.ResultType.ADDRESS;
                        // At stage 2, typing "Main" after the city query "Springfield" sends "Main
                        // Springfield" near the chosen city; at stage 3, the street's description
                        // and name come before the typed number.
                        switch (searchStage) {
                            case 1: {
                                request.setDataset(PoiSearchRequest.Dataset.DEFAULT_TARGETS);
                            }
                            break;
                            case 2: {
                                if (!stageBackStack.isEmpty()) {
                                    Bundle b = stageBackStack.get(stageBackStack.size() - 1);
                                    request.query = s + " " + b.getString("searchQuery", "");
                                }
                                request.position = selectedCity.getWgsPosition();
                                request.setIds(new int[]{4110});
                                request.limit = 3000000;
                            }
                            break;
                            case 3: {
                                request.query = selectedStreet.description.description + " " + selectedStreet.description.name + " " + s;
                                request.position = selectedStreet.getWgsPosition();
                                request.setIds(new int[]{4110});
                            }
                        }

                        // Results come back through onSearchResult of this activity.
                        request.listener = AddressSeekerSearch.this;
                        if (!paused) {
                            FtsService.INSTANCE.search(request);
                        }
                    }
                    // Updated even when the request was not sent because the activity is paused.
                    lastQuery = s;
                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String s) {
                    // Resetting lastQuery makes the equality check fail for any non-empty text, so
                    // a submit searches again even when the text is unchanged, as the resubmit in
                    // onResume needs.
                    lastQuery = "";
                    return onQueryTextChange(s);
                }
            });
            SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
            if (searchManager != null) {
                // Links the view to this activity's searchable configuration; search intents then
                // reach onNewIntent.
                searchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            }
        }

        FragmentManager fm = getSupportFragmentManager();
        // Stage changes on back navigation are handled by this listener, which receives the
        // activity itself.
        fm.addOnBackStackChangedListener(new AddressSeekerBackListener(this));

        // After recreation the fragment manager already holds the fragments under these tags, so
        // they are reused instead of creating duplicates; new instances are made only when none is
        // found.
        cityFragment = (TargetSearchFragment2) getSupportFragmentManager().findFragmentByTag("SearchCityFragment");
        if (cityFragment == null) {
            cityFragment = new TargetSearchFragment2();
        }

        streetFragment = (StreetSearchFragment) getSupportFragmentManager().findFragmentByTag("SearchStreetFragment");
        if (streetFragment == null) {
            streetFragment = new StreetSearchFragment();
        }

        houseNumberFragment = (HouseNumberSearchFragment) getSupportFragmentManager().findFragmentByTag("SearchHouseNumberFragment");
        if (houseNumberFragment == null) {
            houseNumberFragment = new HouseNumberSearchFragment();
        }

        SharedPreferences preferences = getSharedPreferences("TargetSearchPrefs", MODE_PRIVATE);
        // The state chosen last in the state picker limits the native search datasets.
        selectedStateId = preferences.getInt("lastSelectedState", 203);
        NativeInterface.ftsSetDatasets(new int[]{selectedStateId});

        // Only stage 1 adds a fragment here; at stages 2 and 3 the restored transaction history
        // already holds the street or house number fragment.
        if (searchStage == 1) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.search_results, cityFragment, "SearchCityFragment");
            fragmentTransaction.commit();
        }

        // A search interrupted by recreation is submitted again with the restored query once the
        // activity resumes.
        if (searchInProgress && !lastQuery.isEmpty()) {
            resubmitPending = true;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // A search intent only fills the query field without submitting; the text listener then
        // runs the search for the new text.
        if (intent == null) {
            return;
        }

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);

            if (searchView != null) {
                searchView.setQuery(query, false);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // While paused, query changes send no requests; onResume clears the flag.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clearing paused first lets the resubmit below actually reach FtsService.
        paused = false;
        updateToolbar(true, false);
        if (resubmitPending) {
            resubmitPending = false;
            if (searchView != null) {
                // Submitting goes through onQueryTextSubmit, which clears lastQuery so the
                // identical restored text still starts a search.
                searchView.setQuery(lastQuery, true);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Keys match those read in onCreate; searchInProgress is saved so an unanswered search is
        // submitted again after recreation.
        super.onSaveInstanceState(outState);
        outState.putInt("searchStage", searchStage);
        outState.putString("lastQuery", lastQuery);
        outState.putParcelable("selectedCity", selectedCity);
        outState.putParcelable("selectedStreet", selectedStreet);
        outState.putParcelableArrayList("stageBackStack", stageBackStack);
        outState.putBoolean("searchInProgress", searchInProgress);
    }

    @Override
    public void onStateButtonClicked() {
        // The picker runs in choose mode, and its result carries the state under "selectedState".
        Intent i = new Intent(this, AddressSearchState.class);
        i.putExtra("targetChoose", true);

        startActivityForResult(i, SEARCH_COUNTRY_STATE);
    }

    @Override
    public void onTargetSelected(TargetItem targetItem) {
        openMap(targetItem);
    }

    @Override
    public void onTargetsLoaded(List<TargetItem> items) {
        // Appends up to 20 native targets, each with the map target icon, to the list the fragment
        // passes in; a null array adds nothing.
        TargetItem[] targets = NativeInterface.getTargets(20, false, 0, 0);
        if (targets != null) {
            for (final TargetItem target : targets) {
                target.setIconResourceId(R.drawable.fc_icon_map_target);
                items.add(target);
            }
        }
    }

    @Override
    public void onResultsLoaded(List<TargetItem> targetItems) {
    }

    @Override
    public void onResultsFound(List<TargetItem> targetItems) {

    }

    @Override
    public void onDoneClicked() {
        // Done at the street stage opens the chosen city; onDone at the house number stage opens
        // the chosen street.
        openMap(selectedCity);
    }

    @Override
    public void onDone() {
        openMap(selectedStreet);
    }

    @Override
    public void clearToolbarTitle() {
        super.clearToolbarTitle();
        // Also blanks the title of this activity's toolbar after the wrapper has cleared its own.
        Toolbar toolbar = this.toolbar;
        if (toolbar != null) {
            toolbar.setTitle("");
        }
    }

    @Override
    public void onTargetSelected2(TargetItem targetItem) {
        // A pick of type 11 opens directly; any other becomes the street and moves to stage 3,
        // pushing the stage 2 query so going back can restore it.
        if (targetItem.type == 11) {
            openMap(targetItem);
            return;
        }

        selectedStreet = targetItem;

        Bundle b = new Bundle();
        b.putInt("searchStage", 2);
        b.putString("searchQuery", lastQuery);
        stageBackStack.add(b);
        searchStage = 3;

        houseNumberFragment.onResult(1000, null);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.search_results, houseNumberFragment, "SearchHouseNumberFragment");
        // Going back pops this transaction and shows the street fragment again.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        updateToolbar(true, false);
    }

    @Override
    public void onTargetSelected3(TargetItem targetItem) {
        // Only a pick whose featureClass is 7379 becomes the city and moves to stage 2; all others
        // open directly.
        if (targetItem.featureClass != 7379) {
            openMap(targetItem);
            return;
        }

        selectedCity = targetItem;

        Bundle b = new Bundle();
        b.putInt("searchStage", 1);
        b.putString("searchQuery", lastQuery);
        stageBackStack.add(b);
        searchStage = 2;

        streetFragment.onResult(1000, null);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.search_results, streetFragment, "SearchStreetFragment");
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();

        updateToolbar(true, false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result changes nothing, so the previous state stays in effect.
        if (resultCode == RESULT_CANCELED) {
            return;
        }

        switch (requestCode) {
            case SEARCH_COUNTRY_STATE: {
                // The state is applied to the native search at once and saved as the default that
                // onCreate reads next time.
                int state = data.getIntExtra("selectedState", 203);
                NativeInterface.ftsSetDatasets(new int[]{state});

                SharedPreferences.Editor preferences = getSharedPreferences("TargetSearchPrefs", MODE_PRIVATE).edit();
                preferences.putInt("lastSelectedState", state);
                preferences.apply();

                setToolbarTitle();
                // onActivityResult runs before onResume, so this flag makes onResume submit the
                // current query again against the new state; the first choice or the same state
                // does not.
                if (selectedStateId != 0 && selectedStateId != state) {
                    resubmitPending = true;
                }
                selectedStateId = state;
            }
            break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    public void onSearchResult(int poiSearchId, PoiSearchRequest poiSearchRequest, List<? extends TargetItem> results) {
        // Only results for id 1000 are handled, and they go to the fragment of the stage that is
        // current when they arrive.
        switch (poiSearchId) {
            case 1000: {
                searchInProgress = false;

                switch (searchStage) {
                    case 1: {
                        if (cityFragment != null) {
                            cityFragment.onResult(poiSearchId, results);
                        }
                    }
                    break;
                    case 2: {
                        if (streetFragment != null) {
                            streetFragment.onResult(poiSearchId, results);
                        }
                    }
                    break;
                    case 3: {
                        if (houseNumberFragment != null) {
                            houseNumberFragment.onResult(poiSearchId, results);
                        }
                    }
                    break;
                }
            }
            break;
        }
    }

    /**
     * Adds a translated id and type 8 when the target has a position and clears description.extra,
     * then either starts the map with interface type 3 or returns the target as RESULT_OK and
     * finishes.
     */
    public final void openMap(TargetItem targetItem) {
        TargetItem ti = new TargetItem(targetItem);

        if (targetItem.getWgsPosition() != null) {
            ti.id = NativeInterface.translateTargetId(targetItem.getWgsPosition(), 6);
            ti.type = 8;
        }

        ti.description.extra = "";

        final Intent intent = new Intent(getApplicationContext(), com.evritro.activities.Map.class);
        intent.putExtra("targetItem", ti);

        if (!targetChooseMode) {
            intent.putExtra("mapInterfaceType", 3);
            startActivity(intent);
        } else {
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void setSearchInputType(int type) {
        if (searchView != null) {
            searchView.setInputType(type);
        }
    }

    @Override
    public void setSearchHint(String hint) {
        if (searchView != null) {
            searchView.setQueryHint(hint);
        }
    }

    /**
     * Expands the app bar that holds the search view, as typing and every stage change do.
     */
    public final void updateToolbar(boolean expanded, boolean animate) {
        setAppBarExpanded(expanded, animate);
    }

    /**
     * Rebuilds the options menu, whose state item shows the flag of the state chosen last.
     */
    public final void setToolbarTitle() {
        invalidateOptionsMenu();
    }
}
