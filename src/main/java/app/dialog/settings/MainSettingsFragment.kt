/*
 * Builds the top-level settings list and turns a click on any bound entry into a call to the host
 * activity's SettingsNavigationListener with that entry's key. The listener is captured in
 * onAttach, which runs before onCreatePreferences.
 */
package app.dialog.settings

import android.content.Context
import android.os.Bundle
import androidx.preference.Preference
import com.evritro.navigation.huawei.R

class MainSettingsFragment : BasePreferenceFragment() {
    private var navigationListener: SettingsNavigationListener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The host must implement SettingsNavigationListener; otherwise this cast throws
        // ClassCastException when the fragment attaches.
        navigationListener = context as SettingsNavigationListener
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preference_main)
        titleResId = 0

        val augmentedreality = findPreference<Preference>("augmented_reality")
        augmentedreality?.also {
            it.isVisible = "navapp" == "augmented"
            bindClickPreference(it)
        }

        val design = findPreference<Preference>("design")
        design?.also {
            bindClickPreference(it)
        }

        val route = findPreference<Preference>("route")
        route?.also {
            bindClickPreference(it)
        }

        val sound = findPreference<Preference>("sound")
        sound?.also {
            bindClickPreference(it)
        }

        val regional = findPreference<Preference>("regional")
        regional?.also {
            bindClickPreference(it)
        }

        val pois = findPreference<Preference>("pois")
        pois?.also {
            bindClickPreference(it)
        }

        val about = findPreference<Preference>("about_evritro")
        about?.also {
            bindClickPreference(it)
        }
    }

    /**
     * The key is forwarded unchanged, so a click on "route" calls onSettingSelected("route").
     */
    override fun onPreferenceClick(preferenceKey: String) {
        navigationListener?.onSettingSelected(preferenceKey)
    }

    /**
     * RegionalSettingsFragment also uses this interface to request "sound" when voice is clicked.
     */
    interface SettingsNavigationListener {
        fun onSettingSelected(key: String?)
    }

}
