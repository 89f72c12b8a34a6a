/*
 * Base for settings screens built on PreferenceFragmentCompat. The bind helpers attach listeners
 * that turn framework preference events into simple callbacks (onValueChanged,
 * onBooleanPreferenceChanged, onPreferenceClick) for subclasses to override. It also opens the
 * "AppPrefs" shared preferences in onCreate, sets the subtitle from titleResId once the activity
 * exists, and writes the native user config each time the screen resumes. Subclasses set
 * titleResId while creating preferences so it is ready by onActivityCreated.
 */
package app.dialog.settings

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import androidx.preference.EditTextPreference
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.TwoStatePreference
import app.install.CameraPresenter
import com.evritro.interfaces.NativeInterface

abstract class BasePreferenceFragment : PreferenceFragmentCompat() {
    @JvmField
    var titleResId: Int = 0
    lateinit var preferences: SharedPreferences
    /**
     * Cleared in onDestroyView, so the subtitle is only set while a presenter is attached.
     */
    var callbacks: CameraPresenter? = null
    /**
     * Default hooks return true, which the bind listeners pass back so the change is accepted and
     * the preference stores the new value.
     */
    open fun onValueChanged(preferenceKey: String?, value: String?, valueName: CharSequence?): Boolean {
        return true
    }

    open fun onIntPreferenceChanged(preferenceKey: String, newValue: Int): Boolean {
        return true
    }

    open fun onBooleanPreferenceChanged(preferenceKey: String?, isChecked: Boolean): Boolean {
        return true
    }

    open fun onPreferenceClick(preferenceKey: String) {}

    fun bindSwitchPreference(pref: TwoStatePreference?) {
        if (pref == null) return

        pref.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference: Preference, newValue: Any ->
            val preferenceKey = preference.key
            // Goes through toString and toBoolean, which yields true only for the text "true",
            // ignoring case.
            val isChecked = newValue.toString().toBoolean()
            onBooleanPreferenceChanged(preferenceKey, isChecked)
        }
    }

    fun bindEditTextPreference(pref: EditTextPreference) {
        pref.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference: Preference, value: Any ->
            val string = value as String
            preference.summary = string
            onValueChanged(preference.key, string, "")
        }
    }

    fun bindCustomListPreference(pref: ListChoiceDialogFragment?) {
        if (pref == null) return

        val choicePref: ListChoiceDialogFragment = pref
        pref.itemSelectionListener = ListChoiceDialogFragment.ItemSelectionListener { preference: Preference, newValue: Any ->
            val ss = pref.entryNames
            val value = newValue as String
            // Search runs from the last entry backwards, so with duplicate values the highest
            // index wins; index stays -1 when nothing matches or entryValues is null.
            var index = -1
            if (choicePref.entryValues != null) {
                for (i in choicePref.entryValues!!.size - 1 downTo 0) {
                    if (choicePref.entryValues!![i] == value) {
                        index = i
                        break
                    }
                }
            }
            // The name falls back to an empty string when index is outside entryNames.
            val valueName: String = if (index >= 0 && index < ss.size) {
                ss[index]
            } else {
                ""
            }
            // Choosing the CUSTOM_PREFIX_IDENTIFICATION value leaves the summary as it was.
            if (newValue != "CUSTOM_PREFIX_IDENTIFICATION") {
                preference.summary = ss[index]
            }
            onValueChanged(preference.key, value, valueName)
        }
    }

    fun bindListPreference(pref: ListPreference?) {
        if (pref == null) return

        pref.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference: Preference, value: Any ->
            val ss = (preference as ListPreference).entries
            val string = value as String
            // findIndexOfValue maps the chosen value to its position in entries, which gives the
            // display name passed on.
            val index = pref.findIndexOfValue(string)
            val optionNameFromUrl = if (index < ss.size) {
                ss[index]
            } else {
                ""
            }
            preference.summary = ss[index]
            onValueChanged(preference.key, string, optionNameFromUrl)
        }
    }

    fun bindClickPreference(pref: Preference?) {
        if (pref == null) return

        // Clicks on a preference without a key are ignored; the listener returns true either way,
        // marking the click as handled.
        pref.setOnPreferenceClickListener { preference: Preference ->
            val preferenceKey = preference.key
            if (preferenceKey != null) {
                onPreferenceClick(preferenceKey)
            }
            true
        }
    }

    override fun onResume() {
        super.onResume()
        // The native user config is written every time a settings screen returns to the
        // foreground.
        writeConfig()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Zero means no title resource, so the subtitle is blanked.
        if (titleResId == 0) {
            callbacks?.setSubtitle("")
        } else {
            callbacks?.setSubtitle(titleResId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Preferences are opened before super.onCreate, where PreferenceFragmentCompat calls
        // onCreatePreferences, so subclasses can already use them there; setRetainInstance keeps
        // the instance across configuration changes.
        preferences = requireActivity().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE)
        setRetainInstance(true)
        super.onCreate(savedInstanceState)
    }

    /**
     * Open so subclasses can change what is saved on resume.
     */
    open fun writeConfig() {
        NativeInterface.writeUserConfigFile()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        callbacks = null
    }
}
