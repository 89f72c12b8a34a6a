package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.FileUtils
import app.databinding.RouteAvoidBinding
import app.navigation.ui.ListBaseFragment
import app.install.AppContextHolder
import com.evritro.navigation.huawei.R
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AppRestoreDialog: ListBaseFragment() {
    private var binding: RouteAvoidBinding? = null
    private lateinit var dialogView: View
    
    var onCancelled: (() -> Unit)? = null
    var onApplied: (() -> Unit)? = null
    
    companion object {
        const val ZERO_FLAG = 0x0
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        // The positive button is wired here so the dialog stays open while the restore runs
        (dialog as AlertDialog?)?.apply {
            // The buttons exist only once the dialog has been shown, so this listener is attached
            // here rather than in onCreateDialog; replacing the listener on the fetched button
            // also stops the default dismiss on click.
            getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener {
                // Work starts on the main thread so the progress dialog can be shown, and only the
                // file and preference work moves to the IO dispatcher.
                CoroutineScope(Dispatchers.Main).launch {
                    val progress = ProgressDialog.newInstance(getString(R.string.Restoring))
                    progress.show(parentFragmentManager, "progress")

                    // The four checkbox states are read before switching threads; if binding is
                    // already null, each reads as false and the matching step is skipped.
                    val resetMaps = binding?.avoidFerries?.isChecked ?: false
                    val wipePrefs = binding?.avoidToll?.isChecked ?: false
                    val resetProfiles = binding?.avoidHighways?.isChecked ?: false
                    val resetProducts = binding?.avoidLocal?.isChecked ?: false
                    // File and directory names below are appended straight onto this path, with no
                    // separator inserted between them.
                    val mDataDir = AppContextHolder.getFilesPath(this@AppRestoreDialog.context)

                    // The four blocks are independent, so any combination of boxes can be ticked;
                    // all checked steps finish before the delay below begins.
                    withContext(Dispatchers.IO) {
                    if (resetMaps) {
                        val sep = File.separator
                        FileUtils.delete(File("${mDataDir}install.zip.installed"))
                        FileUtils.delete(File("${mDataDir}install.zip.installed.tmp"))
                        FileUtils.delete(File("${mDataDir}config"))
                        FileUtils.delete(File("${mDataDir}user${sep}cache"))
                        FileUtils.delete(File("${mDataDir}user${sep}fcd_logs"))
                        FileUtils.delete(File("${mDataDir}user${sep}products"))
                        FileUtils.delete(File("${mDataDir}user${sep}traffic_info.db"))
                        FileUtils.delete(File("${mDataDir}user${sep}traffic_cameras.db"))
                        FileUtils.delete(File("${mDataDir}user${sep}live_static.db"))
                        FileUtils.delete(File("${mDataDir}user${sep}live_dynamic.db"))
                        FileUtils.delete(File("${mDataDir}user${sep}dynamic.db"))
                    }

                    if (wipePrefs) {
                        val sep = File.separator
                        FileUtils.delete(File("${mDataDir}user${sep}user_new_items.txt"))
                        // Mode 0 is private mode, and commit() writes synchronously, which is
                        // acceptable here because this block runs on the IO thread.
                        this@AppRestoreDialog.context?.getSharedPreferences("AppPrefs", 0)?.edit()?.clear()?.commit()
                        this@AppRestoreDialog.context?.getSharedPreferences("TargetSearchPrefs", 0)?.edit()?.clear()?.commit()
                        this@AppRestoreDialog.context?.getSharedPreferences("LanguagePrefs", 0)?.edit()?.clear()?.commit()
                        this@AppRestoreDialog.context?.getSharedPreferences("AccountPreference", 0)?.edit()?.clear()?.commit()
                        this@AppRestoreDialog.context?.getSharedPreferences("wp_tmp_storage", 0)?.edit()?.clear()?.commit()
                        this@AppRestoreDialog.context?.getSharedPreferences("sim_tmp_storage", 0)?.edit()?.clear()?.commit()
                    }

                    if (resetProfiles) {
                        val sep = File.separator
                        FileUtils.delete(File("${mDataDir}user${sep}profiles.db"))
                    }

                    if (resetProducts) {
                        val sep = File.separator
                        FileUtils.delete(File("${mDataDir}user${sep}products.db"))
                        FileUtils.delete(File("${mDataDir}data${sep}voice"))
                        FileUtils.delete(File("${mDataDir}maps_data"))
                    }
                    }

                    // This keeps the progress dialog on screen for three seconds after the
                    // deletions, even when every step was skipped.
                    delay(3000)
                    // Dismissing a fragment after its state is saved throws, so both dialogs stay
                    // open in that case.
                    if (!isStateSaved) {
                        progress.dismiss()
                        this@AppRestoreDialog.dismiss()
                    }

                    // This runs whether or not the dialogs were dismissed above.
                    onApplied?.invoke()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A retained instance keeps the onCancelled and onApplied callbacks across configuration
        // changes, because they are plain fields and are not saved in the bundle.
        setRetainInstance(true)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val ctx: Context = ContextThemeWrapper(requireContext(), R.style.Theme_Evritro_AlertDialog)
        val inflater = LayoutInflater.from(ctx)
        dialogView = inflater.inflate(R.layout.fragment_app_restore_dialog, null, false)
        // The same binding is read later by the positive-button handler in onResume, and
        // onDestroyView clears it.
        binding = RouteAvoidBinding.bind(dialogView)

        // If the argument is missing, the label is set to empty text.
        val mLabel = arguments?.getString("argMessage") ?: ""
        binding?.label?.setText(mLabel)

        // Together with setCancelable(false) below, this means back presses and outside taps do
        // nothing, so the only ways to close the dialog are the two buttons.
        isCancelable = false

        val builder = AlertDialog.Builder(ctx, R.style.Theme_Evritro_AlertDialog)
        builder.setTitle(R.string.Factory_settings)
        builder.setView(dialogView)

        // A null listener here is needed so that onResume can attach the real handler to this
        // button.
        builder.setPositiveButton(R.string.Apply, null)

        // The negative button keeps its default dismiss and runs onCancelled before that dismiss.
        builder.setNegativeButton(R.string.Cancel) { _, _ ->
            onCancelled?.invoke()
        }

        builder.setCancelable(false)

        return builder.create()

    }
}
