/*
 * Backs the points-of-interest settings screen: a home target, two links to POI-on-map screens,
 * three quick-bar slots that each pick a feature class or a custom search filter, and a POI search
 * radius. Slots 0 and 1 list every finder feature class, while slot 2 lists an "All" entry plus
 * the members of collection 15006. Each list ends with a Custom entry. A pick goes from
 * onValueChanged to handleFeatureClassSelection, which either opens PoiFilterDialog for a custom
 * filter or stores the class in native config and rebuilds that slot's adapter through
 * updateChoicesForSlot. onCreatePreferences must build the adapters before
 * onDisplayPreferenceDialog hands them to the reusable list dialogs. The radius is edited in
 * kilometres from 5 to 50 and stored in config multiplied by 100000.
 */
package app.dialog.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.SeekBar;

import androidx.preference.DialogPreference;
import androidx.preference.ListPreference;
import androidx.preference.ListPreferenceDialogFragmentCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import app.ui.PoiFilterDialog;

import app.install.AppContextHolder;

import com.evritro.activities.MenuFindTarget;
import com.evritro.activities.settings.SettingsInternalPoisInMap;
import com.evritro.activities.settings.SettingsPoiMap;
import com.evritro.common.CheckableListItem;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

import app.navigation.ui.CheckableListAdapter;

import java.util.ArrayList;
import java.util.List;

public class PoiSettingsFragment extends BasePreferenceFragment {

    /**
     * One adapter per quick-bar slot. updateChoicesForSlot replaces them after each pick,
     * onDisplayPreferenceDialog hands the current one to its dialog, and onValueChanged reads its
     * items.
     */
    public CheckableListAdapter poiCollection1Adapter;
    public CheckableListAdapter poiCollection2Adapter;
    public CheckableListAdapter petrolStationAdapter;

    /**
     * Preferences stay null until onCreatePreferences finds them. Each dialog field is created on
     * its first opening and reused after that.
     */
    public DialogPreference poiCollection1Pref = null;
    public ListChoiceDialogFragment poiCollection1Dialog;
    public DialogPreference poiCollection2Pref = null;
    public ListChoiceDialogFragment poiCollection2Dialog;
    public DialogPreference petrolStationPref = null;
    public ListChoiceDialogFragment petrolStationDialog;
    public DialogPreference radiusPref = null;
    public SeekBarPreferenceDialog radiusDialog;
    public Preference homeTargetPref;

    /**
     * Builds the slot's single-choice list and also updates the preference's icon and title from
     * config. A non-empty search filter for the slot means the slot is in custom-query mode.
     */
    public final CheckableListAdapter createFeatureClassChoices(final DialogPreference forPreference,
                                                                final int configurableQuickBarSlot) {
        ArrayList<CheckableListItem> chooseItems = new ArrayList<>();
        int configuredFeatureClass = NativeInterface.getQuickBarFeatureClass(configurableQuickBarSlot);
        String currentSearchFilter =
                NativeInterface.getConfigValueS("profile.quick_bar.searchFilter." + configurableQuickBarSlot);
        boolean isUsingCustomSearchQuery = !currentSearchFilter.equals("");

        for (ListItem item : NativeInterface.getFeatureClassesForFinder(true)) {
            CheckableListItem fcItem = new CheckableListItem(item);

            // The icon is looked up by the name fc_icon_<id>. getIdentifier returns 0 when no such
            // drawable exists, which is why the icon is only applied when the id is above 0 below.
            fcItem.setIconResourceId(getResources()
                                             .getIdentifier("drawable/fc_icon_" + item.id,
                                                            "drawable",
                                                            getActivity().getPackageName()));
            // extra holds the class id as text. handleFeatureClassSelection parses selectedId as
            // an integer unless it equals the custom marker.
            fcItem.description.extra = String.valueOf(fcItem.id);

            // For the configured class, the title shows its name. In custom mode the filter is
            // appended, for example "Restaurant (pizza)", and this item stays unchecked because
            // the Custom entry takes the check instead.
            if (fcItem.id == configuredFeatureClass) {
                if (fcItem.getIconResourceId() > 0)
                    forPreference.setIcon(fcItem.getIconResourceId());
                if (isUsingCustomSearchQuery) {
                    forPreference.setTitle(fcItem.description.name + " (" + currentSearchFilter + ")");
                } else {
                    fcItem.checked = true;
                    forPreference.setTitle(fcItem.description.name);
                }
            }

            chooseItems.add(fcItem);
        }

        // A Custom entry with id 0 always closes the list. Its marker string is what
        // handleFeatureClassSelection recognises as a request for a custom filter.
        CheckableListItem customSearchItem = new CheckableListItem(new ListItem(0,
                                                                                new ListItem.Description(getString(
                                                                                        R.string.Custom),
                                                                                                         "",
                                                                                                         "CUSTOM_PREFIX_IDENTIFICATION")));

        // In custom mode only this entry is checked. Otherwise it is unchecked and the configured
        // class, if it is in the list, is checked.
        customSearchItem.checked = isUsingCustomSearchQuery;
        chooseItems.add(customSearchItem);

        return new CheckableListAdapter(getActivity(), R.layout.list_item_single_choose, chooseItems);
    }

    /**
     * Works like createFeatureClassChoices but writes the preference summary instead of the title.
     * The list starts with an "All" item with id 15006, followed by the members of collection
     * 15006.
     */
    public final CheckableListAdapter createCollectionChoices(final DialogPreference forPreference,
                                                              final int configurableQuickBarSlot) {
        ArrayList<CheckableListItem> chooseItems = new ArrayList<>();
        int configuredFeatureClass = NativeInterface.getQuickBarFeatureClass(configurableQuickBarSlot);
        String currentSearchFilter =
                NativeInterface.getConfigValueS("profile.quick_bar.searchFilter." + configurableQuickBarSlot);
        boolean isUsingCustomSearchQuery = !currentSearchFilter.equals("");

        CheckableListItem allItem = new CheckableListItem(new ListItem(15006,
                                                                       new ListItem.Description(getString(R.string.___All___))));

        // The "All" item gets the same icon lookup and id-as-extra treatment as the class items,
        // so it can be selected and matched the same way.
        allItem.setIconResourceId(getResources()
                                          .getIdentifier("drawable/fc_icon_" + allItem.id,
                                                         "drawable",
                                                         getActivity().getPackageName()));
        allItem.description.extra = String.valueOf(allItem.id);

        // If the slot is configured to 15006 itself, the "All" item is the one marked and shown in
        // the summary.
        if (allItem.id == configuredFeatureClass) {
            if (allItem.getIconResourceId() > 0)
                forPreference.setIcon(allItem.getIconResourceId());
            if (isUsingCustomSearchQuery) {
                forPreference.setSummary(allItem.description.name + " (" + currentSearchFilter + ")");
            } else {
                allItem.checked = true;
                forPreference.setSummary(allItem.description.name);
            }
        }

        chooseItems.add(allItem);
        for (ListItem item : NativeInterface.getFeatureClassCollectionMembers(15006)) {
            CheckableListItem fcItem = new CheckableListItem(item);

            fcItem.setIconResourceId(getResources()
                                             .getIdentifier("drawable/fc_icon_" + item.id,
                                                            "drawable",
                                                            getActivity().getPackageName()));
            fcItem.description.extra = String.valueOf(fcItem.id);

            if (fcItem.id == configuredFeatureClass) {
                if (fcItem.getIconResourceId() > 0)
                    forPreference.setIcon(fcItem.getIconResourceId());
                if (isUsingCustomSearchQuery) {
                    forPreference.setSummary(fcItem.description.name + " (" + currentSearchFilter + ")");
                } else {
                    fcItem.checked = true;
                    forPreference.setSummary(fcItem.description.name);
                }
            }

            chooseItems.add(fcItem);
        }

        CheckableListItem customSearchItem = new CheckableListItem(new ListItem(0,
                                                                                new ListItem.Description(getString(
                                                                                        R.string.Custom),
                                                                                                         "",
                                                                                                         "CUSTOM_PREFIX_IDENTIFICATION")));

        customSearchItem.checked = isUsingCustomSearchQuery;
        chooseItems.add(customSearchItem);

        return new CheckableListAdapter(getActivity(), R.layout.list_item_single_choose, chooseItems);
    }

    /**
     * selectedId is either the custom marker or a numeric class id. The marker opens the filter
     * dialog; any other value replaces the slot's class and clears its filter.
     */
    public final void handleFeatureClassSelection(int configurableQuickBarSlot,
                                                  List<CheckableListItem> availableItem,
                                                  String selectedId) {
        if (selectedId.equals("CUSTOM_PREFIX_IDENTIFICATION")) {
            ArrayList<ListItem> toShowCategories = new ArrayList<>();
            // The filter dialog is offered every item except the Custom entry, so it lists only
            // real classes.
            for (ListItem listItem : availableItem) {
                if (listItem.description.extra.contains("CUSTOM_PREFIX_IDENTIFICATION"))
                    //custom entry, don't propose that on this screen
                    continue;

                toShowCategories.add(listItem);
            }

            PoiFilterDialog filterDialog = new PoiFilterDialog();
            Bundle bundle = new Bundle();

            bundle.putInt("configurableQuickBarSlot", configurableQuickBarSlot);
            bundle.putParcelableArrayList("spinnerItems", toShowCategories);

            filterDialog.setArguments(bundle);
            // The positive button is handled by an IndexClickListener built for this fragment and
            // slot. The dialog is shown through the activity's framework fragment manager rather
            // than the parent fragment manager.
            filterDialog.positiveListener = new IndexClickListener(this, configurableQuickBarSlot);
            filterDialog.show(getActivity().getFragmentManager(), null);
        } else
            try {
                // Integer.valueOf runs before any config write. A non-numeric id therefore leaves
                // both the class and the filter unchanged.
                NativeInterface.setQuickBarFeatureClass(configurableQuickBarSlot,
                                                        Integer.valueOf(selectedId));

                // Make sure filter is empty for non custom IDs
                NativeInterface.setConfigValueS("profile.quick_bar.searchFilter."
                                                        + configurableQuickBarSlot, "", false);

                // Rebuilding re-reads config, so the preference title or summary and the checked
                // item reflect the new choice. The open dialog keeps its old adapter until its
                // next opening.
                updateChoicesForSlot(configurableQuickBarSlot);
            } catch (NumberFormatException e) {
                // ids that are not numbers are ignored
            }
    }

    /**
     * Slots 0 and 1 use the full class list and slot 2 uses the collection list. Any other slot
     * number, or a slot whose preference was not found, leaves the adapters unchanged.
     */
    public final void updateChoicesForSlot(int configurableQuickBarSlot) {
        switch (configurableQuickBarSlot) {
            case 0:
                if (poiCollection1Pref != null)
                    poiCollection1Adapter = createFeatureClassChoices(poiCollection1Pref, 0);
                break;
            case 1:
                if (poiCollection2Pref != null)
                    poiCollection2Adapter = createFeatureClassChoices(poiCollection2Pref, 1);
                break;
            case 2:
                if (petrolStationPref != null)
                    petrolStationAdapter = createCollectionChoices(petrolStationPref, 2);
                break;
            default:
                break;
        }
    }

    /**
     * Request code 1 is the home-target chooser started in onPreferenceClick. A cancelled result
     * or a target with id 0 changes nothing; otherwise the target is saved under 22 and its name
     * and address become the summary.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        TargetItem target;
        if (resultCode == Activity.RESULT_CANCELED)
            return;

        switch (requestCode) {
            case 1:
                target = data.getParcelableExtra("targetItem");
                if (target != null && target.id != 0) {
                    NativeInterface.saveTarget(target, 22);
                    homeTargetPref.setSummary(target.getNameWithAddress());
                }

                break;
        }
    }

    /**
     * Each list key reuses its dialog but is given the current adapter on every opening, because
     * handleFeatureClassSelection may have replaced the adapter since the last one.
     */
    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        PreferenceDialogFragmentCompat dialogFragment = null;

        switch (preference.getKey()) {
            case "POI_collection_1":
                if (poiCollection1Dialog == null)
                    poiCollection1Dialog = ListChoiceDialogFragment.newInstance(preference.getKey());

                poiCollection1Dialog.setAdapter(poiCollection1Adapter);

                bindCustomListPreference(poiCollection1Dialog);

                dialogFragment = poiCollection1Dialog;
                break;
            case "POI_collection_2":
                if (poiCollection2Dialog == null)
                    poiCollection2Dialog = ListChoiceDialogFragment.newInstance(preference.getKey());

                poiCollection2Dialog.setAdapter(poiCollection2Adapter);

                bindCustomListPreference(poiCollection2Dialog);

                dialogFragment = poiCollection2Dialog;
                break;
            case "type_of_petrol_station":
                if (petrolStationDialog == null)
                    petrolStationDialog = ListChoiceDialogFragment.newInstance(preference.getKey());

                petrolStationDialog.setAdapter(petrolStationAdapter);

                bindCustomListPreference(petrolStationDialog);

                dialogFragment = petrolStationDialog;
                break;
            case "radius_seek_bar": {
                if (radiusDialog == null) {
                    SeekBarPreferenceDialog seekBarDialog = new SeekBarPreferenceDialog();
                    Bundle bundle = new Bundle(1);
                    bundle.putString("key", preference.getKey());
                    seekBarDialog.setArguments(bundle);
                    radiusDialog = seekBarDialog;
                }

                // The dialog works in whole kilometres from 5 to 50. Progress is the offset from
                // the minimum: a stored 1000000 gives 10 km and progress 5. Integer division drops
                // any remainder, so 1550000 gives 15 km.
                radiusDialog.minValue = 5;
                radiusDialog.maxValue = 50;

                int radiusKm = NativeInterface.getConfigValueI("profile.POISearchRadius") / 100000;
                int progress = radiusDialog.savedProgress = radiusKm - radiusDialog.minValue;
                // seekBar exists only after the dialog has built its view. Until then the position
                // is carried only by savedProgress.
                SeekBar seekBar = radiusDialog.seekBar;
                if (seekBar != null) {
                    seekBar.setProgress(progress);
                }

                radiusDialog.title = getString(R.string.Larger_radius_can_cause_performance_slowdown);

                if (radiusDialog != null) {
                    // A fresh DistancePreferenceChangeHandler built with this fragment is attached
                    // on every opening.
                    radiusDialog.changeListener =
                            new DistancePreferenceChangeHandler(this);
                }

                dialogFragment = radiusDialog;
                break;
            }
            default:
                break;
        }

        // A ListPreference replaces whatever dialog was chosen above with the standard androidx
        // list dialog.
        if (preference instanceof ListPreference) {
            dialogFragment = ListPreferenceDialogFragmentCompat.newInstance(preference.getKey());
        }

        // Keys that matched nothing and are not list preferences leave dialogFragment null and go
        // to the base class.
        if (dialogFragment != null) {
            dialogFragment.setTargetFragment(this, 0);
            dialogFragment.show(getParentFragmentManager(),
                                "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            super.onDisplayPreferenceDialog(preference);
        }
    }

    /**
     * The XML is loaded first so the lookups below can find their preferences. The home target
     * summary is set only when a home target id above 0 resolves to a stored target.
     */
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        addPreferencesFromResource(R.xml.preference_pois);
        titleResId = R.string.Points_of_interest;

        homeTargetPref = findPreference("home_target");
        if (homeTargetPref != null) {
            int homeTargetId = NativeInterface.getHomeTarget();
            if (homeTargetId > 0) {
                TargetItem homeTarget = NativeInterface.getTarget(homeTargetId);
                if (homeTarget != null)
                    homeTargetPref.setSummary(homeTarget.getNameWithAddress());
            }
            bindClickPreference(homeTargetPref);
        }

        Preference pref = findPreference("pois_in_map");
        if (pref != null) {
            bindClickPreference(pref);
        }

        pref = findPreference("internal_pois_in_map");
        if (pref != null) {
            bindClickPreference(pref);
        }

        // Each slot's adapter is built here so it exists before the first dialog opening and the
        // first onValueChanged call.
        poiCollection1Pref = (DialogPreference) findPreference("POI_collection_1");
        if (poiCollection1Pref != null)
            poiCollection1Adapter = createFeatureClassChoices(poiCollection1Pref, 0);
        bindCustomListPreference(poiCollection1Dialog);

        poiCollection2Pref = (DialogPreference) findPreference("POI_collection_2");
        if (poiCollection2Pref != null)
            poiCollection2Adapter = createFeatureClassChoices(poiCollection2Pref, 1);
        bindCustomListPreference(poiCollection2Dialog);

        petrolStationPref = (DialogPreference) findPreference("type_of_petrol_station");
        if (petrolStationPref != null)
            petrolStationAdapter = createCollectionChoices(petrolStationPref, 2);
        bindCustomListPreference(petrolStationDialog);

        radiusPref = (DialogPreference) findPreference("radius_seek_bar");
        if (radiusPref != null) {
            // The summary shows whole kilometres as a plural quantity. For example, a stored
            // 2500000 becomes 25.
            int poiSearchRadius = NativeInterface.getConfigValueI("profile.POISearchRadius");
            int poiSearchRadiusKm = poiSearchRadius / 100000;
            radiusPref.setSummary(AppContextHolder.context.getResources().getQuantityString(R.plurals.distanceInKilometers,
                                                                                    poiSearchRadiusKm,
                                                                                    poiSearchRadiusKm));

            // radiusDialog is non-null here only if this instance has already opened the radius
            // dialog; in that case its listener is reattached to this fragment.
            if (radiusDialog != null) {
                radiusDialog.changeListener =
                        new DistancePreferenceChangeHandler(this);
            }
        }
    }

    @Override
    public void writeConfig() {
        NativeInterface.writeUserConfigFile();
    }

    @Override
    public boolean onIntPreferenceChanged(String key, int value) {
        switch (key) {
            case "radius_seek_bar":
                NativeInterface.setConfigValueI("profile.POISearchRadius", value * 100000, false);
                radiusPref.setSummary(AppContextHolder.context.getResources().getQuantityString(R.plurals.distanceInKilometers,
                                                                                        value,
                                                                                        value));
            default:
                break;
        }

        return true;
    }

    @Override
    public boolean onValueChanged(String key, String newValue, CharSequence summary) {
        switch (key) {
            case "POI_collection_1":
                handleFeatureClassSelection(0, poiCollection1Adapter.items, newValue);
                break;
            case "POI_collection_2":
                handleFeatureClassSelection(1, poiCollection2Adapter.items, newValue);
                break;
            case "type_of_petrol_station":
                handleFeatureClassSelection(2, petrolStationAdapter.items, newValue);
                break;
        }

        return true;
    }

    @Override
    public void onPreferenceClick(String key) {
        switch (key) {
            case "pois_in_map":
                startActivity(new Intent(getActivity(), SettingsPoiMap.class));
                getActivity().overridePendingTransition(R.anim.delayed_right_slide_in, R.anim.delayed_right_slide_out);
                break;
            case "internal_pois_in_map":
                startActivity(new Intent(getActivity(), SettingsInternalPoisInMap.class));
                getActivity().overridePendingTransition(R.anim.delayed_right_slide_in, R.anim.delayed_right_slide_out);
                break;
            case "home_target":
                Intent chooseHomeTargetIntent = new Intent(getActivity().getApplicationContext(),
                                                           MenuFindTarget.class);
                chooseHomeTargetIntent.putExtra("targetChoose", true);
                startActivityForResult(chooseHomeTargetIntent,
                                       1);
                break;
            default:
                break;
        }
    }
}
