/*
 * Shows an alert dialog holding a message and a progress bar tinted with the primary color.
 * newInstance stores the message in the arguments, onCreateDialog binds the two views and reads it
 * back, and updateProgress later drives the bar through that binding. The fragment is kept across
 * recreation, while the binding is dropped whenever the view is destroyed.
 */
package app.ui

import android.app.Dialog
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.PorterDuff
import android.os.Build
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import app.databinding.LoadingViews
import app.navigation.ui.ListBaseFragment
import com.evritro.navigation.huawei.R

class ProgressDialog : ListBaseFragment() {
    /**
     * Null until onCreateDialog binds the views and null again after onDestroyView, so callers
     * that go through it must expect null.
     */
    @JvmField var binding: LoadingViews? = null

    override fun onDestroyView() {
        super.onDestroyView()
        // Because retainInstance keeps this object alive, clearing the binding here stops it from
        // holding views from a destroyed host.
        binding = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        retainInstance = true
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // missingId tracks the view looked up last: if message exists but progressbar does not,
        // the exception names progressbar. The message falls back to an empty string when there
        // are no arguments or no key. BlendModeColorFilter needs API 29, so older versions use the
        // PorterDuff overload.
        val requireContext = requireContext(); val contextThemeWrapper = ContextThemeWrapper(requireContext, R.style.Theme_Evritro_AlertDialog); val view = LayoutInflater.from(contextThemeWrapper).inflate(R.layout.fragment_progress_dialog, null, false); var missingId = R.id.message; val message = view.findViewById<TextView>(R.id.message); if (message != null) { missingId = R.id.progressbar; val progressbar = view.findViewById<ProgressBar>(R.id.progressbar); if (progressbar != null) { val linearLayout = view as LinearLayout; binding = LoadingViews(linearLayout, message, progressbar); binding?.message?.text = arguments?.getString("message", "") ?: ""; if (Build.VERSION.SDK_INT >= 29) binding?.progressbar?.indeterminateDrawable?.setColorFilter(BlendModeColorFilter(ContextCompat.getColor(contextThemeWrapper, R.color.primary), BlendMode.MULTIPLY)) else binding?.progressbar?.indeterminateDrawable?.setColorFilter(ContextCompat.getColor(contextThemeWrapper, R.color.primary), PorterDuff.Mode.MULTIPLY); val dialog = AlertDialog.Builder(contextThemeWrapper, R.style.Theme_Evritro_AlertDialog).setView(linearLayout).create(); return dialog } }; throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        showsDialog = false
        return super.onCreateView(inflater, container, savedInstanceState)
    }

    /**
     * Does nothing while binding is null. Passing true for indeterminate switches the bar to its
     * tinted indeterminate drawable instead of showing the progress value.
     */
    fun updateProgress(progress: Int, indeterminate: Boolean) {
        binding?.progressbar?.progress = progress
        binding?.progressbar?.isIndeterminate = indeterminate
    }

    companion object {
        @JvmStatic
        fun newInstance(message: String): ProgressDialog {
            val progressDialog = ProgressDialog()
            val bundle = Bundle()
            bundle.putString("message", message)
            progressDialog.arguments = bundle
            return progressDialog
        }
    }
}
