/*
 * Shows an alert dialog whose seek bar edits the native config value
 * vehicle.electric.battery_level. The bar starts at the stored value, and each user drag writes
 * the new value back at once and refreshes the percentage label. The optimize button writes the
 * user config file and then calls optimizeCallback, the other button calls only cancelCallback,
 * and both then dismiss.
 */
package app.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.app.AlertDialog
import androidx.databinding.DataBindingUtil
import app.databinding.SeekBarItemBinding
import app.navigation.ui.ListBaseFragment
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R

class BatteryRouteDialog : ListBaseFragment() {
    private var binding: SeekBarItemBinding? = null
    /**
     * Set by the caller before the dialog is used; when null, the optimize button still writes the
     * config file and dismisses.
     */
    var optimizeCallback: (() -> Unit)? = null
    var cancelCallback: (() -> Unit)? = null
    private var contentView: View? = null

    companion object {
        const val DEFAULT_PROGRESS: Int = 0
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The stored value goes through setBatteryLevel once, and the progress is set before the
        // listener is attached, so this setup does not reach onProgressChanged. After that, the
        // fromUser check lets only drags write the value.
        val requireContext = requireContext(); val contextThemeWrapper = ContextThemeWrapper(requireContext, R.style.Theme_Evritro_AlertDialog); binding = DataBindingUtil.inflate<SeekBarItemBinding>(LayoutInflater.from(contextThemeWrapper), R.layout.battery_route_optimize, null, false); contentView = binding?.root; val batteryLevel = NativeInterface.getConfigValueI("vehicle.electric.battery_level"); setBatteryLevel(batteryLevel); binding?.seekBar?.progress = batteryLevel; binding?.seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) setBatteryLevel(progress)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}
            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        }); val show = AlertDialog.Builder(contextThemeWrapper, R.style.Theme_Evritro_AlertDialog).setTitle(resources.getString(R.string.Battery_range_optimization)).setView(contentView).setPositiveButton(R.string.Optimize, ButtonListener(0, this)).setNegativeButton(resources.getString(R.string.Dont_optimize), ButtonListener(1, this)).create()

        return show
    }

    /**
     * With 80 the label reads "80 %" and 80 is passed to setConfigValueI under the same key that
     * onCreateDialog reads.
     */
    fun setBatteryLevel(batteryLevel: Int) {
        binding?.label?.text = "$batteryLevel %"
        NativeInterface.setConfigValueI("vehicle.electric.battery_level", batteryLevel, false)
    }

    // which: 0 = optimize button, 1 = don't optimize button
    class ButtonListener(private val which: Int, private val owner: Any) : DialogInterface.OnClickListener {
        /**
         * Branches on the code given at construction and ignores the which parameter the dialog
         * passes in; 0 and 1 match the positive and negative buttons wired in onCreateDialog.
         */
        override fun onClick(dialog: DialogInterface, which: Int) {
            when (this.which) {
                0 -> {
                    // The file is written before optimizeCallback runs. The cancel branch never
                    // writes it, although drags have already passed through setConfigValueI.
                    NativeInterface.writeUserConfigFile()
                    (owner as BatteryRouteDialog).optimizeCallback?.invoke()
                    (owner as BatteryRouteDialog).dismiss()
                }

                1 -> {
                    (owner as BatteryRouteDialog).cancelCallback?.invoke()
                    (owner as BatteryRouteDialog).dismiss()
                }

                else -> throw NullPointerException()
            }
        }
    }
}
