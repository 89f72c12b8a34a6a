package app.dialog.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.preference.CheckBoxPreference;
import androidx.preference.DialogPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.ui.MessageDialogFragment;

import callbacks.MapSettingsCallbacks;

import com.evritro.activities.Jampoints;
import com.evritro.activities.settings.SettingsMaxSpeed;
import com.evritro.activities.settings.SettingsRoadsInRoute;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;

/**
 * Route settings screen. Most switches mirror a native config key: the value is read when the
 * screen is built and written back on change. The config file itself is only written in
 * writeConfig.
 */
public class RouteSettingsFragment extends BasePreferenceFragment {

    public MapSettingsCallbacks settingsCallback;

    // Preferences
    public CheckBoxPreference routefinderTypePref, speedControlPref, speedAlwaysVisiblePref,
            autocloseOverviewPref, autorefindRoutePref,
            downloadDataPref, showInMapPref, autoDownloadCamerasPref,
            continueLastRoutePref;
    public Preference roadsInRoutePref, blockedPartsPref, maxSpeedPref;
    public ListPreference routeTypePref, routeModePref;
    public DialogPreference speedControlSettingsPref;

    public boolean speedAlertPending = false;


    @Override
    public void q0(Context context) {
        super.q0(context);

        // This cast throws ClassCastException if the host context does not implement
        // MapSettingsCallbacks. p() needs settingsCallback for the truck_mode and ev_mode entries.
        settingsCallback = (MapSettingsCallbacks) context;
    }

    @Override
    public void t1(Bundle savedInstanceState, String rootKey) {
        s1(R.xml.preference_route);

        titleResId = R.string.Route;

        roadsInRoutePref = j("roads_in_route");
        if (roadsInRoutePref != null) bindClickPreference(roadsInRoutePref);

        routeTypePref = (ListPreference) j("route_type");
        if (routeTypePref != null) {
            // Native route types 1 and 2 both show as list value "2". Any other native value
            // leaves the list untouched. For example, native 1 displays as "2", and choosing "2"
            // then calls setRouteType(2), so 1 is replaced once the user confirms.
            switch (NativeInterface.getRouteType()) {
                case 1:
                case 2:
                    routeTypePref.W(String.valueOf(2));
                    break;
                case 3:
                    routeTypePref.W(String.valueOf(3));
                    break;
                case 4:
                    routeTypePref.W(String.valueOf(4));
                    break;
            }
            // Skipped when U() is null or empty, so O never receives one.
            if (routeTypePref.U() != null && routeTypePref.U().length() != 0) {
                routeTypePref.O(routeTypePref.U());
            }

            bindListPreference(routeTypePref);
        }

        routeModePref = (ListPreference) j("route_mode");
        if (routeModePref != null) {
            // A null result here would throw on trim(). Surrounding whitespace is dropped before
            // the value is compared with list entries.
            String routeMode = NativeInterface.getConfigValueS("car.vehicleType").trim();

            routeModePref.W(routeMode);
            if (routeModePref.U() != null && routeModePref.U().length() != 0) {
                routeModePref.O(routeModePref.U());
            }

            bindListPreference(routeModePref);
        }

        routefinderTypePref = (CheckBoxPreference) j("routefinder_type");
        if (routefinderTypePref != null) {
            // The mapping is inverted: the box is checked only for rf_type 0, and any other native
            // value shows unchecked. onBooleanPreferenceChanged writes 0 when checked and 1
            // otherwise.
            boolean isEnabled = NativeInterface.getConfigValueI("rfinder.rf_type") == 0;

            routefinderTypePref.T(isEnabled);
            bindSwitchPreference(routefinderTypePref);
        }

        speedControlPref = (CheckBoxPreference) j("speed_control");
        if (speedControlPref != null) {
            boolean isEnabled = NativeInterface.getConfigValueB("speedAlert.setting.stageSpeedAlert");

            speedControlPref.T(isEnabled);
            bindSwitchPreference(speedControlPref);
        }

        speedControlSettingsPref = (DialogPreference) j("speed_control_settings");
        if (speedControlSettingsPref != null) bindClickPreference(speedControlSettingsPref);

        speedAlwaysVisiblePref = (CheckBoxPreference) j("speed_always_visible");
        if (speedAlwaysVisiblePref != null) {
            boolean isEnabled = NativeInterface.getConfigValueB("speedAlert.setting.showAllTime");
            speedAlwaysVisiblePref.T(isEnabled);
            bindSwitchPreference(speedAlwaysVisiblePref);
        }

        autocloseOverviewPref = (CheckBoxPreference) j("autoclose_overview");
        if (autocloseOverviewPref != null) {

            // Defaults to true when preferences is null or the key is absent. The key is written
            // under "autoclose_overview" in onBooleanPreferenceChanged.
            boolean autocloseOverview = true;
            if (preferences != null)
                autocloseOverview = preferences.getBoolean("autocloseOverview", true);

            autocloseOverviewPref.T(autocloseOverview);
            bindSwitchPreference(autocloseOverviewPref);
        }

        autorefindRoutePref = (CheckBoxPreference) j("autorefind_route");
        if (autorefindRoutePref != null) {
            boolean isEnabled = NativeInterface.getConfigValueB("rfinder.autorefind");

            autorefindRoutePref.T(isEnabled);
            // This summary choice is repeated in onBooleanPreferenceChanged; both places must stay
            // in sync.
            autorefindRoutePref.O(Y(isEnabled
                    ? R.string.Refind_the_route_after_leaving_the_current
                    : R.string.Switch_to_off_road_mode_after_leaving_the_current_route));

            bindSwitchPreference(autorefindRoutePref);
        }

        downloadDataPref = (CheckBoxPreference) j("download_data");
        if (downloadDataPref != null) {
            boolean isEnabled = NativeInterface.getConfigValueB("live.enable");

            downloadDataPref.T(isEnabled);
            bindSwitchPreference(downloadDataPref);
        }

        showInMapPref = (CheckBoxPreference) j("show_in_map");
        if (showInMapPref != null) {
            boolean isEnabled = NativeInterface.getConfigValueB("live.show");

            showInMapPref.T(isEnabled);
            bindSwitchPreference(showInMapPref);
        }

        autoDownloadCamerasPref = (CheckBoxPreference) j("automatic_download_cameras");
        if (autoDownloadCamerasPref != null) {
            boolean isEnabled = NativeInterface.getConfigValueB("camera.autoImageDownload");

            autoDownloadCamerasPref.T(isEnabled);
            bindSwitchPreference(autoDownloadCamerasPref);
        }

        blockedPartsPref = j("blocked_parts");
        if (blockedPartsPref != null) bindClickPreference(blockedPartsPref);

        maxSpeedPref = j("max_route_speed");
        if (maxSpeedPref != null) bindClickPreference(maxSpeedPref);

        continueLastRoutePref = (CheckBoxPreference) j("continue_with_last_route");
        if (continueLastRoutePref != null) {
            boolean isEnabled = NativeInterface.getConfigValueB("currentTarget.userWants");

            continueLastRoutePref.T(isEnabled);
            // Show_dialog__ is used as a format string that takes one argument.
            continueLastRoutePref.O(String.format(
                    Y(R.string.Show_dialog__),
                    Y(R.string.The_last_trip_was_not_ended__Do_you_want_to_continue_in_navigation_)));

            bindSwitchPreference(continueLastRoutePref);
        }
    }

    /**
     * The setters below pass false as their last argument, and the user config file is written
     * here. The speed alert is refreshed only if a speed-alert switch changed since the last
     * write. The flag is then cleared so the next write skips it.
     */
    @Override
    public void writeConfig() {
        NativeInterface.writeUserConfigFile();
        if (speedAlertPending) {
            NativeInterface.updateSpeedAlert();
            speedAlertPending = false;
        }
    }

    @Override
    public void p(Preference preference) {
        l.t.e f = null;
        String key = preference.l_3;

        switch (key) {
            case "speed_control_settings":
                f = new SpeedAlertPreferenceDialog();
                Bundle args = new Bundle(1);
                args.putString("key", key);
                f.g1(args);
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
            f = ListPreferenceDialog.newInstance(key);
        }

        if (f != null) {
            f.o1(this, 0);
            f.x1(x_2, "android.support.v7.preference.PreferenceFragment.DIALOG");
        } else {
            super.p(preference);
        }
    }

    @Override
    public boolean onValueChanged(String key, String value, CharSequence displayValue) {
        switch (key) {
            case "route_type":
                try {
                    // Non-numeric values are ignored silently, and so are numbers outside 1..4;
                    // for example, "5" changes nothing.
                    int intValue = Integer.valueOf(value);
                    if (intValue >= 1 && intValue <= 4)
                        NativeInterface.setRouteType(intValue);
                } catch (NumberFormatException ignored) {
                }
                break;
            case "route_mode":
                // Only the exact, case-sensitive string "PEDESTRIAN" turns pedestrian mode on; any
                // other value turns it off.
                NativeInterface.setPedestrian(value.equals("PEDESTRIAN"));
                break;
        }

        // Returns true even when the value was rejected above.
        return true;
    }

    @Override
    public boolean onBooleanPreferenceChanged(String key, boolean isChecked) {
        switch (key) {
            case "routefinder_type":
                // Inverse of the read in t1: checked stores 0, unchecked stores 1.
                NativeInterface.setConfigValueI("rfinder.rf_type", isChecked ? 0 : 1, false);
                break;
            case "autorefind_route":
                NativeInterface.setConfigValueB("rfinder.autorefind", isChecked, false);
                autorefindRoutePref.O(Y(isChecked
                        ? R.string.Refind_the_route_after_leaving_the_current
                        : R.string.Switch_to_off_road_mode_after_leaving_the_current_route));
                break;
            case "speed_always_visible":
                NativeInterface.setConfigValueB("speedAlert.setting.showAllTime", isChecked, false);
                // Marks the change so writeConfig calls updateSpeedAlert.
                speedAlertPending = true;
                break;
            case "speed_control":
                NativeInterface.setConfigValueB("speedAlert.setting.stageSpeedAlert", isChecked, false);
                speedAlertPending = true;
                break;
            case "download_data":
                NativeInterface.setConfigValueB("live.enable", isChecked, false);

                // Check if the user has accepted the license
                SharedPreferences prefs = F().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
                boolean agreed = prefs.getBoolean("fcd_accept", false);

                // Decides from the native value read back after the write, not from isChecked.
                boolean isFcdEnabled = NativeInterface.getConfigValueB("live.enable");
                // Enabling without a recorded acceptance shows the license dialog. Disabling
                // clears the acceptance, so the next enable prompts again. Enabling with
                // acceptance already stored does nothing more.
                if (isFcdEnabled && !agreed) {
                    MessageDialogFragment dialogFragment = MessageDialogFragment.newDialog(
                            Y(R.string.FcdMessage), Y(R.string.FcdTitle), 7);

                    dialogFragment.positiveListener = new FcdAcceptClickListener(this, prefs);
                    dialogFragment.x1(F().J0(), "messageBox");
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
                // Stored only in "AppPrefs", not in native config. t1 reads it back with a default
                // of true.
                SharedPreferences.Editor pEditor = F().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit();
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
            // Each entry opens a separate activity; unknown keys are ignored.
            case "roads_in_route":
                q1(new Intent(F(), SettingsRoadsInRoute.class));
                break;
            case "blocked_parts":
                q1(new Intent(F(), Jampoints.class));
                break;
            case "max_route_speed":
                q1(new Intent(F(), SettingsMaxSpeed.class));
                break;
        }
    }
}
