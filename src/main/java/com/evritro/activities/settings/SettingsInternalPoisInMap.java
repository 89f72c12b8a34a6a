/*
 * Shows the map's internal feature classes as a multi-select list, where each tap turns that class
 * on or off in the native layer straight away. initViews fills the rows from
 * getFeatureClassesForMap. A row starts checked unless its id is in the set returned by
 * getDisabledInternalFeatureClasses. onCreate sets allowMultiple before super.onCreate runs.
 * Closing the screen shows a toast asking for a restart.
 */
package com.evritro.activities.settings;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.evritro.common.CheckableListItem;
import com.evritro.common.CheckableListTemplate;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import app.support.ConfigKeys;

import java.util.HashSet;

public class SettingsInternalPoisInMap extends CheckableListTemplate {
    @Override
    public void onItemClicked(View view, int position, long id) {
        // With no list view there is no checked state to read, so the click is dropped.
        if (listView == null) {
            return;
        }

        // A position with no matching row makes items.get throw, and the catch below ignores that
        // click.
        try {
            CheckableListItem item = items.get(position);

            // The checked state read here is taken as the row's new state: checked enables the
            // class, unchecked disables it.
            if (listView.isItemChecked(position)) {
                // enable the feature class
                NativeInterface.enableInternalFeatureClass(item.id);
            } else {
                // disable
                NativeInterface.disableInternalFeatureClass(item.id);
            }
        } catch (IndexOutOfBoundsException e) {
            // not mapped to a entry, ignore
        }
    }

    @Override
    public void initViews() {
        ListItem[] allIFCs = NativeInterface.getFeatureClassesForMap(true);
        int[] hiddenIFCs = NativeInterface.getDisabledInternalFeatureClasses();

        // The disabled ids go into a set, so the check for each row below is a hash lookup rather
        // than a scan of the array.
        HashSet<Integer> hiddenIFCSet = new HashSet<>();
        for (int ifc : hiddenIFCs) {
            hiddenIFCSet.add(ifc);
        }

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
                checkableItem.checked = !hiddenIFCSet.contains(item.id);
                items.add(checkableItem);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        allowMultiple = true;
        super.onCreate(savedInstanceState);
        setTitle(R.string.Evritro_POIs);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The toast appears on every destroy, whether or not any row was changed.
        Toast.makeText(this, getString(R.string.Restart_application_to_see_changes_made_in_this_dialog), Toast.LENGTH_LONG).show();
    }
}
