/*
 * Lets the user pick a state from a list and returns it to the caller. onCreate reads the intent
 * extras stateFilter and activityType. setItems fills the given list with the states
 * NativeInterface returns for that type, sorted and filtered. onItemSelected saves the chosen id
 * in the TargetSearchPrefs preferences, may play a voice confirmation, and finishes with RESULT_OK
 * carrying activityType and selectedState.
 */
package com.evritro.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.navigation.ui.AdapterException;

import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class AddressSearchState extends ToolbarActivityWrapper
        implements FragmentRecyclerView.ContentCallbacks<ListItem> {

    // 3 lists the states with buildings, 4 the states with cameras, others all search states
    public int activityType = 1;
    public ArrayList<Integer> stateFilter = new ArrayList<>();

    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(Bundle savedInstanceState) {
        // If initActivity throws AdapterException, onCreate returns before the layout or extras
        // are set, so activityType stays 1 and stateFilter stays empty.
        try {
            initActivity(savedInstanceState);
        } catch (AdapterException e) {
            return;
        }
        setContentView(R.layout.recyclerview_activity);
        setTitle(R.string.Choose_state);
        // Replaced only when the extra is present; otherwise the empty list means no filtering.
        if (getIntent().hasExtra("stateFilter")) {
            stateFilter = getIntent().getIntegerArrayListExtra("stateFilter");
        }
        getIntent().getBooleanExtra("targetChoose", false);
        // A missing extra defaults to 1, which takes the default branch of both switches: all
        // search states, saved as lastSelectedState.
        activityType = getIntent().getIntExtra("activityType", 1);
    }

    @Override
    public void setItems(List<ListItem> items) {
        // Clearing first makes repeated calls replace the rows instead of appending to them.
        items.clear();
        ListItem[] states;
        switch (activityType){
            case 4:
                states = NativeInterface.getStatesForCamera();
                break;
            case 3:
                states = NativeInterface.getStatesForBuildings();
                break;
            default:
                states = NativeInterface.getFtsStates();
        }
        if (states != null) {
            // Arrays.asList wraps the native array, so the sort reorders that array in place
            // before filtering.
            List<ListItem> entireList = Arrays.asList(states);
            Collections.sort(entireList, ListItem.COMPARATOR);
            for (ListItem li: entireList){
                // An empty filter keeps every state; otherwise only ids in stateFilter are kept,
                // for example a filter of [40] keeps just the state with id 40.
                if (!stateFilter.isEmpty() && !stateFilter.contains(li.id)){
                    continue;
                }
                // The flag drawable is found by name from the lowercased iconResource, for example
                // "AB" gives drawable/flag_ab; getIdentifier returns 0 when no such drawable
                // exists.
                li.setIconResourceId(getResources().getIdentifier(
                        "drawable/flag_"+li.iconResource.toLowerCase(Locale.ROOT), "drawable", getPackageName()));
                items.add(new ListItem(li));
            }
        }
    }

    @Override
    public String getEmptyText() {
        return getString(R.string.No_items_found_);
    }

    @Override
    public void onItemSelected(ListItem row) {
        final ListItem li = (ListItem) row;
        SharedPreferences.Editor pref = getSharedPreferences("TargetSearchPrefs", MODE_PRIVATE).edit();
        final Intent intent = new Intent();
        // Type 2 saves nothing, type 4 saves to lastSelectedCameraState, and every other type
        // saves to lastSelectedState.
        switch (activityType){
            case 2:
                break;
            case 4:
                pref.putInt("lastSelectedCameraState", li.id).apply();
                break;
            default:
                pref.putInt("lastSelectedState", li.id).apply();
                // A sentence plays only when the voice language config equals "LS1" and the id is
                // one of the four listed; other ids stay silent.
                if ("LS1".equals(NativeInterface.getConfigValueS("language.voice"))) {
                    switch (li.id) {
                        case 703:
                            NativeInterface.playSentence("unsorted.selectedSlovakia");
                            break;
                        case 616:
                            NativeInterface.playSentence("unsorted.selectedPoland");
                            break;
                        case 40:
                            NativeInterface.playSentence("unsorted.selectedAustria");
                            break;
                        case 276:
                            NativeInterface.playSentence("unsorted.selectedGermany");
                            break;
                    }
                }
        }
        // Both extras are set for every type, including 2, before finish returns control to the
        // caller.
        intent.putExtra("activityType", activityType);
        intent.putExtra("selectedState", li.id);
        setResult(RESULT_OK, intent);
        finish();
    }
}
