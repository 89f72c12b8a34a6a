/*
 * Runs the app's startup sequence. It identifies the device, loads the native layer, passes
 * package, device and display details to it, and binds an external service by explicit class name.
 * When the app is not yet initialized, it also starts the native app and text-to-speech. On
 * success it launches a main-thread coroutine that settles UI and voice language, night mode,
 * temporary storage, version migrations and feature flags, then posts Initialized. The splash view
 * model carries progress: appReady tells the caller why startup failed, and state moves from
 * Running to Initialized or Error. The Boolean result says whether startup got far enough to
 * launch that coroutine, not whether the coroutine has finished.
 */
package app.navigation.ui

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Point
import android.os.Build
import android.speech.tts.TextToSpeech
import android.util.TypedValue
import androidx.appcompat.app.AppCompatDelegate
import app.install.AppContextHolder
import app.audio.BluetoothAudioRouter
import app.navigation.ui.features.Feature
import app.navigation.ui.features.FeatureFlags
import app.navigation.ui.LocationProvider
import app.viewmodel.AppStateHolder
import com.evritro.activities.AppInstaller
import com.evritro.common.NativeAppInitializer
import com.evritro.interfaces.NativeInterface
import com.evritro.interfaces.NativeSerialCodes
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date
import java.util.Locale

/**
 * Holds only the initializer; each run reads and writes the initializer's context, view model,
 * prefs, scope and serviceConnection.
 */
class AppStartupTask(
        private val initializer: NativeAppInitializer
    ) {
    /**
     * SplashStartupTask calls this on the IO dispatcher, so view-model updates use postValue and
     * UI work is moved into a coroutine on Dispatchers.Main.
     */
    @Suppress("DEPRECATION")
    suspend operator fun invoke(): Boolean {
        val appCtx = initializer.context.applicationContext
        // Wraps the context with the locale saved in LanguagePrefs before anything reads
        // AppContextHolder.context, so the files-path and device ID lookups below use the wrapped
        // context.
        AppContextHolder.context = LocaleContextWrapper.wrap(appCtx)
        val splashViewModel = initializer.viewModel
        splashViewModel.installedVersion = AppInstaller.readInstalledVersion(AppContextHolder.getFilesPath(AppContextHolder.context))
        splashViewModel.state.postValue(AppStateHolder.InstallState.Running)

        NativeSerialCodes.deviceId = AppContextHolder.getDeviceId(AppContextHolder.context)
        // An empty device ID stops startup and posts null to appReady; the splash screen uses null
        // to tell this case apart from a native load failure, which posts false.
        if ("" == NativeSerialCodes.deviceId) {
            // the device cannot be identified
            splashViewModel.appReady.postValue(null)
            return false
        }
        // Native loading is attempted only while appReady has no value, so a run after an earlier
        // success skips it.
        if (splashViewModel.appReady.value == null) {
            // If any of the three linkage or initialization errors is thrown by these first native
            // calls, false is posted and startup stops without posting an Error state.
            try {
                NativeInterface.getAppState()
                NativeSerialCodes.setDeviceID(NativeSerialCodes.deviceId)
                splashViewModel.appReady.postValue(true)
            } catch (e: UnsatisfiedLinkError) {
                splashViewModel.appReady.postValue(false)
                return false
            } catch (e: ExceptionInInitializerError) {
                splashViewModel.appReady.postValue(false)
                return false
            } catch (e: NoClassDefFoundError) {
                splashViewModel.appReady.postValue(false)
                return false
            }
        }
        val packageName = appCtx.packageName
        val info = AppContextHolder.getPackageInfo(initializer.context)
        // longVersionCode exists only from API 28; toInt keeps its low 32 bits, which are the
        // plain versionCode without the major part.
        val version = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) info.longVersionCode.toInt() else info.versionCode
        NativeInterface.setAppInfo(packageName, version, "")

        // bindService with BIND_AUTO_CREATE creates the service if needed; the !! below relies on
        // the connection having been assigned on this line.
        initializer.serviceConnection = ServiceBinder(initializer, packageName, version)
        val intent = Intent()
        intent.setClassName("com.evritro.specializer", "com.evritro.specializer.service.ProjectSpecializerService")
        initializer.context.bindService(intent, initializer.serviceConnection!!, Context.BIND_AUTO_CREATE)

        val screenSize: String
        // On API 30+, the display's real size is used, and the Point stays 0x0 if the context has
        // no display; older versions use displayMetrics instead, e.g. "1080x2400".
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val size = Point()
            initializer.context.display?.getRealSize(size)
            screenSize = size.x.toString() + "x" + size.y.toString()
        } else {
            val metrics = initializer.context.resources.displayMetrics
            screenSize = metrics.widthPixels.toString() + "x" + metrics.heightPixels
        }
        // without a country no regional suffix is used
        val locale = Locale.getDefault()
        // Example: language en with country GB gives en_GB; a locale without a country gives just
        // en.
        val language =if (locale.country.isEmpty()) java.lang.String.format("%s", locale.language) else java.lang.String.format("%s_%s", locale.language, locale.country)
        // The two token preferences are sent as empty strings when they were never stored.
        NativeInterface.setDeviceInfo(
            AppContextHolder.getDeviceName(), android.os.Build.VERSION.RELEASE, screenSize, initializer.prefs.getString("firebaseIdToken", ""),
            "", language, initializer.prefs.getString("huaweiIdToken", ""), Build.SUPPORTED_ABIS)
        val resources = initializer.context.resources
        // Converting 100 dp to pixels and dividing by 100 gives the density factor, e.g. 275 px /
        // 100 = 2.75.
        NativeInterface.setDisplayDensityRatio(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100.0f, resources.displayMetrics) / 100.0f)

        // previousContext is already locale-wrapped from the start, so the wrap below nests a
        // second wrapper around it.
        val previousContext = AppContextHolder.context
        val started: Boolean
        // When the app is already initialized, native init and TTS setup are skipped and startup
        // counts as started.
        if (!AppContextHolder.isInitialized()) {
            AppContextHolder.context = LocaleContextWrapper.wrap(previousContext)
            val versionName = AppContextHolder.readVersionName(previousContext)
            // An empty version name is the only path that posts Error.
            if (versionName == "") {
                started = false
            } else {
                NativeInterface.initApp(versionName)
                val speechManager = AppContextHolder.textToSpeechManager
                // speechManager is both the owner of the TextToSpeech engine and its init
                // listener; the engine finishes initializing asynchronously.
                speechManager.tts = TextToSpeech(AppContextHolder.context, speechManager)
                speechManager.applyAudioAttributes()
                started = true
            }
        } else {
            started = true
        }
        // The coroutine runs after this method has already returned true, so callers see success
        // before Initialized is posted.
        if (started) {
            initializer.scope.launch(Dispatchers.Main) {
                val context = initializer.context
                val sharedPref = context.getSharedPreferences("LanguagePrefs", Context.MODE_PRIVATE)
                // The saved language drives the native UI language; when none is saved, the
                // current configuration locale is used instead.
                var language = sharedPref.getString("language", "")
                when {
                    language != null -> {
                       language = if (language.isEmpty()) {
                            val configuration: Configuration = context.resources.configuration
                            val currentLocale: Locale = when {
                                android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N -> configuration.locales.get(0)
                                else -> {
                                    @Suppress("DEPRECATION")
                                    configuration.locale
                                }
                            }
                            LocaleCodes.toLanguageCode(currentLocale)
                        } else {
                            // stored as language[_country[_variant]]
                            val langCountry = language.split("_".toRegex()).toTypedArray()
                           val locale = when (langCountry.size) {
                               1 -> Locale(langCountry[0])
                               2 -> Locale(langCountry[0], langCountry[1])
                               3 -> Locale(langCountry[0], langCountry[1], langCountry[2])
                               else -> null
                            }
                            if (locale != null) LocaleCodes.toLanguageCode(locale) else "ENG" //use default
                        }
                        // Writes back the iso3Codes entry for the resolved code, or en_GB when
                        // there is none, then rewraps the app context, since wrap rereads this
                        // preference.
                        sharedPref.edit().putString("language", LocaleCodes.iso3Codes[language] ?: "en_GB").apply()
                        NativeInterface.setLanguage(language, false, false)
                        AppContextHolder.context = LocaleContextWrapper.wrap(context.applicationContext)
                    }
                }
                // The saved voice language is kept only if some voice entry's description.extra
                // equals it; otherwise, or when there is no voice list, the default voice for the
                // UI language is set.
                var value = NativeInterface.getConfigValueS("language.voice")
                val vLanguages = NativeInterface.getVoiceLanguages(false)
                when {
                    vLanguages != null -> {
                        var valid = false
                        for (aValue in vLanguages) {
                            if (aValue.description.extra == value) {
                                valid = true
                                break
                            }
                        }
                        if (!valid) {
                            NativeInterface.setLanguage(NativeInterface.getDefaultLanguage(language, true), false, true)
                        }
                    }
                    else -> {
                        NativeInterface.setLanguage(NativeInterface.getDefaultLanguage(language, true), false, true)
                    }
                }
                when {
                    // The auto theme passes 0; otherwise 2 is passed when themeTime is night and 1
                    // for any other value.
                    NativeInterface.getConfigValueB("themeTime.auto") -> {
                        AppCompatDelegate.setDefaultNightMode(0)
                    }
                    else -> {
                        value = NativeInterface.getConfigValueS("themeTime")
                        AppCompatDelegate.setDefaultNightMode(if ("night" == value) 2 else 1)
                    }
                }
                // wp_tmp_storage and sim_tmp_storage are cleared unless the user wants a current
                // target and one is set.
                if (!NativeInterface.getConfigValueB("currentTarget.userWants") || "" == NativeInterface.getConfigValueS("currentTarget")) {
                    context.getSharedPreferences("wp_tmp_storage", Context.MODE_PRIVATE).edit().clear().apply()
                    context.getSharedPreferences("sim_tmp_storage", Context.MODE_PRIVATE).edit().clear().apply()
                }
                // Overwritten on every start, so a saved false never survives a launch.
                initializer.prefs.edit().putBoolean("downloadUsingWifiOnly", true).apply()
                BluetoothAudioRouter.getInstance().onBluetoothConnected()
                LocationProvider.initialize()
                NativeSerialCodes.provenByUI()
                NativeSerialCodes.submitDate(Date())
                val installedVersion = initializer.viewModel.installedVersion
                if (installedVersion != null) {
                    // Only the last three digits of the installed code are compared. Example:
                    // 12379 gives 379, which is below 380, 387 and 442, so all three migrations
                    // run before migrateUserConfig(379); 12400 runs only the last one.
                    val oldVersion = installedVersion.versionCode % 1000
                    if (oldVersion < 380) {
                        NativeInterface.migrateProfileFavoriteTargets()
                    }
                    if (oldVersion < 387) {
                        NativeInterface.migrateAvoidLocalRoads()
                    }
                    if (oldVersion < 442) {
                        NativeInterface.migrateLocalRoadClasses()
                    }
                    NativeInterface.migrateUserConfig(oldVersion)
                }
                // PREMIUM is set only when the app is initialized; otherwise it keeps its earlier
                // value.
                if (AppContextHolder.isInitialized()) {
                    FeatureFlags.flags[Feature.PREMIUM] = NativeSerialCodes.isActivated() && !NativeSerialCodes.isTimebomb()
                }
                FeatureFlags.flags[Feature.JOURNEY_PLANNER] = true
                FeatureFlags.flags[Feature.HEAD_UP_DISPLAY] = false
                FeatureFlags.flags[Feature.DASHCAM] = false
                FeatureFlags.flags[Feature.E_MOBILITY] = true
                FeatureFlags.flags[Feature.CAR_CONNECTIVITY] = true
                FeatureFlags.flags[Feature.NAVIGATION_CONTROL] = true

                // Posted after the migrations and flags, so observers of Initialized find them
                // done.
                initializer.viewModel.state.postValue(AppStateHolder.InstallState.Initialized)
            }
            return true
        }
        // Reached only when the version name was empty.
        initializer.viewModel.state.postValue(AppStateHolder.InstallState.Error)
        return false
    }
}
