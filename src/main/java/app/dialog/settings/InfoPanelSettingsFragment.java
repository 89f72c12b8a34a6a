/*
 * Builds a settings screen where each of four list preferences picks which supported status-layer
 * info item is shown in one of four info slots of the native map configuration.
 * onCreatePreferences reads the slot indices and the list of supported infos from the native
 * config. It fills every list with the same captions, using each caption's position as its value,
 * and titles each preference with its current choice. When a choice changes, onValueChanged stores
 * the new index, writes it back to that slot's config key, saves the user config file and
 * recreates the native interface. selectedInfoIndices links the two methods: position i always
 * stands for slot i.
 */
package app.dialog.settings;

import android.os.Bundle;

import androidx.preference.ListPreference;
import androidx.preference.ListPreferenceDialogFragmentCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

public class InfoPanelSettingsFragment extends BasePreferenceFragment {

    /**
     * Position i holds the supported-info index of slot i. onCreatePreferences appends the four
     * entries in slot order, and onValueChanged later overwrites them with set(), so it needs all
     * four to exist already.
     */
    public List<Integer> selectedInfoIndices = new ArrayList<>();

    /**
     * Each field stays null if its key is missing from the XML. onValueChanged dereferences these
     * fields without a check, so a change event for a slot assumes its preference was found.
     */
    public ListPreference visibleInfo0Pref;
    public ListPreference visibleInfo1Pref;
    public ListPreference visibleInfo2Pref;
    public ListPreference visibleInfo3Pref;

    /**
     * Every ListPreference gets the androidx list dialog built for its key. Any other preference
     * type falls through to the base class.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        PreferenceDialogFragmentCompat dialogFragment = null;

        if (preference instanceof ListPreference) {
            dialogFragment = ListPreferenceDialogFragmentCompat.newInstance(preference.getKey());
        }

        if (dialogFragment != null) {
            // The target fragment is how the dialog finds its preference again, through this
            // fragment's findPreference, and reports the picked value back.
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getParentFragmentManager(),
                    "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // The XML must be loaded first, or every findPreference call below returns null.
        addPreferencesFromResource(R.xml.preference_infopanel);
        titleResId = R.string.Visible_informations;
        // fields from the skin's count up to the fourth get index 0
        for (int infoFieldCount = Integer.valueOf(
                NativeInterface.getConfigValueS("map2.layer.CStatusLayer.0.skincount")); infoFieldCount < 4;
             infoFieldCount++) {
            // For example, with a skincount of 2, slots 2 and 3 are written as index 0; with 4 or
            // more the loop body never runs. A non-numeric skincount makes Integer.valueOf throw
            // NumberFormatException.
            String configPrefix = "map2.layer.CStatusLayer.0." + infoFieldCount + ".index";

            NativeInterface.setConfigValueI(configPrefix, 0, false);
        }

        // This read runs after the reset above, so slots beyond the skin count always come back as
        // 0.
        for (int i = 0; i < 4; i++) {
            int infoIndex = Integer.valueOf(NativeInterface
                                                    .getConfigValueS("map2.layer.CStatusLayer.0." + i + ".index"));
            selectedInfoIndices.add(infoIndex);
        }

        // The entry value for caption i is the string of i. So a picked value parses straight back
        // into the supported-info index in onValueChanged.
        int infoFieldsCount = Integer
                .valueOf(NativeInterface.getConfigValueS("map2.layer.CStatusLayer.supportedInfo.count"));
        CharSequence[] infoNames = new CharSequence[infoFieldsCount];
        CharSequence[] infoValues = new CharSequence[infoFieldsCount];

        for (int i = 0; i < infoFieldsCount; i++) {
            String infoFieldNamePrefix = "map2.layer.CStatusLayer.supportedInfo." + i + ".caption";

            // The caption stored in config goes through parseGettext to give the text shown in the
            // list.
            infoNames[i] = NativeInterface.parseGettext(NativeInterface.getConfigValueS(infoFieldNamePrefix));
            infoValues[i] = String.valueOf(i);
        }

        visibleInfo0Pref = (ListPreference) findPreference("visible_info_0");
        if (visibleInfo0Pref != null) {
            // The slot's stored index is used directly as an array position, so it must be below
            // infoFieldsCount or this line throws ArrayIndexOutOfBoundsException.
            visibleInfo0Pref.setTitle(infoNames[selectedInfoIndices.get(0)].toString());
            visibleInfo0Pref.setEntries(infoNames);
            visibleInfo0Pref.setEntryValues(infoValues);
            visibleInfo0Pref.setIcon(R.drawable.visible_info_0);

            // Values equal positions, so selecting position n also sets the preference value to
            // the string of n. For example, index 3 gives the value "3".
            visibleInfo0Pref.setValueIndex(selectedInfoIndices.get(0));

            bindListPreference(visibleInfo0Pref);
        }

        visibleInfo1Pref = (ListPreference) findPreference("visible_info_1");
        if (visibleInfo1Pref != null) {
            // Slot 1 follows the same steps as slot 0, using the second stored index.
            visibleInfo1Pref.setTitle(infoNames[selectedInfoIndices.get(1)].toString());
            visibleInfo1Pref.setEntries(infoNames);
            visibleInfo1Pref.setEntryValues(infoValues);
            visibleInfo1Pref.setIcon(R.drawable.visible_info_1);

            visibleInfo1Pref.setValueIndex(selectedInfoIndices.get(1));

            bindListPreference(visibleInfo1Pref);
        }

        visibleInfo2Pref = (ListPreference) findPreference("visible_info_2");
        if (visibleInfo2Pref != null) {
            // Slot 2 follows the same steps, using the third stored index.
            visibleInfo2Pref.setTitle(infoNames[selectedInfoIndices.get(2)].toString());
            visibleInfo2Pref.setEntries(infoNames);
            visibleInfo2Pref.setEntryValues(infoValues);
            visibleInfo2Pref.setIcon(R.drawable.visible_info_2);

            visibleInfo2Pref.setValueIndex(selectedInfoIndices.get(2));

            bindListPreference(visibleInfo2Pref);
        }

        visibleInfo3Pref = (ListPreference) findPreference("visible_info_3");
        if (visibleInfo3Pref != null) {
            // Slot 3 follows the same steps, using the fourth stored index.
            visibleInfo3Pref.setTitle(infoNames[selectedInfoIndices.get(3)].toString());
            visibleInfo3Pref.setEntries(infoNames);
            visibleInfo3Pref.setEntryValues(infoValues);

            visibleInfo3Pref.setIcon(R.drawable.visible_info_3);

            visibleInfo3Pref.setValueIndex(selectedInfoIndices.get(3));

            bindListPreference(visibleInfo3Pref);
        }
    }

    @Override
    public boolean onValueChanged(String key, String newValue, CharSequence summary) {
        switch (key) {
            case "visible_info_0":
                selectedInfoIndices.set(0, Integer.valueOf(newValue));
                visibleInfo0Pref.setSummary("");
                visibleInfo0Pref.setTitle(summary);
                // For slot 0 the key becomes "map2.layer.CStatusLayer.0.0.index".
                NativeInterface.setConfigValueI(
                        "map2.layer.CStatusLayer.0." + String.valueOf(0) + ".index",
                        selectedInfoIndices.get(0),
                        false);
                break;
            case "visible_info_1":
                selectedInfoIndices.set(1, Integer.valueOf(newValue));
                visibleInfo1Pref.setSummary("");
                visibleInfo1Pref.setTitle(summary);
                NativeInterface.setConfigValueI(
                        "map2.layer.CStatusLayer.0." + String.valueOf(1) + ".index",
                        selectedInfoIndices.get(1),
                        false);
                break;
            case "visible_info_2":
                selectedInfoIndices.set(2, Integer.valueOf(newValue));
                visibleInfo2Pref.setSummary("");
                visibleInfo2Pref.setTitle(summary);
                NativeInterface.setConfigValueI(
                        "map2.layer.CStatusLayer.0." + String.valueOf(2) + ".index",
                        selectedInfoIndices.get(2),
                        false);
                break;
            case "visible_info_3":
                selectedInfoIndices.set(3, Integer.valueOf(newValue));
                visibleInfo3Pref.setSummary("");
                visibleInfo3Pref.setTitle(summary);
                NativeInterface.setConfigValueI(
                        "map2.layer.CStatusLayer.0." + String.valueOf(3) + ".index",
                        selectedInfoIndices.get(3),
                        false);

                break;
            // An unknown key changes nothing here, but it still reaches the save and recreate
            // steps below.
            default:

                break;
        }

        // The config file is saved before the interface is recreated, and both run on every call.
        // Returning true accepts the new value.
        NativeInterface.writeUserConfigFile();
        NativeInterface.recreateInterface();

        return true;
    }
}
