/*
 * Builds the regional settings screen: a language picker with a flag icon for each language, a
 * shortcut to voice settings, and list choices for distance units and time format, all seeded from
 * NativeInterface config. onCreatePreferences fills currentLanguage and languageAdapter, which
 * onDisplayPreferenceDialog and onValueChanged later read. Choosing a distance unit rewrites a
 * whole set of locale config keys. Choosing a new language stores it in shared preferences and
 * then starts the Map activity again.
 */
package app.dialog.settings

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.preference.DialogPreference
import androidx.preference.ListPreference
import androidx.preference.ListPreferenceDialogFragmentCompat
import androidx.preference.Preference
import app.navigation.ui.CheckableListAdapter
import app.navigation.ui.LocaleCodes
import com.evritro.activities.Map
import com.evritro.common.CheckableListItem
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R
import java.util.Locale

class RegionalSettingsFragment : BasePreferenceFragment() {
    /**
     * Stays null unless the host activity implements the interface.
     */
    private var navigationListener: MainSettingsFragment.SettingsNavigationListener? = null
    /**
     * The language code read from config in onCreatePreferences; a selection equal to it skips the
     * language switch.
     */
    private var currentLanguage: String? = null
    /**
     * Built with the flag icons in onCreatePreferences and handed to the language dialog.
     */
    private var languageAdapter: CheckableListAdapter? = null

    /**
     * Only "voice" is handled, by asking the listener for "sound"; with no listener attached, the
     * click does nothing.
     */
    override fun onPreferenceClick(preferenceKey: String) {
        when (preferenceKey) {
            "voice" ->
                navigationListener?.onSettingSelected("sound")
        }
    }

    override fun onDetach() {
        super.onDetach()

        // Dropping the listener stops the fragment from holding a reference to the detached
        // activity.
        navigationListener = null
    }

    override fun onDisplayPreferenceDialog(preference: Preference) {
        // "language" uses the custom list dialog with the flag adapter built in
        // onCreatePreferences. Other ListPreferences get ListPreferenceDialogFragmentCompat, and
        // every other preference falls back to the default dialog.
        var dialogFragment: DialogFragment? = when (preference?.key) {

            "language" -> {
                ListChoiceDialogFragment.newInstance(preference!!.key).also {
                    it.setAdapter(languageAdapter)
                    bindCustomListPreference(it)
                }
            }
            else -> {
                null
            }
        }

        if (preference is ListPreference && dialogFragment == null) {
            dialogFragment = ListPreferenceDialogFragmentCompat.newInstance(preference.key)
        }

        // The default path is also taken when the fragment is not added to an activity.
        if (dialogFragment == null || !isAdded) {
                super.onDisplayPreferenceDialog(preference)
            } else {
            dialogFragment.apply {
                // ListPreferenceDialogFragmentCompat looks up its preference through the target
                // fragment, so this is set before show.
                setTargetFragment(this@RegionalSettingsFragment, 0)

                try {
                    // show throws IllegalStateException if the fragment manager has already saved
                    // its state; in that case the dialog is simply not shown.
                    show(this@RegionalSettingsFragment.parentFragmentManager, "android.support.v7.preference.PreferenceFragment.DIALOG")
                } catch (_: IllegalStateException) {
                }

            }

        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Unlike MainSettingsFragment, this accepts a host that does not implement the listener;
        // navigation then stays disabled.
        if (activity is MainSettingsFragment.SettingsNavigationListener) {
            navigationListener = activity as MainSettingsFragment.SettingsNavigationListener

        }
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {

        addPreferencesFromResource(R.xml.preference_regional)
        titleResId = R.string.Regional

        findPreference<DialogPreference>("language")?.also { pref ->

            val items = mutableListOf<CheckableListItem>()
            currentLanguage = NativeInterface.getConfigValueS("language")

            NativeInterface.getLanguages()?.forEach { item ->
                val flagId = getFlagResourceId(item.description.extra, pref.context)

                // getIdentifier returns 0 when no flag drawable exists, so such items keep their
                // existing iconResourceId.
                if (flagId > 0) {
                    item.iconResourceId = flagId
                }

                items.add(CheckableListItem(item).also {
                    // Entries whose code equals the configured language are marked checked.
                    it.checked = currentLanguage == item.description.extra
                })
            }

            // The lookup uses the activity as context; if the fragment has no activity, this
            // yields 0 and no icon is set.
            val flagIconId = getFlagResourceId(currentLanguage, activity)
            if (flagIconId > 0) {
                pref.setIcon(flagIconId)
            }

            languageAdapter = CheckableListAdapter(pref.context, R.layout.list_item_single_choose, items)
            // The description comes from a per-language config key, for example
            // "settings.languages.ENG.desc" for ENG, and is passed through parseGettext.
            pref.summary =
                NativeInterface.parseGettext(NativeInterface.getConfigValueS("settings.languages.$currentLanguage.desc"))
            bindClickPreference(pref)
        }

        findPreference<Preference>("voice")?.also {
            bindClickPreference(it)
        }

        findPreference<ListPreference>("distance_units")?.also { pref ->
            pref.value = NativeInterface.getConfigValueI("locale.distanceUnitIndex").toString()
            // The condition holds when entry is null or non-empty, so only an empty entry leaves
            // the existing summary in place.
            if (pref.entry?.isNotEmpty() != false)
            pref.summary = pref.entry
            bindListPreference(pref)
        }

        findPreference<ListPreference>("time_format")?.also { pref ->
            pref.value = NativeInterface.getConfigValueI("locale.timeFormatIndex").toString()
            if (pref.entry?.isNotEmpty() != false)
            pref.summary = pref.entry
            bindListPreference(pref)
        }

    }

    override fun onValueChanged(preferenceKey: String?, value: String?, valueName: CharSequence?): Boolean {
        when (preferenceKey) {
            "time_format" -> {
                // value must be a numeric string; there is no catch here, so null or non-numeric
                // text throws.
                val index: Int = value!!.toInt()
                NativeInterface.setDateTimeFormatter(index)
            }
            "distance_units" -> {
                // Each option writes the small and large unit names, their abbreviations and their
                // sizes in meters (1.0 and 1000.0 for metric, 0.9144 and 1609.344 for imperial).
                // It then writes the speed label and distance unit, and last the index that
                // onCreatePreferences reads back. Any index other than 0 or 1 writes nothing.
                when (value!!.toInt()) {
                    0 -> {
                        NativeInterface.setConfigValueS("locale.desc1", "meters", false)
                        NativeInterface.setConfigValueS("locale.abbr1", "m", false)
                        NativeInterface.setConfigValueD("locale.unit1", 1.0, false)
                        NativeInterface.setConfigValueS("locale.desc2", "kilometers", false)
                        NativeInterface.setConfigValueS("locale.abbr2", "km", false)
                        NativeInterface.setConfigValueD("locale.unit2", 1000.0, false)

                        NativeInterface.setConfigValueS("locale.speed", "{km{over}h}", false)
                        NativeInterface.setConfigValueS("units.distance", "km", false)

                        NativeInterface.setConfigValueI("locale.distanceUnitIndex", 0, false)
                    }
                    1 -> {
                        NativeInterface.setConfigValueS("locale.desc1", "yards", false)
                        NativeInterface.setConfigValueS("locale.abbr1", "yd", false)
                        NativeInterface.setConfigValueD("locale.unit1", 0.9144, false)
                        NativeInterface.setConfigValueS("locale.desc2", "miles", false)
                        NativeInterface.setConfigValueS("locale.abbr2", "M", false)
                        NativeInterface.setConfigValueD("locale.unit2", 1609.344, false)

                        NativeInterface.setConfigValueS("locale.speed", "{{over}MPH}", false)
                        NativeInterface.setConfigValueS("units.distance", "miles", false)

                        NativeInterface.setConfigValueI("locale.distanceUnitIndex", 1, false)
                    }
                }
            }
            "language" -> {
                // Selecting the language already in use does nothing, including no restart.
                if (currentLanguage != value) {
                    NativeInterface.setLanguage(value, false, false)
                    
                    // Маппинг формата {xxx} на формат {xx_XX}
                    val fullLanguageCode = LocaleCodes.iso3Codes[value] ?: "en_GB"
                    
                    // Saving to LanguagePrefs
                    val sharedPrefs: SharedPreferences = requireContext().getSharedPreferences("LanguagePrefs", Context.MODE_PRIVATE)
                    val editor: SharedPreferences.Editor = sharedPrefs.edit()
                    // Codes missing from LocaleCodes.iso3Codes are stored as "en_GB".
                    editor.putString("language", fullLanguageCode)
                    // commit writes synchronously, so the language code is stored before the Map
                    // activity is started below.
                    editor.commit()

                    val message = resources.getString(R.string.changing_language)
                    Toast.makeText(activity, message, Toast.LENGTH_LONG).show()

                     // Restart activity
                    val intent = Intent(activity, Map::class.java).apply {
                        // CLEAR_TOP removes any activities above an existing Map instance in the
                        // task, and the reloadLocale extra is passed for Map to act on.
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                        putExtra("reloadLocale", true)
                    }
                    startActivity(intent)

                }
            }
        }

        return true
    }

    companion object {
        /**
         * Maps a language code to a three-letter flag code, then looks up the drawable named flag_
         * followed by that code in lowercase. For example, "RU1" becomes "RUS" and resolves
         * drawable/flag_rus, while codes not listed, such as "RUS" itself, are used as they are.
         * Returns 0 when context is null or no such drawable exists.
         */
        fun getFlagResourceId(id: String?, context: Context?): Int {
            var flagId = id ?: ""
            when (flagId) {
                "ENG" -> flagId = "GBR"
                "LS0" -> flagId = "CZE"
                "LS1" -> flagId = "CZE"
                "LSK" -> flagId = "CZE"
                "RON" -> flagId = "ROU"
                "RU0" -> flagId = "RUS"
                "RU1" -> flagId = "RUS"
                "UA0" -> flagId = "UKR"
                "UA1" -> flagId = "UKR"
                "US0" -> flagId = "USA"
                "US1" -> flagId = "USA"
            }
            val resource = context?.resources ?: return 0
            return resource.getIdentifier("drawable/flag_${flagId.lowercase(Locale.ROOT)}", "drawable", context.packageName)
        }
    }
}
