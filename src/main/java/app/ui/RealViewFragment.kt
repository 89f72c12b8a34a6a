package app.ui

import android.annotation.SuppressLint
import android.app.Activity
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import app.databinding.PairLayouts
import app.install.CameraPageHost
import app.navigation.ui.LayoutAwareFragment
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R

/**
 * Reports the on-screen rectangle of rightLayout to the native layer so the real view is drawn
 * there. onCreateView inflates the layout into PairLayouts; onViewCreated shows it with a
 * hide-on-click handler when the native layer says the real view is visible. onActivityCreated,
 * and onHiddenChanged when the fragment becomes visible, register a one-shot layout listener that
 * calls updateMapPadding.
 */
class RealViewFragment : LayoutAwareFragment(), CameraPageHost {


    /**
     * Both constructor arguments are the same root; it is nulled in onDestroyView, so later
     * updates return early.
     */
    @JvmField
    var binding: PairLayouts? = null


    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    /**
     * Outside fullscreen car mode, y is rightLayout's top within its parent, and in landscape x is
     * the content root's left. Example: landscape, x 0, y 0, 500x700, panel 100 sends (0, 0, 500,
     * 600).
     */
    override fun updateMapPadding() {
        val rightLayout = binding?.rightLayout ?: return
        val activity: Activity? = if (isAdded && this.activity != null) requireActivity() else null
        if (activity == null) {
            return
        }
        val isLandscapeMode = activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE
        val location = IntArray(2)
        rightLayout.getLocationInWindow(location)
        if (!NativeInterface.getConfigValueB("map2.fullscreenCarMode")) {
            if (isLandscapeMode) {
                val rootView = activity.findViewById<View>(android.R.id.content)
                location[0] = rootView.left
            }
            location[1] = rightLayout.top
        }
        val infoPanelHeight = if (isLandscapeMode) NativeInterface.getInfoPanelHeight() else 0
        NativeInterface.setRealViewRect(
            location[0], location[1], location[0] + rightLayout.width, location[1] + rightLayout.height - infoPanelHeight
        )
    }

    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) {
            // the view rect is updated after the next layout pass
            addLayoutListener()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        if (NativeInterface.isRealViewVisible()) {
            binding?.rightLayout?.setOnClickListener(HideClickListener)
            binding?.rightLayout?.visibility = View.VISIBLE
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        addLayoutListener()
    }

    private fun addLayoutListener() {
        val rightLayout = binding?.rightLayout
        rightLayout?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            @SuppressLint("ObsoleteSdkInt")
            override fun onGlobalLayout() {
                // Removes itself first, so each registration triggers just one update.
                view?.viewTreeObserver?.removeOnGlobalLayoutListener(this)
                updateMapPadding()
            }
        })
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.fragment_realview, container, false) as RelativeLayout

        binding = PairLayouts(rootView, rootView)
        return rootView
    }

    private object HideClickListener : View.OnClickListener {

        override fun onClick(v: View) =
            NativeInterface.hideRealView()
    }

}
