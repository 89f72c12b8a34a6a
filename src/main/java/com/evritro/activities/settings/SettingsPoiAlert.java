/*
 * Lists feature classes as a multi-select list of POI voice alerts, stored as user config entries
 * under "voice.config.user_poi_announcer". initViews reads the existing fclasses entries into a
 * map of name to value. A class is checked when it has a value other than "-disabled-". Checking a
 * row opens PoiAnnounceDialog for that class, and unchecking writes "-disabled-" to both its
 * fclasses and announce keys. Any valid click sets configChanged, and onPause then writes the user
 * config file and reloads the announcers.
 */
package com.evritro.activities.settings;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import app.ui.PoiAnnounceDialog;
import app.support.ConfigKeys;

import com.evritro.common.CheckableListItem;
import com.evritro.common.CheckableListTemplate;
import com.evritro.common.model.ListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SettingsPoiAlert extends CheckableListTemplate {

    /**
     * Reset in onCreate and set by onItemClicked; onPause reads it to decide whether to save.
     */
    public boolean configChanged;

    /**
     * A key, label and value triple. entries is static, so one list is shared by every instance
     * and outlives the activity.
     */
    public static class FeatureClassEntry {
        public static List<FeatureClassEntry> entries = new ArrayList<>();

        public String key;
        public String label;
        public String value;

        public FeatureClassEntry(String key, String label, String value) {
            this.key = key;
            this.label = label;
            this.value = value;
        }
    }

    @Override
    public void onItemClicked(View view, int position, long id) {
        if (listView == null) {
            return;
        }

        // Unlike the other list screens, this one checks the position range explicitly instead of
        // catching IndexOutOfBoundsException.
        if (position >= 0 && position < items.size()) {
            // Set before the dialog's outcome is known, so a cancelled dialog still causes a save
            // in onPause.
            configChanged = true;

            CheckableListItem item = items.get(position);

            // Enabling writes no config here. The class id goes to the dialog as the
            // "featureClass" argument.
            if (listView.isItemChecked(position)) {
                // enable the category
                DialogFragment frag = new PoiAnnounceDialog();

                Bundle bundle = new Bundle();
                bundle.putInt("featureClass", item.id);
                frag.setArguments(bundle);
                frag.show(getFragmentManager(), "FragmentSetPoiAnnounceDialog");
            } else {
                // disable
                NativeInterface.setConfigValueS(ConfigKeys.newBuilder("voice.config.user_poi_announcer.fclasses.")
                        .append(String.valueOf(item.id))
                        .toString(), "-disabled-", false);

                String announceConfigName = "voice.config.user_poi_announcer.announce." + String.valueOf(item.id);
                NativeInterface.setConfigValueS(announceConfigName, "-disabled-", false);
            }
        }
    }

    @Override
    public void initViews() {
        HashMap<String, String> enabledEntries = new HashMap<>();
        ListItem[] allEntries = NativeInterface.getConfigIteratorValues("voice.config.user_poi_announcer.fclasses");

        if (allEntries != null) {
            for (ListItem entry : allEntries) {
                // Entries with an empty name are skipped, so they never match a class id.
                if (! entry.description.name.isEmpty()) {
                    enabledEntries.put(entry.description.name, entry.description.description);
                }
            }
        }

        ListItem[] allIFCs = NativeInterface.getFeatureClassesForMap(true);
        if (allIFCs != null) {
            for (ListItem item : allIFCs) {
                // feature class 4110 is not listed
                if (item.id == 0x100e) {
                    continue;
                }

                // set the correct icon on a copy of the item
                int resId = getResources().getIdentifier(ConfigKeys.appendId(item.id, ConfigKeys.newBuilder("drawable/fc_icon_")), "drawable", getPackageName());
                ListItem itemCopy = new ListItem(item);
                itemCopy.setIconResourceId(resId);

                CheckableListItem checkableItem = new CheckableListItem(itemCopy);

                // The map is keyed by the id's decimal text, so class 12 looks up "12".
                String enabledValue = enabledEntries.get(String.valueOf(item.id));
                // A class with no entry, or with the value "-disabled-", starts unchecked.
                checkableItem.checked = enabledValue != null && ! "-disabled-".equals(enabledValue);

                items.add(checkableItem);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        allowMultiple = true;
        super.onCreate(savedInstanceState);
        setTitle(R.string.POI_alert);
        // Cleared after super.onCreate, so the screen starts with nothing to save.
        configChanged = false;
    }

    @Override
    public void onPause() {
        // When no row was clicked, the config file is not rewritten and the announcers are not
        // reloaded.
        if (configChanged) {
            // writes the config-file
            NativeInterface.writeUserConfigFile();

            // reload the POI announcers
            NativeInterface.updatePoiAnnouncers();
        }
        super.onPause();
    }
}
