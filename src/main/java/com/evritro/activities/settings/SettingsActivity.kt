/*
 * Hosts the settings screens. A MainSettingsFragment sits in main_frame, and a detail preference
 * fragment is picked by category string. In dual-pane mode the detail goes into second_frame;
 * otherwise it replaces the list in main_frame. The last category and the pane mode are saved. If
 * the pane mode differs on recreation, the back stack and all fragments are cleared and rebuilt.
 * The main fragment reports choices through onSettingSelected, which also runs after each fresh
 * build to reopen the saved category.
 */
package com.evritro.activities.settings

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentManager
import app.dialog.settings.AboutPreferenceFragment
import app.dialog.settings.BasePreferenceFragment
import app.dialog.settings.BlankSettingsFragment
import app.dialog.settings.DesignSettingsFragment
import app.dialog.settings.ElectricSettingsFragment
import app.dialog.settings.InfoPanelSettingsFragment
import app.dialog.settings.MainSettingsFragment
import app.dialog.settings.PoiSettingsFragment
import app.dialog.settings.RegionalSettingsFragment
import app.dialog.settings.RouteSettingsFragment
import app.dialog.settings.SoundSettingsFragment
import app.dialog.settings.TruckSettingsFragment
import app.navigation.ui.AdapterException
import com.evritro.common.ToolbarActivityWrapper
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R

class SettingsActivity : ToolbarActivityWrapper(), MainSettingsFragment.SettingsNavigationListener {

    private lateinit var fragmentSettingsMain: MainSettingsFragment
    /**
     * The last chosen category. It starts as an empty string and can become null when restored
     * from saved state.
     */
    private var category: String? = ""

    @SuppressLint("MissingSuperCall")
    public override fun onCreate(savedInstance: Bundle?) {
        try {
            initActivity(savedInstance)
        } catch (ex: AdapterException) {
            return
        }
        setContentView(R.layout.settings_activity)
        setTitle(R.string.Settings)
        if (savedInstance != null) {
            category = savedInstance.getString("category")
        }

        // Compares the pane mode saved before recreation with the current one. A first start uses
        // the current mode, so no rebuild happens.
        val isMultipane =
            if (savedInstance != null) savedInstance.getBoolean("multipane") else isDualPane
        val reconstruct = isMultipane != isDualPane
        if (reconstruct) {
            if (supportFragmentManager.backStackEntryCount > 0)
                supportFragmentManager.popBackStack(
                    null, FragmentManager.POP_BACK_STACK_INCLUSIVE
                )
            // Removes each fragment in its own transaction. executePendingTransactions then runs
            // them at once, so the lookup below cannot find and reuse the old main fragment.
            supportFragmentManager.fragments.forEach {
                supportFragmentManager.beginTransaction().remove(it).commit()
            }
            supportFragmentManager.executePendingTransactions()
        }

        fragmentSettingsMain =
            supportFragmentManager.findFragmentByTag("tagFragmentSettingsMain") as MainSettingsFragment? ?: MainSettingsFragment()

        // Fragments are added only on a first start or a rebuild; otherwise the FragmentManager
        // has already restored them.
        if (savedInstance === null || reconstruct) {
            supportFragmentManager.beginTransaction().apply {
                replace(R.id.main_frame, fragmentSettingsMain, "tagFragmentSettingsMain")
                commit()
            }
            onSettingSelected(category)
        }
        // Volume keys adjust the audio stream type named in the native voice config.
        volumeControlStream=NativeInterface.getConfigValueI("voice.config.bluetooth.android.audioStreamType")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString("category", category)
        outState.putBoolean("multipane", isDualPane)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Results with request code 1234 are not passed on to super; all other results are.
        if (requestCode != 1234) super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * In dual pane an empty category becomes "design", so the detail pane is not left blank; a
     * null category shows nothing. For example, "" in dual pane gives "design", singlePane is
     * true, and second_frame is replaced with no back entry. "route" in single pane replaces
     * main_frame with a back entry, so Back returns to the list.
     */
    override fun onSettingSelected(category: String?) {
        this.category = category
        var preferenceCategory = category
        if (preferenceCategory != null && preferenceCategory.isEmpty() && isDualPane) {
            preferenceCategory = "design"
        }
        // in dual pane these categories replace the detail pane without a back stack entry
        val singlePane = when (preferenceCategory) {
            "design", "about_evritro", "regional", "pois", "route", "sound" -> true
            else -> false
        } && isDualPane
        // The category string is also the fragment tag, so an existing detail fragment is reused
        // rather than created again.
        var detailFragment =
            supportFragmentManager.findFragmentByTag(preferenceCategory) as BasePreferenceFragment?
        if (detailFragment == null) {
            detailFragment = when (preferenceCategory) {
                "design" -> DesignSettingsFragment()
                "pois" -> PoiSettingsFragment()
                "route" -> RouteSettingsFragment()
                "regional" -> RegionalSettingsFragment()
                "ev_mode" -> ElectricSettingsFragment()
                "truck_mode" -> TruckSettingsFragment()
                "info_panel" -> InfoPanelSettingsFragment()
                "sound" -> SoundSettingsFragment()
                "augmented_reality" -> BlankSettingsFragment()
                "about_evritro"-> AboutPreferenceFragment()
                else -> null
            }
        }
        // Detail fragments get this activity as their callbacks, so they can report further
        // navigation.
        detailFragment?.let {
            it.callbacks = this@SettingsActivity
            supportFragmentManager.beginTransaction().apply {
                replace(if (isDualPane) R.id.second_frame else R.id.main_frame, it, preferenceCategory)
                if (!singlePane) addToBackStack(null)
                commit()
            }
        }
    }

    /**
     * Read from resources on every access, so it follows the current configuration.
     */
    val isDualPane
        get() =
            resources.getBoolean(R.bool.pref_prefer_dual_pane)
}
