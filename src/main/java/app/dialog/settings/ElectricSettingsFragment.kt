/*
 * Shows electric-vehicle settings. When the screen is created, each value is read from
 * NativeInterface config into its preference, and each edit is written straight back under the
 * matching config key. The enable switch and the three connector checkboxes go through
 * bindSwitchPreference and arrive in onBooleanPreferenceChanged. The full-range field goes through
 * bindEditTextPreference and arrives in onValueChanged. The battery-level seek bar uses its own
 * listener instead.
 */
package app.dialog.settings

import android.os.Bundle
import androidx.preference.CheckBoxPreference
import androidx.preference.EditTextPreference
import androidx.preference.Preference
import androidx.preference.SeekBarPreference
import androidx.preference.SwitchPreference
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R

class ElectricSettingsFragment : BasePreferenceFragment() {

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preference_ev_mode)
        titleResId = R.string.EV_mode

        findPreference<SwitchPreference>("vehicle_electric_enable")?.let { pref ->
            pref.isChecked =
                NativeInterface.getConfigValueB("vehicle.electric.enabled")
            bindSwitchPreference(pref)
        }

        // The range is stored as an int, so it is shown as its decimal text; for example, 300
        // becomes "300".
        findPreference<EditTextPreference>("full_charged_range")?.let { pref ->
            pref.text = NativeInterface.getConfigValueI("vehicle.electric.battery_full_range").toString()
            bindEditTextPreference(pref)
        }

        findPreference<SeekBarPreference>("battery_level")?.let { pref ->
            pref.value = NativeInterface.getConfigValueI("vehicle.electric.battery_level")
            // The seek bar is not bound through the base class, so BatteryLevelListener writes
            // every new value directly.
            pref.onPreferenceChangeListener = BatteryLevelListener
        }

        // connectors
        findPreference<CheckBoxPreference>("connector_type2")?.let { pref ->
            pref.isChecked = NativeInterface.getConfigValueB("vehicle.electric.charger.type2")
            bindSwitchPreference(pref)
        }
        findPreference<CheckBoxPreference>("connector_chademo")?.let { pref ->
            pref.isChecked = NativeInterface.getConfigValueB("vehicle.electric.charger.chademo")
            bindSwitchPreference(pref)
        }
        findPreference<CheckBoxPreference>("connector_ccs")?.let { pref ->
            pref.isChecked = NativeInterface.getConfigValueB("vehicle.electric.charger.ccs")
            bindSwitchPreference(pref)
        }
    }

    /**
     * Only full_charged_range is handled here; a null key or a null value writes nothing.
     */
    override fun onValueChanged(preferenceKey: String?, value: String?, valueName: CharSequence?): Boolean {
        val key = preferenceKey ?: return true
        when (key) {
            "full_charged_range" -> {
                value?.let {
                    // Text that is not a whole number, such as "250.5", throws
                    // NumberFormatException and is dropped, so the stored range stays unchanged.
                    try {
                        NativeInterface.setConfigValueI("vehicle.electric.battery_full_range",
                            it.toInt(),
                            false)
                    } catch (_: NumberFormatException) {
                    }
                }
            }
        }
        return true
    }

    override fun onBooleanPreferenceChanged(preferenceKey: String?, isChecked: Boolean): Boolean {
        val key = preferenceKey ?: return true
        // Each key maps to one boolean config entry; any other key is ignored.
        when (key) {
            "vehicle_electric_enable" -> NativeInterface.setConfigValueB("vehicle.electric.enabled",
                isChecked,
                false)
            "connector_chademo" -> NativeInterface.setConfigValueB("vehicle.electric.charger.chademo",
                isChecked,
                false)
            "connector_ccs" -> NativeInterface.setConfigValueB("vehicle.electric.charger.ccs",
                isChecked,
                false)
            "connector_type2" -> NativeInterface.setConfigValueB("vehicle.electric.charger.type2",
                isChecked,
                false)
        }
        return true
    }

    /**
     * A stateless singleton, so one instance serves every creation of the fragment.
     */
    private object BatteryLevelListener : Preference.OnPreferenceChangeListener {
        override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
            // SeekBarPreference reports its value as an Int; any other type is ignored.
            if (newValue is Int) {
                NativeInterface.setConfigValueI("vehicle.electric.battery_level", newValue, false)
            }
            // Returning true lets the seek bar keep the new value.
            return true
        }
    }

}
