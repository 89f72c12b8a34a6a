/*
 * Drives the splash screen's startup. It builds the native initializer once, runs AppStartupTask
 * on the IO dispatcher, and handles the result back on the calling context. Success resets a
 * startup crash counter in app preferences, while a false result shows one of two exit dialogs,
 * chosen by appReady. A FatalErrorException increments the counter instead, and no dialog is
 * shown.
 */
package app.startup

import android.content.DialogInterface
import app.ui.MessageDialogFragment
import com.evritro.activities.Splash
import com.evritro.common.NativeAppInitializer
import com.evritro.common.exceptions.FatalErrorException
import com.evritro.navigation.huawei.R
import app.navigation.ui.AppStartupTask
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Suppress("AssignedValueIsNeverRead", "FunctionName")
class SplashStartupTask(private val splash: Splash) {

    @JvmName("run")
    suspend operator fun invoke() {
        try {
            with(splash) {
                // Created only when missing, so a repeat run reuses the same initializer along
                // with its service connection.
                if (nativeInitializer == null) {
                    nativeInitializer = NativeAppInitializer(
                        this,
                        viewModel,
                        lifecycle
                    )
                }
                if (
                    withContext(Dispatchers.IO) {
                        AppStartupTask(nativeInitializer!!)()
                    }
                ) {
                    // commit writes synchronously, so the reset is on disk before this method goes
                    // on.
                    appPreferences.edit().putInt("startupCrashCounter", 0).commit()
                } else {
                    // A null appReady selects the device-identification dialog; any other value
                    // selects the corrupted-package dialog, and the positive button of either
                    // dialog calls exitApp.
                    if (viewModel.appReady.value == null) {
                        val deviceIDDialog = MessageDialogFragment.newMessageDialog(
                            getString(R.string.Cannot_identify_device__Your_device_may_be_not_compatible_),
                            2
                        )
                        deviceIDDialog.positiveListener =
                            DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int -> exitApp() }
                        deviceIDDialog.show(supportFragmentManager, "messageBox")
                    } else {
                        val messageFileNotFoundDialog = MessageDialogFragment.newMessageDialog(
                            (getString(R.string.Installation_package_is_corrupted__You_may_need_to_reinstall_the_application_)),
                            2
                        )
                        messageFileNotFoundDialog.positiveListener =
                            DialogInterface.OnClickListener { dialogInterface: DialogInterface?, i: Int -> exitApp() }
                        messageFileNotFoundDialog.show(supportFragmentManager, "messageBox")
                    }
                }
            }
        } catch (e: FatalErrorException) {
            // Reads the current counter, defaulting to 0, and commits it plus one.
            splash.appPreferences.edit()
                .putInt("startupCrashCounter", splash.appPreferences.getInt("startupCrashCounter", 0) + 1)
                .commit()
        }
    }
}
