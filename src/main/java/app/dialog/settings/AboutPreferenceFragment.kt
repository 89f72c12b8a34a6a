package app.dialog.settings

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.os.Build
import android.os.Bundle
import androidx.preference.Preference
import app.ui.LicenceDialog
import app.ui.RateAppDialog
import app.install.AppContextHolder
import com.evritro.common.productmanager.PromoNotifierService
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class AboutPreferenceFragment : BasePreferenceFragment() {
    var copyrightYear = ""

    /**
     * Targets of the about_web and about_support clicks; the mail address is wrapped in a mailto
     * URI before use.
     */
    val websiteUrl = "http://www.navigator.example"
    val supportEmail = "support@navigator.example"
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        addPreferencesFromResource(R.xml.preference_about)
        // Read by the base class in onActivityCreated to set the activity subtitle.
        titleResId = R.string.About_Evritro
        // Formats the current date as its four-digit year only; if formatting throws
        // IllegalArgumentException, a fixed year string is used instead.
        copyrightYear = try {
            SimpleDateFormat("yyyy", Locale.getDefault()).format(Date())
        } catch (e: IllegalArgumentException) {
            "2019"
        }
        var gitHash: String?
        var versionCode: Long
        // Each findPreference returns null when the XML has no such key, so every block below is
        // skipped silently in that case.
        val pref = findPreference<Preference>("sw_version")
        if (pref != null) {
            if (context != null) {
                val pInfo: PackageInfo = AppContextHolder.getPackageInfo(requireContext())!!
                // longVersionCode exists only from API 28 on; older devices use the int
                // versionCode widened to Long.
                versionCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    pInfo.longVersionCode
                } else {
                    pInfo.versionCode.toLong()
                }
                // The summary is versionName followed by the code in parentheses, e.g. name 1.2
                // with code 57 gives "1.2 (57)".
                gitHash = String.format(Locale.getDefault(), "%s (%d)", pInfo.versionName, versionCode)
                pref.summary = gitHash
            } else {
                // Without an attached context, a fixed version name and code are shown in the same
                // format.
                gitHash = String.format(Locale.getDefault(), "%s (%d)", "6.4.3", 480)
                pref.summary = gitHash
            }
        }
        val hwId = findPreference<Preference>("hw_id")
        if (hwId != null) {
            // The device identifier from AppContextHolder is shown as-is as the summary.
            val uuid: String = AppContextHolder.getDeviceId(
                requireContext()
            )
            hwId.summary = uuid
        }
        val map = findPreference<Preference>("about_map")
        if (map != null) {
            // The map summary is found in two steps: read the current map id from dbman.data.map,
            // then build the key dbman.data.list.<id>. Only if that key exists is its value passed
            // through parseGettext and shown.
            if (NativeInterface.configKeyExists("dbman.data.list." + NativeInterface.getConfigValueS("dbman.data.map"))
            ) {
                map.summary = NativeInterface.parseGettext(NativeInterface.getConfigValueS("dbman.data.list." + NativeInterface.getConfigValueS("dbman.data.map")))
            }
        }
        // These items only need click routing; what each click does is decided in
        // onPreferenceClick below.
        val rateApp = findPreference<Preference>("rate_app")
        if (rateApp != null) {
            bindClickPreference(rateApp)
        }
        val aboutWebs = findPreference<Preference>("about_web")
        if (aboutWebs != null) {
            bindClickPreference(aboutWebs)
        }
        val aboutSupport = findPreference<Preference>("about_support")
        if (aboutSupport != null) {
            bindClickPreference(aboutSupport)
        }
        val itemManual = findPreference<Preference>("about_evritro_manual")
        if (itemManual != null) {
            bindClickPreference(itemManual)
        }
        val copyright = findPreference<Preference>("copyright")
        if (copyright != null) {
            copyright.summary = String.format(getString(R.string.Copyright_Evritro), copyrightYear)
        }
        val itemLicence = findPreference<Preference>("about_licence")
        if (itemLicence != null) {
            bindClickPreference(itemLicence)
        }
        val eulaLicence = findPreference<Preference>("about_eula")
        if (eulaLicence != null) {
            bindClickPreference(eulaLicence)
        }
        val factorySettings = findPreference<Preference>("factory_settings")
        if (factorySettings != null) {
            bindClickPreference(factorySettings)
        }
    }

    @SuppressLint("ApplySharedPref")
    override fun onPreferenceClick(preferenceKey: String) {
        // Shared by the link branches; each branch assigns it before use.
        var intent: Intent?
        when (preferenceKey) {
            "factory_settings" -> {
                // Set the startup counter to 1k, wait for it to be committed (synchronous disk write)
                preferences.edit().putInt("startupCrashCounter", 1000).commit()
                // The counter is committed synchronously first so it is on disk before the process
                // is killed at the end of this branch.
                val it = context!!
                NativeInterface.ftsDestroy()
                // Stop the service
                val notifierService = Intent(it, PromoNotifierService::class.java)
                it.stopService(notifierService)

                // Start it again
                val restartIntent: Intent? = it.packageManager.getLaunchIntentForPackage(it.packageName)
                restartIntent!!.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                it.startActivity(restartIntent)

                // Kill current process
                NativeInterface.saveLastLocation()
                NativeInterface.writeUserConfigFile()
                android.os.Process.killProcess(android.os.Process.myPid())
            }
            "about_support" -> {
                // A mailto URI lets mail clients handle the ACTION_VIEW intent.
                val supportUri = "mailto:$supportEmail"
                intent = Intent(Intent.ACTION_VIEW, Uri.parse(supportUri))
                intent!!.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                val activity: Activity? = requireActivity()
                // resolveActivity returns null when no installed app handles the intent; the click
                // then does nothing instead of startActivity throwing ActivityNotFoundException.
                if (intent!!.resolveActivity(activity!!.packageManager) != null) {
                    startActivity(intent)
                }
            }
            "rate_app" -> RateAppDialog().show(childFragmentManager, "RateAppDialog")
            "about_web" -> {
                intent = Intent(Intent.ACTION_VIEW, Uri.parse(websiteUrl))
                intent!!.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                val activity: Activity? = requireActivity()
                if (intent!!.resolveActivity(activity!!.packageManager) != null) {
                    startActivity(intent)
                }
            }
            "about_licence" -> {
                // The licence and EULA branches both hand a title and body text to LicenceDialog
                // under the "title" and "licenceText" argument keys.
                val title = getString(R.string.Licence_agreement)
                val copyrightText = getString(R.string.copyright_text)
                val licenceDialog = LicenceDialog()
                val args = Bundle()
                args.putString("title", title)
                args.putString("licenceText", copyrightText)
                licenceDialog.arguments = args
                licenceDialog.show(requireActivity().supportFragmentManager, null)
            }
            "about_eula" -> {
                val title = getString(R.string.EULA)
                val eulaText = String.format(getString(R.string.eula_dlouhy_text), copyrightYear)
                val licenceDialog = LicenceDialog()
                val args = Bundle()
                args.putString("title", title)
                args.putString("licenceText", eulaText)
                licenceDialog.arguments = args
                licenceDialog.show(requireActivity().supportFragmentManager, null)
            }
            "about_evritro_manual" -> {
                // The manual link is chosen from the language config value. CZE and SVK share one
                // link, DEU has its own, and any other value gets the general link.
                val language = NativeInterface.getConfigValueS("language")
                val uri: String = when (language) {
                    "CZE" -> "https://navigator-cz.example/cs/podpora/manualy/routedownload/android-manual"
                    "DEU" -> "https://navigator-cz.example/cs/podpora/manualy/routedownload/android-manual-de"
                    "SVK" -> "https://navigator-cz.example/cs/podpora/manualy/routedownload/android-manual"
                    else -> "https://navigator-cz.example/cs/navigator-manual/routedownload"
                }
                intent = Intent(Intent.ACTION_VIEW, Uri.parse(uri))
                intent!!.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                val activity: Activity? = requireActivity()
                if (intent!!.resolveActivity(activity!!.packageManager) != null) {
                    startActivity(intent)
                }
            }
        }
    }
}
