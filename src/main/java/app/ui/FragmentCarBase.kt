/*
 * Fragment that inflates the congestion bar, binds its widgets and feeds CongestionBarViewModel's
 * items into a bottom-up list whose taps go to CongestionAdapterListener. Panel flags are written
 * through MapControlsViewModel.setLayoutVisible and read back through canShowLayout. refreshLayout
 * turns them into view visibility whenever refreshTrigger fires, then reports the list's width to
 * mapOverlay. setData picks the interface type from its arguments, and only the car interface
 * reloads data from there and pads the map. onDestroyView cancels the timer and drops every view
 * reference.
 */
package app.ui

import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.congestion.ui.CongestionItemAdapter
import app.install.CameraPageHost
import app.install.ContentListener
import app.install.InfoPanel
import app.install.InterfaceSwitcher
import app.navigation.ui.LayoutAwareFragment
import app.navigation.ui.MapInterfaceType
import app.viewmodel.CongestionBarViewModel
import app.viewmodel.MapControlsViewModel
import app.viewmodel.MapControlsViewModel.PanelType
import com.evritro.common.RouteProbeInfo
import com.evritro.navigation.huawei.R
import com.evritro.widgets.CarAlerterAnnouncer
import com.evritro.widgets.TrafficUpdateInfoView

/**
 * The congestion bar of car mode: the congestion items of the route ahead (a tap opens the
 * congestion overview), the speed and radar alerts, the route progress, the traffic update info
 * and the camera preview. Which panels show is kept as flags in the MapControlsViewModel.
 */
open class FragmentCarBase : LayoutAwareFragment(), ContentListener, CameraPageHost {
    @JvmField var navigator: InterfaceSwitcher? = null
    @JvmField var mapOverlay: InfoPanel? = null
    @JvmField var cameraPreviewFragment: CameraPagerFragment? = null
    @JvmField var routeProbeInfo: RouteProbeInfo? = null
    @JvmField var trafficUpdateInfoView: TrafficUpdateInfoView? = null
    @JvmField var alerterAnnouncer: CarAlerterAnnouncer? = null
    @JvmField var progressPercentage: TextView? = null
    @JvmField var recyclerView: RecyclerView? = null
    @JvmField var cameraPreviewContainer: View? = null
    /**
     * Stays the car interface until setData reads another; updateMapPadding does nothing in any
     * other mode.
     */
    @JvmField var interfaceType: MapInterfaceType = MapInterfaceType.CAR_INTERFACE

    /**
     * Both view models are scoped to the host activity, so other fragments of that activity share
     * these items and panel flags.
     */
    val congestionViewModel: CongestionBarViewModel by activityViewModels()
    val featureViewModel: MapControlsViewModel by activityViewModels()

    /** The route progress hides 5 s after its last update. */
    @JvmField val progressTimer: CountDownTimer = object : CountDownTimer(5000L, 5000L) {
        // Ticks are ignored; only the finish at 5 s matters.
        override fun onTick(millisUntilFinished: Long) {}

        override fun onFinish() {
            featureViewModel.setLayoutVisible(PanelType.ROUTE_PROGRESS, false, true)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_congestion_bar, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        alerterAnnouncer = view.findViewById(R.id.alerter_announcer)
        progressPercentage = view.findViewById(R.id.progress_percentage)
        trafficUpdateInfoView = view.findViewById(R.id.traffic_widget)
        cameraPreviewContainer = view.findViewById(R.id.camera_preview_container)
        // The alerts and the traffic update info tell the bar when they show or hide.
        alerterAnnouncer?.setLayoutView { featureViewModel.setLayoutVisible(PanelType.ALERTER_ANNOUNCER, it, true) }
        trafficUpdateInfoView?.setLayoutView { featureViewModel.setLayoutVisible(PanelType.TRAFFIC_INFO_UPDATE, it, true) }
        // Null when no child fragment has this id; a fragment of another type there makes the cast
        // throw.
        cameraPreviewFragment = childFragmentManager.findFragmentById(R.id.camera_preview) as CameraPagerFragment?
        val adapter = CongestionItemAdapter<com.evritro.common.CongestionItem>(viewLifecycleOwner, CongestionAdapterListener(this))
        recyclerView = view.findViewById<RecyclerView>(R.id.recyclerView)?.also {
            // The reversed layout puts the first congestion item at the bottom of the list.
            it.layoutManager = LinearLayoutManager(it.context, LinearLayoutManager.VERTICAL, true)
            it.adapter = adapter
        }
        // The bar shows its list while its view exists.
        featureViewModel.setLayoutVisible(PanelType.CONGESTION_BAR_TOGGLE, true, false)
        featureViewModel.setLayoutVisible(PanelType.CONGESTION_BAR_LIST, true, false)
        // Bound to the view's lifecycle, so observers stop with the view and are not doubled when
        // the view is recreated.
        congestionViewModel.congestionItems.observe(viewLifecycleOwner) { adapter.submitList(it) }
        featureViewModel.refreshTrigger.observe(viewLifecycleOwner) { refreshLayout() }
        // Asked for on every view creation, whatever the interface type; setData asks again only
        // for the car interface.
        congestionViewModel.refreshCongestionData()
        // Applies the current flags now instead of waiting for the next refreshTrigger.
        refreshLayout()
    }

    /** Shows the panels whose flags allow it and reports the bar's width to the map. */
    fun refreshLayout() {
        // GONE rather than INVISIBLE, so a hidden panel takes no space in the bar.
        recyclerView?.visibility = visibleIf(PanelType.CONGESTION_BAR_LIST)
        alerterAnnouncer?.visibility = visibleIf(PanelType.ALERTER_ANNOUNCER)
        progressPercentage?.visibility = visibleIf(PanelType.ROUTE_PROGRESS)
        trafficUpdateInfoView?.visibility = visibleIf(PanelType.TRAFFIC_INFO_UPDATE)
        cameraPreviewContainer?.visibility = visibleIf(PanelType.CAMERAS_PREVIEW)
        // Must follow the visibility changes, because updateMapPadding checks whether the list is
        // visible.
        updateMapPadding()
    }

    private fun visibleIf(panel: PanelType): Int =
        if (featureViewModel.canShowLayout(panel, true)) View.VISIBLE else View.GONE

    /** Shows the current speed; an overspeed also shows the speed alert. */
    fun updateSpeedAlert(speed: Int, overspeed: Boolean) {
        alerterAnnouncer?.let {
            it.alertText?.text = speed.toString()
            it.alertFrame?.visibility = if (overspeed) View.VISIBLE else View.GONE
        }
        // Only the flag changes here; the panel's view follows at the next refreshLayout.
        featureViewModel.setLayoutVisible(PanelType.ALERTER_ANNOUNCER, overspeed, true)
    }

    override fun updateMapPadding() {
        val list = recyclerView ?: return
        // A list 120 px wide reports Rect(0, 0, 120, 0): a width with no height.
        if (isVisible && interfaceType == MapInterfaceType.CAR_INTERFACE && list.visibility == View.VISIBLE) {
            mapOverlay?.updateBoundingRectFromFragment(Rect(0, 0, list.width, 0))
        }
    }

    override fun setData(args: Bundle, showDetails: Boolean) {
        // The int is an ordinal into values(). A missing key gives index 2; an out-of-range value
        // such as -1 falls back to MAP_INTERFACE.
        interfaceType = MapInterfaceType.values().getOrElse(args.getInt("mapInterfaceType", 2)) { MapInterfaceType.MAP_INTERFACE }
        // Before the fragment is added it has no activity, and the activity-scoped view model
        // cannot be reached.
        if (isAdded && interfaceType == MapInterfaceType.CAR_INTERFACE) {
            congestionViewModel.refreshCongestionData()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        registerLayoutListener()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cancelling stops onFinish from changing the flag after the view is gone.
        progressTimer.cancel()
        // Clearing these lets a fragment kept without a view release the old view tree.
        recyclerView = null
        alerterAnnouncer = null
        progressPercentage = null
        trafficUpdateInfoView = null
        cameraPreviewContainer = null
        cameraPreviewFragment = null
    }
}
