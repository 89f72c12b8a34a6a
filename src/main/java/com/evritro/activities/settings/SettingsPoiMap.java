/*
 * Edits "map.hiddenFC", a string of the feature class ids hidden on the map, each followed by ";"
 * (for example "12;34;"). initViews loads the string and lists each class, checked when its id
 * does not occur in the string. Clicks add or remove "id;" only in memory. onPause and
 * onSaveInstanceState each write the string back, save the user config file and call
 * recreateMapLayers.
 */
package com.evritro.activities.settings;

import android.os.Bundle;
import android.view.View;

import com.evritro.common.CheckableListItem;
import com.evritro.common.CheckableListTemplate;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import app.support.ConfigKeys;

public class SettingsPoiMap extends CheckableListTemplate {
    /**
     * Holds the value being edited. It is the empty string until initViews loads the config value.
     */
    public String hiddenFeatureClasses = "";

    @Override
    public void onItemClicked(View view, int position, long id) {
        if (listView == null) {
            return;
        }

        try {
            CheckableListItem item = items.get(position);
            // Adding and removing both use the id followed by ";", so for class 12 the token is
            // "12;".
            String checkedStr = String.valueOf(item.id) + ";";

            // Checked means shown, so the token is removed. Unchecked means hidden, so it is added
            // once.
            if (listView.isItemChecked(position)) {
                // remove the category from the list of hidden POI categories
                if (hiddenFeatureClasses.contains(checkedStr)) {
                    hiddenFeatureClasses = hiddenFeatureClasses.replace(checkedStr, "");
                }
            } else {
                // don't show a category
                if (! hiddenFeatureClasses.contains(checkedStr)) {
                    hiddenFeatureClasses += checkedStr;
                }
            }
        } catch (IndexOutOfBoundsException e) {
            // not mapped to a entry, ignore
        }
    }

    @Override
    public void initViews() {
        hiddenFeatureClasses = NativeInterface.getConfigValueS("map.hiddenFC");

        // For these four values no rows are built. The loaded value then stays unchanged and is
        // written back as is on pause.
        if ("none".equals(hiddenFeatureClasses) || "none;".equals(hiddenFeatureClasses)
                || "all".equals(hiddenFeatureClasses) || "all;".equals(hiddenFeatureClasses)) {
            // nothing is listed for the "none" and "all" values
            return;
        }

        ListItem[] allIFCs = NativeInterface.getFeatureClassesForMap(true);
        if (allIFCs != null) {
            for (ListItem item : allIFCs) {
                String idStr = String.valueOf(item.id);

                // feature class 4110 is not listed
                if (item.id == 0x100e) {
                    continue;
                }

                // set the correct icon
                int resId = getResources().getIdentifier(ConfigKeys.concat("drawable/fc_icon_", idStr), "drawable", getPackageName());
                item.setIconResourceId(resId);

                CheckableListItem checkableItem = new CheckableListItem(item);
                // A row is checked when its id text does not occur anywhere in the hidden string.
                checkableItem.checked = ! hiddenFeatureClasses.contains(idStr);
                items.add(checkableItem);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        allowMultiple = true;
        super.onCreate(savedInstanceState);
        setTitle(R.string.POI_in_map);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both this and onPause persist the value, so it is saved on whichever path runs.
        NativeInterface.setConfigValueS("map.hiddenFC", hiddenFeatureClasses, false);
        NativeInterface.writeUserConfigFile();
        NativeInterface.recreateMapLayers();
    }

    @Override
    public void onPause() {
        NativeInterface.setConfigValueS("map.hiddenFC", hiddenFeatureClasses, false);
        NativeInterface.writeUserConfigFile();
        NativeInterface.recreateMapLayers();
        super.onPause();
    }
}
