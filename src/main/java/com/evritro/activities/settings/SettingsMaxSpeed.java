/*
 * Lists one row per installed map and opens a road-class speed dialog for the chosen map. setItems
 * asks NativeInterface for all map names and caches them in mapNames. It adds a row only for maps
 * that have country names, using the map's index in mapNames as the row id and a flag icon from
 * its first ISO code. onItemSelected passes the row and the whole mapNames array to
 * RoadClassSpeedDialog. The dialog reports back through onSpeedSelected, which redraws the
 * matching row.
 */
package com.evritro.activities.settings;

import android.annotation.SuppressLint;
import android.os.Bundle;

import app.dialog.settings.RoadClassSpeedDialog;
import app.navigation.ui.AdapterException;
import app.install.AppContextHolder;
import app.support.ConfigKeys;

import com.evritro.common.ToolbarActivityWrapper;
import com.evritro.common.model.ListItem;
import com.evritro.fragments.FragmentRecyclerView;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.List;
import java.util.Locale;

public class SettingsMaxSpeed extends ToolbarActivityWrapper implements FragmentRecyclerView.ContentCallbacks, RoadClassSpeedDialog.RoadClassSpeedCallback {

    /**
     * Looked up in onCreate after setContentView, and null before then.
     */
    public FragmentRecyclerView recyclerFragment;

    // cached map names
    public String[] mapNames;

    @Override
    public void setItems(List items) {
        // The list is cleared first, so each reload rebuilds it instead of appending duplicates.
        items.clear();

        // mapNames is replaced on every setItems, so row ids always index the latest array.
        mapNames = NativeInterface.getAllMapNames();
        if (mapNames != null) {
            int idx = 0;
            for (String mapName : mapNames) {
                String[] countryNames = NativeInterface.getCountryNamesFromMapName(mapName);

                // A map with no name or no country names gets no row. idx still advances for it,
                // as it is the map's index in mapNames, which the dialog reads it by.
                if (mapName == null || countryNames == null || countryNames.length == 0) {
                    idx++;
                    continue;
                }

                // The first country name is the row label.
                ListItem.Description desc = new ListItem.Description(countryNames[0]);
                ListItem item = new ListItem(idx, desc);

                String[] isoCodes = NativeInterface.getMapIsoCodesFromMapName(mapName);

                int resId;
                // Lower-casing with Locale.ROOT keeps the resource name the same on every device
                // locale, so an ISO code "DE" becomes "drawable/flag_de".
                if (isoCodes != null && isoCodes.length != 0) {
                    resId = getResources().getIdentifier(ConfigKeys.newBuilder("drawable/flag_")
                            .append(isoCodes[0].toLowerCase(Locale.ROOT))
                            .toString(), "drawable", AppContextHolder.context.getPackageName());
                } else {
                    // 0 is also what getIdentifier returns for a missing flag, so both cases leave
                    // the row without a known icon.
                    resId = 0;
                }

                item.setIconResourceId(resId);
                items.add(item);
                idx++;
            }
        }
    }

    /**
     * returnSpeed is the changed row's id. An item count of 1 with a null payload rebinds only that
     * row.
     */
    @Override
    public void onSpeedSelected(int returnSpeed) {
        // refresh the row of the changed entry
        for (int position = 0; position < recyclerFragment.items.size(); position++) {
            // The loop has no break, but ids are distinct map indexes, so at most one row matches.
            if (((ListItem) recyclerFragment.items.get(position)).id == returnSpeed)
                recyclerFragment.adapter.notifyItemRangeChanged(position, 1, null);
        }
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onCreate(Bundle savedInstanceState) {
        // If initActivity throws AdapterException, onCreate returns before any layout or fragment
        // is set up.
        try {
            initActivity(savedInstanceState);
        } catch (AdapterException e) {
            return;
        }

        setContentView(R.layout.recyclerview_activity);
        setTitle(R.string.Custom_speed_for_road_classes);

        recyclerFragment = (FragmentRecyclerView) getSupportFragmentManager().findFragmentById(R.id.list_fragment);
    }

    @Override
    public void onItemSelected(Object data) {
        ListItem listItem = (ListItem) data;

        // Row ids index mapNames, so an id at or past its length is ignored. For example, id 3
        // with three map names opens nothing.
        if (mapNames == null || mapNames.length == 0 || mapNames.length <= listItem.id) {
            return;
        }

        // show the dialog
        RoadClassSpeedDialog frag = new RoadClassSpeedDialog();

        // The capacity of 2 matches the two arguments, "target" and "mapNames".
        Bundle arguments = new Bundle(2);
        arguments.putParcelable("target", listItem);
        arguments.putStringArray("mapNames", mapNames);
        frag.setArguments(arguments);

        frag.show(getSupportFragmentManager(), null);
    }

    @Override
    public String getEmptyText() {
        return null;
    }
}
