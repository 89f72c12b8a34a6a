/*
 * Lists one row per installed map, showing which road-avoidance options are active for it.
 * setItems builds a row for each map that has country names and stores three booleans per map in
 * avoidOptionsByMap, at keys 2 (tolls), 3 (local roads) and 4 (ferries). Selecting a row opens
 * CountrySelectDialog with the map name and its stored booleans. The dialog returns through
 * onCountriesSelected, which stores the new values, writes them to NativeInterface and reloads the
 * list. onCreate also reconnects to a dialog that is still shown by tag.
 */
package com.evritro.activities.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;

import app.ui.CountrySelectDialog;
import app.navigation.ui.AdapterException;
import app.install.AppContextHolder;

import com.evritro.common.ParcelableSparseBooleanArray;
import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import app.support.ConfigKeys;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SettingsRoadsInRoute extends ToolbarActivityWrapper implements FragmentRecyclerView.ContentCallbacks, CountrySelectDialog.OnCountriesSelectedListener {
    public FragmentRecyclerView recyclerFragment;

    // cached map names
    public String[] mapNames;

    /**
     * Keyed by map name and rebuilt on each setItems. onItemSelected hands the entry for the
     * chosen map to the dialog.
     */
    public final Map<String, ParcelableSparseBooleanArray> avoidOptionsByMap = new HashMap<>();

    @Override
    public void setItems(List items) {
        items.clear();

        // Cleared together with the rows, so maps that are gone leave no stale options.
        avoidOptionsByMap.clear();
        mapNames = NativeInterface.getAllMapNames();
        int idx = 0;
        for (String mapName: mapNames) {
            String[] countryNames = NativeInterface.getCountryNamesFromMapName(mapName);
            if (mapName != null && countryNames.length != 0) {
                // get configuration values
                boolean avoidTolls = !NativeInterface.getAvoidTollRoads(mapName);
                boolean avoidHighways = !NativeInterface.getAvoidLocalRoads(mapName);
                boolean avoidFerries = !NativeInterface.getAvoidFerries(mapName);

                String arrayOfNamesQuoted = countryNames[0];
                ListItem.Description description = new ListItem.Description();
                description.name = arrayOfNamesQuoted;
                if (avoidTolls) {
                    description.description += getString(R.string.Avoid_paid_roads);
                }

                if (avoidHighways) {
                    // Labels are joined with " | " only between entries. With tolls and ferries
                    // on, the text is the paid-roads label, " | ", then the ferries label.
                    description.description += (description.description.isEmpty() ? "" : " | ") + getString(R.string.Avoid_least_important_roads);
                }

                if (avoidFerries) {
                    description.description += (description.description.isEmpty() ? "" : " | ") + getString(R.string.Avoid_ferries);
                }

                // idx is the map's index in mapNames, which onItemSelected reads it by.
                ListItem item = new ListItem(idx, description);
                String[] isoCodes = NativeInterface.getMapIsoCodesFromMapName(mapName);

                int resId;
                if (isoCodes != null && isoCodes.length != 0) {
                    resId = getResources().getIdentifier(ConfigKeys.newBuilder("drawable/flag_")
                            .append(isoCodes[0].toLowerCase(Locale.ROOT))
                            .toString(), "drawable", AppContextHolder.context.getPackageName());
                } else {
                    resId = 0;
                }

                item.setIconResourceId(resId);
                items.add(item);

                // save current values.
                ParcelableSparseBooleanArray val = new ParcelableSparseBooleanArray(3);
                // tolls, local roads, ferries
                val.append(2, avoidTolls);
                val.append(3, avoidHighways);
                val.append(4, avoidFerries);
                avoidOptionsByMap.put(mapName, val);
            }
            // idx advances for skipped maps as well, so row ids stay aligned with mapNames.
            idx++;
        }
    }

    @Override
    public void onCountriesSelected(String country, ParcelableSparseBooleanArray selections) {
        // the selection changed, set this to the native interface
        avoidOptionsByMap.put(country, selections);
        // Each value is negated before writing, mirroring the negation used when reading in
        // setItems.
        NativeInterface.setAvoidTollRoads(country, !selections.get(2));
        NativeInterface.setAvoidLocalRoads(country, !selections.get(3));
        NativeInterface.setAvoidFerries(country, !selections.get(4));

        // update recyclerview
        recyclerFragment.reload();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(Bundle savedInstanceState) {
        try {
            initActivity(savedInstanceState);
        } catch (AdapterException e) {
            return;
        }

        setContentView(R.layout.recyclerview_activity);
        setTitle(R.string.Roads_in_routes);

        recyclerFragment = (FragmentRecyclerView) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
        // After a restore, the list is rebuilt from the current native values.
        if (savedInstanceState != null) {
            recyclerFragment.reload();
        }

        // Uses the tag given in onItemSelected, so a dialog still shown after the activity is
        // recreated reports to this instance.
        CountrySelectDialog dialog = (CountrySelectDialog) getSupportFragmentManager().findFragmentByTag("FragmentCountryDialog");

        if (dialog != null) {
            dialog.listener = this;
        }
    }

    @Override
    public void onItemSelected(Object data) {
        ListItem listItem = (ListItem) data;

        // Row ids index mapNames, so an id at or past its length opens no dialog.
        if (mapNames.length == 0 || mapNames.length <= listItem.id) {
            return;
        }

        // show the dialog
        CountrySelectDialog cdg = CountrySelectDialog.newInstance(mapNames[listItem.id], avoidOptionsByMap.get(mapNames[listItem.id]));
        cdg.listener = this;
        cdg.show(getSupportFragmentManager(), "FragmentCountryDialog");
    }

    @Override
    public String getEmptyText() {
        return "";
    }
}
