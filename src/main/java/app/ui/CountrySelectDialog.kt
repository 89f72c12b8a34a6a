/*
 * Shows the first country name for a map identifier and three route-avoidance switches (tolls,
 * local roads, ferries), and reports their state to a listener. newInstance stores the identifier
 * and initial states as arguments; onViewCreated reads saved state first, then arguments, and
 * fills the switches. Every switch change goes through CheckChangeListener to sendSelection, which
 * rebuilds the state from all three switches, keeps it in checkedStates and passes it on. The
 * binding is created in onCreateDialog or onCreateView, and onCreateView reuses one that already
 * exists.
 */
package app.ui

import android.app.Dialog
import android.content.Context
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import app.databinding.CountryViewPageBinding
import app.navigation.ui.ListBaseFragment
import com.evritro.common.ParcelableSparseBooleanArray
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R
import androidx.appcompat.app.AlertDialog

class CountrySelectDialog : ListBaseFragment() {

    /**
     * Used for the native country-name lookup and echoed back to the listener; becomes null if a
     * restored bundle lacks the key.
     */
    private var mapIdentifier: String? = ""

    private var binding: CountryViewPageBinding? = null
    /**
     * Switch states live under keys 2, 3 and 4, not 0 to 2; a null array leaves every switch
     * unchecked.
     */
    private var checkedStates: ParcelableSparseBooleanArray? = ParcelableSparseBooleanArray(3)

    /**
     * Set by the caller and cleared in onDestroy; a newly created instance starts with null, so
     * nothing is reported until the host sets it again.
     */
    @JvmField var listener: OnCountriesSelectedListener? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With instance retention off, state only survives recreation through onSaveInstanceState.
        retainInstance = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val themeWrapper: Context = ContextThemeWrapper(activity, R.style.Theme_Evritro_AlertDialog)
        // Inflated without a parent because the dialog builder hosts the view.
        binding = CountryViewPageBinding.inflate(LayoutInflater.from(themeWrapper), null, false)
        val root = binding!!.root
        val builder = AlertDialog.Builder(themeWrapper, R.style.Theme_Evritro_AlertDialog)
        builder.setView(root)
        builder.setTitle(resources.getString(R.string.Roads_in_routes))
        // No click handler is needed: the selection is already sent on every switch change.
        builder.setPositiveButton(R.string.Ok, null)
        return builder.create()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Reuses the view already inflated, so the dialog and the fragment share one binding.
        if (binding != null) {
            return binding?.root
        }
        val themeWrapper: Context = androidx.appcompat.view.ContextThemeWrapper(inflater.context, R.style.Theme_Evritro_AlertDialog)
        val inflater = inflater.cloneInContext(themeWrapper)
        binding = CountryViewPageBinding.inflate(inflater, container, false)
        return binding?.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Saved state wins over arguments, so switches toggled before recreation are not reset to
        // the initial values.
        if (savedInstanceState != null) {
            mapIdentifier = savedInstanceState.getString(arg_mapIdentifier)
            checkedStates = savedInstanceState.getParcelable(arg_checkedStates)
        } else if (arguments != null) {
            mapIdentifier = requireArguments().getString(arg_mapIdentifier, "")
            checkedStates = requireArguments().getParcelable(arg_checkedStates)
        }
        val names = NativeInterface.getCountryNamesFromMapName(mapIdentifier)
        // Only the first returned name is shown; an empty result shows blank text.
        binding?.countryName?.text = if (names.isEmpty()) "" else names[0]

        binding?.avoidToll?.apply {
            isChecked = checkedStates?.get(2) ?: false
            // isChecked is set before the listener is attached, so filling in the initial values
            // does not call sendSelection.
            setOnCheckedChangeListener(CheckChangeListener(0, this@CountrySelectDialog))
        }
        binding?.avoidLocal?.apply {
            isChecked = checkedStates?.get(3) ?: false
            setOnCheckedChangeListener(CheckChangeListener(1, this@CountrySelectDialog))
        }
        binding?.avoidFerries?.apply {
            isChecked = checkedStates?.get(4) ?: false
            setOnCheckedChangeListener(CheckChangeListener(2, this@CountrySelectDialog))
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putString(arg_mapIdentifier, mapIdentifier)
        outState.putParcelable(arg_checkedStates, checkedStates)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        listener = null
    }

    private class CheckChangeListener internal constructor(
        private val index: Int, private val owner: CountrySelectDialog
    ) : CompoundButton.OnCheckedChangeListener {

        /**
         * Indexes 0 to 2 all do the same thing, resending the full state of all three switches;
         * any other index throws.
         */
        override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
            when (index) {
                0, 1, 2 -> {
                    owner.sendSelection()
                }
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }

    interface OnCountriesSelectedListener {
        fun onCountriesSelected(mapIdentifier: String?, checkedStates: ParcelableSparseBooleanArray)
    }

    /**
     * Example: tolls on, local off, ferries on gives {2:true, 3:false, 4:true}. With no binding,
     * all three read false. Storing the result in checkedStates lets onSaveInstanceState persist
     * the latest choice.
     */
    private fun sendSelection() {
        val listener = listener
        val selection = ParcelableSparseBooleanArray(3).also { rv ->
            rv.put(2, binding?.avoidToll?.isChecked == true)
            rv.put(3, binding?.avoidLocal?.isChecked == true)
            rv.put(4, binding?.avoidFerries?.isChecked == true)
        }
        checkedStates = selection
        listener?.onCountriesSelected(mapIdentifier, selection)
    }

    companion object {
        private const val arg_mapIdentifier = "mapIdentifier"
        private const val arg_checkedStates = "checkedStates"

        @JvmStatic
        fun newInstance(
            mapIdentifier: String, checkedStates: ParcelableSparseBooleanArray?
        ): CountrySelectDialog {
            val countrySelectDialog = CountrySelectDialog()
            val arguments = Bundle()
            arguments.putString(arg_mapIdentifier, mapIdentifier)
            arguments.putParcelable(arg_checkedStates, checkedStates)
            countrySelectDialog.arguments = arguments
            return countrySelectDialog
        }
    }


}
