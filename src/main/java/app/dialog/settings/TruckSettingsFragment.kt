/*
 * Shows truck routing settings: a switch for truck routing and integer fields for vehicle
 * dimensions and weights. Each value is loaded from an rfinder.tir config key when the screen is
 * created. Switch changes arrive in onBooleanPreferenceChanged and text edits arrive in
 * onValueChanged, and both write back to config.
 */
package app.dialog.settings

import android.os.Bundle
import androidx.preference.EditTextPreference
import androidx.preference.SwitchPreference
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R

class TruckSettingsFragment : BasePreferenceFragment() {
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preference_truck_mode)
        titleResId = R.string.Truck_mode

        findPreference<SwitchPreference>("truck_mode_enable")?.let { pref ->
            pref.isChecked = NativeInterface.getConfigValueB("rfinder.tir.route")
            bindSwitchPreference(pref)
        }

        findPreference<EditTextPreference>("width")?.let { pref ->
            pref.text = NativeInterface.getConfigValueI("rfinder.tir.vehicle.width").toString()
            bindEditTextPreference(pref)
        }

        findPreference<EditTextPreference>("height")?.let { pref ->
            pref.text = NativeInterface.getConfigValueI("rfinder.tir.vehicle.height").toString()
            bindEditTextPreference(pref)
        }

        findPreference<EditTextPreference>("total_length")?.let { pref ->
            pref.text = NativeInterface.getConfigValueI("rfinder.tir.vehicle.total_length").toString()
            bindEditTextPreference(pref)
        }

        findPreference<EditTextPreference>("total_weight")?.let { pref ->
            pref.text = NativeInterface.getConfigValueI("rfinder.tir.vehicle.weight").toString()
            bindEditTextPreference(pref)
        }

        findPreference<EditTextPreference>("weight_on_axle")?.let { pref ->
            pref.text = NativeInterface.getConfigValueI("rfinder.tir.vehicle.weight_on_axle").toString()
            bindEditTextPreference(pref)
        }
    }

    /**
     * Replaces the base write step: the user config file is written first, and only then is
     * reloadRFinderConfigs called.
     */
    override fun writeConfig() {
        NativeInterface.writeUserConfigFile()
        NativeInterface.reloadRFinderConfigs()
    }

    override fun onValueChanged(preferenceKey: String?, value: String?, valueName: CharSequence?): Boolean {
        // One try covers every key. Input that is not a whole number, such as "2.5", throws
        // NumberFormatException at the parse, and that field's config value stays unchanged; each
        // call handles a single key, so other fields are unaffected.
        try {
            // A null key, or a null value for a known key, writes nothing.
            val key = preferenceKey ?: return true
            when (key) {
                "width" -> value?.let {
                    NativeInterface.setConfigValueI("rfinder.tir.vehicle.width",
                        it.toInt(),
                        false)
                }
                "height" -> value?.let {
                    NativeInterface.setConfigValueI("rfinder.tir.vehicle.height",
                        it.toInt(),
                        false)
                }
                "total_length" -> value?.let {
                    // Integer.valueOf parses the same way as toInt and throws the same
                    // NumberFormatException on bad input.
                    NativeInterface.setConfigValueI("rfinder.tir.vehicle.total_length",
                        Integer.valueOf(it),
                        false)
                }
                "total_weight" -> value?.let {
                    NativeInterface.setConfigValueI("rfinder.tir.vehicle.weight",
                        it.toInt(),
                        false)
                }
                "weight_on_axle" -> value?.let {
                    NativeInterface.setConfigValueI("rfinder.tir.vehicle.weight_on_axle",
                        it.toInt(),
                        false)
                }
            }
        } catch (_: NumberFormatException) {
        }
        // Returns true even when parsing failed.
        return true
    }

    override fun onBooleanPreferenceChanged(preferenceKey: String?, isChecked: Boolean): Boolean {
        val key = preferenceKey ?: return true
        // Only truck_mode_enable is handled; it writes the rfinder.tir.route flag that also seeds
        // the switch in onCreatePreferences.
        when (key) {
            "truck_mode_enable" -> NativeInterface.setConfigValueB("rfinder.tir.route", isChecked, false)
        }
        return true
    }
}
