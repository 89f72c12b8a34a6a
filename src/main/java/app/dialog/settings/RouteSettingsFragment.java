/*
 * Builds the route settings screen. It loads the preference XML, sets each control from native
 * config through NativeInterface or from the "AppPrefs" SharedPreferences, and writes user changes
 * back. Each key found is passed to a bind helper of the base class, and the same keys are handled
 * in onValueChanged, onBooleanPreferenceChanged and onPreferenceClick. Changes go to native config
 * one value at a time. writeConfig then saves the user config file, and it refreshes the speed
 * alert only if a speed toggle changed. onDisplayPreferenceDialog opens a custom speed-alert
 * dialog, a list dialog, or passes the truck and EV keys to the host.
 */
package app.dialog.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.DialogPreference;
import androidx.preference.ListPreference;
import androidx.preference.ListPreferenceDialogFragmentCompat;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import app.ui.MessageDialogFragment;

import com.evritro.activities.Jampoints;
import com.evritro.activities.settings.SettingsMaxSpeed;
import com.evritro.activities.settings.SettingsRoadsInRoute;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

public class RouteSettingsFragment extends BasePreferenceFragment {

    public MainSettingsFragment.SettingsNavigationListener settingsCallback;

    // Preferences
    public CheckBoxPreference routefinderTypePref, speedControlPref, speedAlwaysVisiblePref,
            autocloseOverviewPref, autorefindRoutePref,
            downloadDataPref, showInMapPref, autoDownloadCamerasPref,
            continueLastRoutePref;
    /**
     * These open separate activities through onPreferenceClick, not dialogs.
     */
    public Preference roadsInRoutePref, blockedPartsPref, maxSpeedPref;
    public ListPreference routeTypePref, routeModePref;
    public DialogPreference speedControlSettingsPref;

    /**
     * Set when either speed-alert toggle changes and cleared by writeConfig after
     * updateSpeedAlert, so the refresh runs once per batch of changes.
     */
    public boolean speedAlertPending = false;


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // This cast throws ClassCastException if the host context does not implement
        // SettingsNavigationListener. onDisplayPreferenceDialog needs settingsCallback for the
        // truck_mode and ev_mode entries.
        settingsCallback = (MainSettingsFragment.SettingsNavigationListener) context;
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Every lookup below is null-checked, because a key missing from this XML leaves its field
        // null and unbound.
        addPreferencesFromResource(R.xml.preference_route);

        titleResId = R.string.Route;

        roadsInRoutePref = findPreference("roads_in_route");
        if (roadsInRoutePref != null) bindClickPreference(roadsInRoutePref);

        routeTypePref = (ListPreference) findPreference("route_type");
        if (routeTypePref != null) {
            // Native types 1 and 2 both show as list value "2", and onValueChanged writes the
            // value back unchanged. Other native values leave the list's stored value as it was.
            switch (NativeInterface.getRouteType()) {
                case 1:
                case 2:
                    routeTypePref.setValue(String.valueOf(2));
                    break;
                case 3:
                    routeTypePref.setValue(String.valueOf(3));
                    break;
                case 4:
                    routeTypePref.setValue(String.valueOf(4));
                    break;
            }
            // Skipped when getValue() is null or empty, so setSummary never receives one.
            if (routeTypePref.getValue() != null && routeTypePref.getValue().length() != 0) {
                // The summary shows the raw value string, such as "3", not its entry label.
                routeTypePref.setSummary(routeTypePref.getValue());
            }

            bindListPreference(routeTypePref);
        }

        routeModePref = (ListPreference) findPreference("route_mode");
        if (routeModePref != null) {
            // The trimmed native vehicle type is used directly as the list value; onValueChanged
            // treats only "PEDESTRIAN" as pedestrian mode.
            String routeMode = NativeInterface.getConfigValueS("car.vehicleType").trim();

            routeModePref.setValue(routeMode);
            if (routeModePref.getValue() != null && routeModePref.getValue().length() != 0) {
                routeModePref.setSummary(routeModePref.getValue());
            }

            bindListPreference(routeModePref);
        }

        routefinderTypePref = (CheckBoxPreference) findPreference("routefinder_type");
        if (routefinderTypePref != null) {
            // Checked only when native rf_type is 0; any other value shows unchecked.
            boolean isEnabled = NativeInterface.getConfigValueI("rfinder.rf_type") == 0;

            routefinderTypePref.setChecked(isEnabled);
            bindSwitchPreference(routefinderTypePref);
        }

        speedControlPref = (CheckBoxPreference) findPreference("speed_control");
        if (speedControlPref != null) {
            boolean isEnabled = NativeInterface.getConfigValueB("speedAlert.setting.stageSpeedAlert");

            speedControlPref.setChecked(isEnabled);
            bindSwitchPreference(speedControlPref);
        }

        speedControlSettingsPref = (DialogPreference) findPreference("speed_control_settings");
        if (speedControlSettingsPref != null) bindClickPreference(speedControlSettingsPref);

        speedAlwaysVisiblePref = (CheckBoxPreference) findPreference("speed_always_visible");
        if (speedAlwaysVisiblePref != null) {
            boolean isEnabled = NativeInterface.getConfigValueB("speedAlert.setting.showAllTime");
            speedAlwaysVisiblePref.setChecked(isEnabled);
            bindSwitchPreference(speedAlwaysVisiblePref);
        }

        autocloseOverviewPref = (CheckBoxPreference) findPreference("autoclose_overview");
        if (autocloseOverviewPref != null) {

            // Stays true when the base class's preferences field is null or the key was never
            // stored.
            boolean autocloseOverview = true;
            if (preferences != null)
                autocloseOverview = preferences.getBoolean("autocloseOverview", true);

            autocloseOverviewPref.setChecked(autocloseOverview);
            bindSwitchPreference(autocloseOverviewPref);
        }

        autorefindRoutePref = (CheckBoxPreference) findPreference("autorefind_route");
        if (autorefindRoutePref != null) {
            boolean isEnabled = NativeInterface.getConfigValueB("rfinder.autorefind");

            autorefindRoutePref.setChecked(isEnabled);
            // The summary describes the current behaviour, and onBooleanPreferenceChanged updates
            // it when the toggle changes.
            autorefindRoutePref.setSummary(getString(isEnabled
                    ? R.string.Refind_the_route_after_leaving_the_current
                    : R.string.Switch_to_off_road_mode_after_leaving_the_current_route));

            bindSwitchPreference(autorefindRoutePref);
        }

        downloadDataPref = (CheckBoxPreference) findPreference("download_data");
        if (downloadDataPref != null) {
            boolean isEnabled = NativeInterface.getConfigValueB("live.enable");

            downloadDataPref.setChecked(isEnabled);
            bindSwitchPreference(downloadDataPref);
        }

        showInMapPref = (CheckBoxPreference) findPreference("show_in_map");
        if (showInMapPref != null) {
            boolean isEnabled = NativeInterface.getConfigValueB("live.show");

            showInMapPref.setChecked(isEnabled);
            bindSwitchPreference(showInMapPref);
        }

        autoDownloadCamerasPref = (CheckBoxPreference) findPreference("automatic_download_cameras");
        if (autoDownloadCamerasPref != null) {
            boolean isEnabled = NativeInterface.getConfigValueB("camera.autoImageDownload");

            autoDownloadCamerasPref.setChecked(isEnabled);
            bindSwitchPreference(autoDownloadCamerasPref);
        }

        blockedPartsPref = findPreference("blocked_parts");
        if (blockedPartsPref != null) bindClickPreference(blockedPartsPref);

        maxSpeedPref = findPreference("max_route_speed");
        if (maxSpeedPref != null) bindClickPreference(maxSpeedPref);

        continueLastRoutePref = (CheckBoxPreference) findPreference("continue_with_last_route");
        if (continueLastRoutePref != null) {
            boolean isEnabled = NativeInterface.getConfigValueB("currentTarget.userWants");

            continueLastRoutePref.setChecked(isEnabled);
            // The question text is inserted into the template string.
            continueLastRoutePref.setSummary(String.format(
                    getString(R.string.Show_dialog__),
                    getString(R.string.The_last_trip_was_not_ended__Do_you_want_to_continue_in_navigation_)));

            bindSwitchPreference(continueLastRoutePref);
        }
    }

    @Override
    public void writeConfig() {
        // The config file is written first; the speed-alert refresh then runs only if a speed
        // toggle set the pending flag since the last write.
        NativeInterface.writeUserConfigFile();
        if (speedAlertPending) {
            NativeInterface.updateSpeedAlert();
            speedAlertPending = false;
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        PreferenceDialogFragmentCompat f = null;
        String key = preference.getKey();

        // truck_mode and ev_mode go to the host activity and return at once without opening a
        // dialog; speed_control_settings gets its own dialog with the key argument that the base
        // dialog uses to find it.
        switch (key) {
            case "speed_control_settings":
                f = new SpeedAlertPreferenceDialog();
                Bundle args = new Bundle(1);
                args.putString("key", key);
                f.setArguments(args);
                break;
            case "truck_mode":
                settingsCallback.onSettingSelected("truck_mode");
                return;
            case "ev_mode":
                settingsCallback.onSettingSelected("ev_mode");
                return;
        }

        // For ListPreference use ListPreferenceDialog
        if (preference instanceof ListPreference) {
            f = ListPreferenceDialogFragmentCompat.newInstance(key);
        }

        if (f != null) {
            // Making this fragment the target lets the dialog find its preference through this
            // fragment.
            f.setTargetFragment(this, 0);
            f.show(getParentFragmentManager(), "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            // Keys with no dialog chosen here fall back to the base class's default handling.
            super.onDisplayPreferenceDialog(preference);
        }
    }

    @Override
    public boolean onValueChanged(String key, String value, CharSequence displayValue) {
        switch (key) {
            case "route_type":
                try {
                    // "3" sets route type 3; "0", "5" or non-numeric text are ignored, so the
                    // native route type stays unchanged.
                    int intValue = Integer.valueOf(value);
                    if (intValue >= 1 && intValue <= 4)
                        NativeInterface.setRouteType(intValue);
                } catch (NumberFormatException ignored) {
                }
                break;
            case "route_mode":
                // The match is exact and case-sensitive; any other value turns pedestrian mode
                // off.
                NativeInterface.setPedestrian(value.equals("PEDESTRIAN"));
                break;
        }

        // Returns true for every key, including keys not handled above.
        return true;
    }

    @Override
    public boolean onBooleanPreferenceChanged(String key, boolean isChecked) {
        switch (key) {
            case "routefinder_type":
                // Inverse of the read in onCreatePreferences: checked stores 0, unchecked stores 1.
                NativeInterface.setConfigValueI("rfinder.rf_type", isChecked ? 0 : 1, false);
                break;
            case "autorefind_route":
                NativeInterface.setConfigValueB("rfinder.autorefind", isChecked, false);
                autorefindRoutePref.setSummary(getString(isChecked
                        ? R.string.Refind_the_route_after_leaving_the_current
                        : R.string.Switch_to_off_road_mode_after_leaving_the_current_route));
                break;
            case "speed_always_visible":
                NativeInterface.setConfigValueB("speedAlert.setting.showAllTime", isChecked, false);
                // Applied later in writeConfig, not at once.
                speedAlertPending = true;
                break;
            case "speed_control":
                NativeInterface.setConfigValueB("speedAlert.setting.stageSpeedAlert", isChecked, false);
                speedAlertPending = true;
                break;
            case "download_data":
                NativeInterface.setConfigValueB("live.enable", isChecked, false);

                // Check if the user has accepted the license
                SharedPreferences prefs = getActivity().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
                boolean agreed = prefs.getBoolean("fcd_accept", false);

                // Reading back the value just written makes the license check below use the new
                // native state.
                boolean isFcdEnabled = NativeInterface.getConfigValueB("live.enable");
                // Turning data on without a stored acceptance shows the FCD message, whose
                // positive button gets this fragment and prefs. Turning it off resets fcd_accept,
                // so the next enable asks again. Turning it on after acceptance shows nothing.
                if (isFcdEnabled && !agreed) {
                    MessageDialogFragment dialogFragment = MessageDialogFragment.newDialog(
                            getString(R.string.FcdMessage), getString(R.string.FcdTitle), 7);

                    dialogFragment.positiveListener = new FcdAcceptClickListener(this, prefs);
                    dialogFragment.show(getActivity().getSupportFragmentManager(), "messageBox");
                } else if (!isFcdEnabled) {
                    SharedPreferences.Editor pEditor = prefs.edit();
                    pEditor.putBoolean("fcd_accept", false);
                    pEditor.apply();
                }
                break;
            case "show_in_map":
                NativeInterface.setConfigValueB("live.show", isChecked, false);
                break;
            case "autoclose_overview": {
                // Stored only in "AppPrefs", not in native config. onCreatePreferences reads it back
                // with a default of true.
                SharedPreferences.Editor pEditor = getActivity().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit();
                pEditor.putBoolean("autocloseOverview", isChecked);
                pEditor.apply();
                break;
            }
            case "automatic_download_cameras":
                NativeInterface.setConfigValueB("camera.autoImageDownload", isChecked, false);
                break;
            case "continue_with_last_route":
                NativeInterface.setConfigValueB("currentTarget.userWants", isChecked, false);
                break;
        }

        return true;
    }

    @Override
    public void onPreferenceClick(String key) {
        // Open a different Activity
        switch (key) {
            case "roads_in_route":
                // Each key opens its own activity; clicks on other keys do nothing.
                startActivity(new Intent(getActivity(), SettingsRoadsInRoute.class));
                break;
            case "blocked_parts":
                startActivity(new Intent(getActivity(), Jampoints.class));
                break;
            case "max_route_speed":
                startActivity(new Intent(getActivity(), SettingsMaxSpeed.class));
                break;
        }
    }
}
