/*
 * Shows and hides the floating map buttons, zoom buttons and compass over the map according to the
 * current MapInterfaceType, and passes button presses on to NativeInterface or the attached
 * listeners. The interface type arrives as an int in the arguments, the saved state or a setData()
 * bundle, and each source is mapped through the same table. onViewCreated() reads those sources in
 * that order, so a setData() bundle wins. applyInterfaceType() then sets each control's visibility
 * through showFab() and hideFab(), while updateMapPadding() lifts the view above the info panel
 * and reports its screen bounds to mapListener. View references exist only between onCreateView()
 * and onDestroyView(), so every use is null-safe; some clicks and setData() schedule a delayed
 * refresh on the main thread that runs only if the fragment is still shown.
 */
package app.ui

import android.content.Context.MODE_PRIVATE
import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ScaleGestureDetector
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.Toast
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.core.view.isGone
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import app.install.CameraPageHost
import app.install.AppContextHolder
import app.install.ContentListener
import app.core.ControlListener
import app.install.InfoPanel
import app.install.InterfaceSwitcher
import app.databinding.CompassHolder
import app.databinding.MapControlsBinding
import app.databinding.ZoomButtons
import app.gesture.ZoomGestureListener
import app.navigation.ui.LayoutAwareFragment
import app.navigation.ui.MapInterfaceType
import app.viewmodel.MapControlsViewModel
import com.evritro.interfaces.NativeInterface
import com.evritro.interfaces.PinController
import com.evritro.navigation.huawei.R
import com.evritro.widgets.CompassView
import com.evritro.widgets.FloatingZoomButton
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Overlay of map buttons, zoom buttons and compass; which of them show depends on interfaceType,
 * set through setData() or read from bundles in onViewCreated().
 */
class MapControlsFragment : LayoutAwareFragment(), ContentListener, ControlListener, CameraPageHost {
    @JvmField var interfaceType: MapInterfaceType =
        MapInterfaceType.CAR_INTERFACE       // initial display mode
    private var savedData: Bundle? = null   // last data passed to setData(), reapplied in onViewCreated()
    /**
     * Scoped to the activity, so its layout flags and refreshTrigger are the same instance that
     * other fragments of that activity use.
     */
    private val viewModel: MapControlsViewModel by activityViewModels()

    /**
     * Set in onCreateView() and cleared in onDestroyView(); outside that window every binding?.
     * access does nothing, which lets the delayed coroutines run after the view is gone.
     */
    private var binding: MapControlsBinding? = null
    /**
     * Same lifetime as binding; holds the zoom in and zoom out buttons built from the zoom_buttons
     * layout.
     */
    private var zoomBinding: ZoomButtons? = null
    /**
     * Same lifetime as binding; wraps the compass layout and its CompassView widget.
     */
    private var compassBinding: CompassHolder? = null

    /**
     * The three listener fields are set from outside and cleared in onDetach(); every use is
     * null-safe, so a click after detach does nothing.
     */
    @JvmField var routeListener: InterfaceSwitcher? = null
    @JvmField var controlListener: ControlListener? = null
    @JvmField var mapListener: InfoPanel? = null

    /**
     * A nested class rather than an inner one, so it keeps an explicit reference to the fragment;
     * clickFunction is one of the CLICK_ constants and selects the branch in onClick().
     */
    private class ControlClickListener(private val clickFunction: Int, private val outer: MapControlsFragment) :
        View.OnClickListener {

        override fun onClick(v: View) {
            when (clickFunction) {
                // Both simulation branches switch state in native code first and then re-read
                // isSimulating(), so the icons show what NativeInterface reports after the switch.
                CLICK_TOGGLE_SIMULATION -> {
                    NativeInterface.switchSimulationPause()
                    val isSimulating = NativeInterface.isSimulating()
                    outer.updateSimulationButtons(isSimulating)
                }

                CLICK_TOGGLE_SIMULATION_SPEED -> {
                    NativeInterface.switchSimulationSpeed()
                    val isSimulating = NativeInterface.isSimulating()
                    outer.updateSimulationButtons(isSimulating)
                }

                // Redraws the compass view so the swapped orientation is visible at once.
                CLICK_ORIENTATION -> {
                    NativeInterface.swapCompassOrientation()
                    outer.compassBinding?.compassView?.invalidate()
                }

                // Switching to the car interface also turns native autozoom on.
                CLICK_CAR_INTERFACE -> {
                    outer.routeListener?.switchInterface(MapInterfaceType.CAR_INTERFACE)
                    NativeInterface.setAutozoom(true)
                }

                CLICK_INFO_M -> outer.controlListener?.onInfoRequested()

                // Asks for the route finder interface with showRouteWaypoints set; with no
                // routeListener attached nothing happens.
                CLICK_SHOW_WAYPOINTS -> {
                    if (outer.routeListener != null) {
                        val data = Bundle()
                        data.putBoolean("showRouteWaypoints", true)
                        outer.routeListener?.switchInterface(MapInterfaceType.ROUTE_FINDER_INTERFACE, data, true)
                    }
                }

                else -> throw NullPointerException()
            }
        } // onClick()
    }


    /**
     * Goes through showFab() and hideFab(), so repeated calls with the same value do nothing.
     */
    fun setNavigationFabVisible(visible: Boolean) { // visibility method for navigation button
        if (visible) showFab(binding?.navigationFab) else hideFab(binding?.navigationFab)
    }

    /**
     * Drops the host-supplied listeners so the fragment no longer references them once detached;
     * click handlers use ?. and then do nothing.
     */
    override fun onDetach() {
        super.onDetach()
        routeListener = null
        controlListener = null
        mapListener = null
    }

    /**
     * Shows both simulation buttons only while simulating and picks their icons from native state.
     * For example, simulating and paused gives the play icon and running gives pause; with
     * speed-up active the speed button shows the slow icon, otherwise the fast one. When not
     * simulating, only visibility changes and the icons stay as they were.
     */
    fun updateSimulationButtons(isSimulating: Boolean) {
        // Once autoHideEnabled is false the call returns at once, so neither visibility nor icons
        // change any more.
        if (!autoHideEnabled) return

        binding?.simulationStartFab?.let { button ->
            button.isGone = !isSimulating
            if (isSimulating) {
                val resource =
                    if (NativeInterface.isSimulationPaused()) R.drawable.fab_play else R.drawable.fab_pause
                button.setImageResource(resource)
            }
        }
        binding?.simulationSpeedFab?.let { button ->
            button.isGone = !isSimulating
            if (isSimulating) {
                val speedResource =
                    if (NativeInterface.isSimulationSpeedUp()) R.drawable.fab_slow else R.drawable.fab_fast
                button.setImageResource(speedResource)
            }
        }
    }

    /**
     * applyInterfaceType() shows this button only in MAP_INTERFACE; its click opens the route
     * finder with waypoints.
     */
    fun setWaypointsFabVisible(visible: Boolean) {
        if (visible) showFab(binding?.waypointsFab) else hideFab(binding?.waypointsFab)
    }


    /**
     * Lifts the view above the info panel in the car interface and, for types other than car and
     * route finder, reports the view's on-screen rectangle shrunk by 10dp on each side. It returns
     * early with no view or while not visible, so calls from setData() before the view exists do
     * nothing.
     */
    override fun updateMapPadding() {
        val view = view ?: return
        if (!isVisible) return
        // Precondition: the fragment's container must be a FrameLayout, otherwise this cast throws
        // ClassCastException.
        val params = view.layoutParams as FrameLayout.LayoutParams
        // The bottom margin equals the native info panel height only in CAR_INTERFACE; every other
        // type resets it to 0, so switching away removes the lift.
        params.bottomMargin = if (interfaceType == MapInterfaceType.CAR_INTERFACE) {
             NativeInterface.getInfoPanelHeight()
        } else {
            0
        }
        view.layoutParams = params
        // getLocationOnScreen() fills index 0 with x and index 1 with y.
        val location = IntArray(2)
        view.getLocationOnScreen(location)
        val r = resources
        // Example: at density 2.0, 10dp becomes 20px, so a 1080x1500 view at (0, 100) reports
        // Rect(20, 120, 1060, 1580).
        val margin = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            10F, r.displayMetrics
        ).toInt()                                         // 10dp margin inside the visible bounds of the view
        // CAR and ROUTE_FINDER report no rectangle; all other types report one through mapListener
        // if it is attached.
        when (interfaceType) {
            MapInterfaceType.CAR_INTERFACE, MapInterfaceType.ROUTE_FINDER_INTERFACE -> {}
            else -> {
                mapListener?.expandBoundingRect(
                    Rect(
                        location[0] + margin, location[1] + margin,
                        location[0] + view.width - margin, location[1] + view.height - margin
                    )
                )
            }
        }
    }

    /**
     * Registration waits until the activity exists; registerLayoutListener() comes from
     * LayoutAwareFragment.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        registerLayoutListener()
    }

    /**
     * Registers again each time the fragment is shown after being hidden; hiding does nothing
     * here.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        if (!hidden) registerLayoutListener()
    }

    /**
     * The route button needs both the caller's request and active native navigation; for example,
     * visible = true while not navigating hides it.
     */
    fun setRouteFabVisible(visible: Boolean) {
        if (visible && NativeInterface.isNavigating()) showFab(binding?.routeFab) else hideFab(
            binding?.routeFab
        )
    }

    /**
     * Can run before the view exists. In that case updateMapPadding() and applyInterfaceType()
     * find no view or binding and do nothing, and onViewCreated() later replays the stored bundle.
     */
    override fun setData(data: Bundle, isResuming: Boolean) {
        savedData = data        // save this for cases when this is called before the View has been created
        // A missing key defaults to 2, which is CAR_INTERFACE; an unknown code such as 12 or -1
        // falls back to MAP_INTERFACE. The same table appears twice in onViewCreated(), so a new
        // type must be added in all three places.
        interfaceType = when (data.getInt("mapInterfaceType", 2)) {
            0 -> MapInterfaceType.ALL_INTERFACE
            1 -> MapInterfaceType.MAP_INTERFACE
            2 -> MapInterfaceType.CAR_INTERFACE
            3 -> MapInterfaceType.OVERVIEW_INTERFACE
            4 -> MapInterfaceType.MULTIMODAL_OVERVIEW_INTERFACE
            5 -> MapInterfaceType.CHOOSE_INTERFACE
            6 -> MapInterfaceType.CAMERA_INTERFACE
            7 -> MapInterfaceType.SEARCH_INTERFACE
            8 -> MapInterfaceType.CONGESTION_OVERVIEW_INTERFACE
            9 -> MapInterfaceType.ROUTE_FINDER_INTERFACE
            10 -> MapInterfaceType.ITINERARY_INTERFACE
            11 -> MapInterfaceType.CONGESTION_DETOUR_INTERFACE
            else -> MapInterfaceType.MAP_INTERFACE
        }
        // The car interface is left out here, but the delayed refresh below still calls
        // updateMapPadding() for every type.
        if (interfaceType != MapInterfaceType.CAR_INTERFACE) {
            updateMapPadding()
        }
        // Applied right away; the delayed refresh below repeats padding and visibility.
        applyInterfaceType(interfaceType)
        // after a short delay, refresh the layout again if the fragment is still shown
        GlobalScope.launch(Dispatchers.Main) {
            // The coroutine is not tied to the fragment's lifecycle. After 500 ms the refresh runs
            // only if isVisible is true and isHidden is false at that moment.
            delay(500)
            if (isVisible && !isHidden) {
                refreshInterfaceState(this@MapControlsFragment)
            }
        }
    } // setData()

    /**
     * This fragment does nothing itself when info is requested; the navigation button forwards to
     * controlListener instead.
     */
    override fun onInfoRequested() {}

    companion object {
        /**
         * Codes passed to ControlClickListener to pick its action; onViewCreated() gives each
         * button one of them.
         */
        private const val CLICK_TOGGLE_SIMULATION: Int = 0
        private const val CLICK_TOGGLE_SIMULATION_SPEED: Int = 1
        private const val CLICK_ORIENTATION: Int = 2
        private const val CLICK_CAR_INTERFACE: Int = 3
        private const val CLICK_INFO_M: Int = 4
        private const val CLICK_SHOW_WAYPOINTS: Int = 5

        /**
         * Position first, then button visibility, matching the order used in setData().
         */
        fun refreshInterfaceState(fragment: MapControlsFragment) {
            fragment.updateMapPadding()
            fragment.applyInterfaceType(fragment.interfaceType)
        }
    }

    init {
        object : CountDownTimer(5000L, 5000L) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // hide the simulation buttons FABs if open, and clear autoHideEnabled
                updateSimulationButtons(false)
                autoHideEnabled = false
            }
        }
    }

    /**
     * Sets interfaceType and compass visibility from the arguments, then the saved state, then
     * savedData, with each later source overriding the earlier ones. It then wires the click and
     * zoom listeners and observes refreshTrigger.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        arguments?.let {
            interfaceType = when (it.getInt("mapInterfaceType", 2)) {
                0 -> MapInterfaceType.ALL_INTERFACE
                1 -> MapInterfaceType.MAP_INTERFACE
                2 -> MapInterfaceType.CAR_INTERFACE
                3 -> MapInterfaceType.OVERVIEW_INTERFACE
                4 -> MapInterfaceType.MULTIMODAL_OVERVIEW_INTERFACE
                5 -> MapInterfaceType.CHOOSE_INTERFACE
                6 -> MapInterfaceType.CAMERA_INTERFACE
                7 -> MapInterfaceType.SEARCH_INTERFACE
                8 -> MapInterfaceType.CONGESTION_OVERVIEW_INTERFACE
                9 -> MapInterfaceType.ROUTE_FINDER_INTERFACE
                10 -> MapInterfaceType.ITINERARY_INTERFACE
                11 -> MapInterfaceType.CONGESTION_DETOUR_INTERFACE
                else -> MapInterfaceType.MAP_INTERFACE
            }
            // compassVisibility defaults to false, so a bundle without the key hides the compass.
            setCompassVisible(it.getBoolean("compassVisibility", false))
        }
        // This is read after the arguments, so a saved instance state overrides the interface type and
        // compass setting taken from them.
        savedInstanceState?.let {
            interfaceType = when (it.getInt("mapInterfaceType", 2)) {
                0 -> MapInterfaceType.ALL_INTERFACE
                1 -> MapInterfaceType.MAP_INTERFACE
                2 -> MapInterfaceType.CAR_INTERFACE
                3 -> MapInterfaceType.OVERVIEW_INTERFACE
                4 -> MapInterfaceType.MULTIMODAL_OVERVIEW_INTERFACE
                5 -> MapInterfaceType.CHOOSE_INTERFACE
                6 -> MapInterfaceType.CAMERA_INTERFACE
                7 -> MapInterfaceType.SEARCH_INTERFACE
                8 -> MapInterfaceType.CONGESTION_OVERVIEW_INTERFACE
                9 -> MapInterfaceType.ROUTE_FINDER_INTERFACE
                10 -> MapInterfaceType.ITINERARY_INTERFACE
                11 -> MapInterfaceType.CONGESTION_DETOUR_INTERFACE
                else -> MapInterfaceType.MAP_INTERFACE
            }
            setCompassVisible(it.getBoolean("compassVisibility", false))
        }
        // click listeners of the map controls
        compassBinding?.compassView?.setOnClickListener(
            ControlClickListener(CLICK_ORIENTATION, this)
        )
        // Car mode button: asks native code to show the car, calls PinController.PinReflect(), and
        // after 500 ms reapplies padding and visibility if still shown. isCarVisible() decides
        // whether MAP and CHOOSE show this button.
        binding?.carModeFab?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                NativeInterface.showCar()
                PinController.PinReflect()
                GlobalScope.launch(Dispatchers.Main) {
                    delay(500)
                    if (isVisible && !isHidden) {
                        refreshInterfaceState(this@MapControlsFragment)
                    }
                }
            }
        })
        // The extended button switches to the car interface and enables autozoom; the navigation
        // button below forwards an info request.
        binding?.extendedFab?.setOnClickListener(
            ControlClickListener(
                CLICK_CAR_INTERFACE, this
            )
        )
        binding?.navigationFab?.setOnClickListener(
            ControlClickListener(
                CLICK_INFO_M, this
            )
        )
        // Zoom mode button: at the native 3D zoom limit it shows a short toast and leaves the map
        // mode unchanged. Otherwise it switches the mode and refreshes the button's icon 500 ms
        // later if still shown.
        binding?.zoomFab?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (NativeInterface.reachedMax3DZoom()) Toast.makeText(
                    activity,
                    R.string.Zoom_in_the_map_for_3D_mode,
                    Toast.LENGTH_SHORT
                ).show() else {
                    NativeInterface.switchMapMode()
                    GlobalScope.launch(Dispatchers.Main) {
                        delay(500)
                        if (isVisible && !isHidden) setZoomFabVisible(true)
                    }
                }
            }
        })
        // Route button: after showRoute() it waits 800 ms before reapplying padding and
        // visibility, and only if the fragment is still shown.
        binding?.routeFab?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                NativeInterface.showRoute()
                GlobalScope.launch(Dispatchers.Main) {
                    delay(800)
                    if (isVisible && !isHidden) {
                        refreshInterfaceState(this@MapControlsFragment)
                    }
                }
            }
        })
        binding?.waypointsFab?.setOnClickListener(
            ControlClickListener(
                CLICK_SHOW_WAYPOINTS, this
            )
        )

// Zoom control floating action buttons
        val zoomGestureListener: ZoomGestureListener = object : ZoomGestureListener {
            // One listener serves both zoom buttons; when a pinch ends on either, onZoomChanged()
            // refreshes the 3D button.
            override fun onScaleEnd(detector: ScaleGestureDetector) {
                onZoomChanged()
            }
        }
        // Each zoom button gets its own mode value through setZoomingmode() but shares the gesture
        // listener.
        zoomBinding?.zoomInButton?.let {
            it.setGestureListener(zoomGestureListener)
            it.setZoomingmode(1)
        }
        zoomBinding?.zoomOutButton?.let {
            it.setGestureListener(zoomGestureListener)
            it.setZoomingmode(2)
        }
        // Both simulation buttons go through ControlClickListener, which switches native state and
        // then calls updateSimulationButtons().
        binding?.simulationStartFab?.setOnClickListener(
            ControlClickListener(
                CLICK_TOGGLE_SIMULATION, this
            )
        )
        binding?.simulationSpeedFab?.setOnClickListener(
            ControlClickListener(
                CLICK_TOGGLE_SIMULATION_SPEED, this
            )
        )

        // This runs after the arguments and the saved state are read, so a bundle from
        // setData() wins over both. Calling it stores the same bundle in savedData again.
        savedData?.let { setData(it, false) }

        // The observer is tied to viewLifecycleOwner, so it stops with the view. A trigger
        // reapplies visibility only in CAR_INTERFACE and never touches padding.
        viewModel.refreshTrigger.observe(viewLifecycleOwner, Observer {
            if (interfaceType == MapInterfaceType.CAR_INTERFACE) {
                applyInterfaceType(interfaceType)
            }
        })
    } // onViewCreated()

    /**
     * isShown is true only if the button and all its ancestors are visible, so a zoom gesture does
     * not show a hidden button; a shown one gets its icon and tint refreshed.
     */
    override fun onZoomChanged() {
        if (binding?.zoomFab?.isShown == true) setZoomFabVisible(true)
    }

    /**
     * setRetainInstance(true) keeps this instance, and with it savedData and interfaceType, across
     * configuration changes, while onCreateView() rebuilds the views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setRetainInstance(true)
        setHasOptionsMenu(true)
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Looks up each required view in turn. missingId is set to each id just before its lookup,
        // so when a lookup returns null the let chain falls through to the throw after it, which
        // names that id; for example, with show_route absent the message names R.id.show_route.
        val rootView = inflater.inflate(R.layout.fragment_map_controls, container, false)
        var missingId = R.id.car_mode
        rootView.findViewById<ExtendedFloatingActionButton>(R.id.car_mode)?.let { carModeFab ->
            missingId = R.id.change_orientation
            rootView.findViewById<FloatingActionButton>(R.id.change_orientation)?.let { changeOrientationFab ->
                missingId = R.id.controls_area
                rootView.findViewById<ConstraintLayout>(R.id.controls_area)?.let { controlsAreaLayout ->
                    val mapControlsView = rootView as CoordinatorLayout
                    missingId = R.id.floating_action_buttons
                    rootView.findViewById<ConstraintLayout>(R.id.floating_action_buttons)?.let { floatingActionButtonsLayout ->
                        missingId = R.id.map_compass
                        rootView.findViewById<View>(R.id.map_compass)?.let { v ->
                            v.findViewById<CompassView>(R.id.compass)?.let { compassWidget ->
                                val compassView = CompassHolder(v as LinearLayout, compassWidget)
                                missingId = R.id.show_pin
                                rootView.findViewById<FloatingActionButton>(R.id.show_pin)?.let { showPinFab ->
                                    missingId = R.id.show_route
                                    rootView.findViewById<FloatingActionButton>(R.id.show_route)?.let { showRouteFab ->
                                        missingId = R.id.show_waypoints
                                        rootView.findViewById<FloatingActionButton>(R.id.show_waypoints)?.let { showWaypointsFab ->
                                            missingId = R.id.simulation_speed
                                            rootView.findViewById<FloatingActionButton>(R.id.simulation_speed)?.let { simulationSpeedFab ->
                                                missingId = R.id.simulation_start
                                                rootView.findViewById<FloatingActionButton>(R.id.simulation_start)?.let { simulationStartFab ->
                                                    missingId = R.id.wgs_position
                                                    rootView.findViewById<FloatingActionButton>(R.id.wgs_position)?.let { wgsPositionFab ->
                                                        missingId = R.id.zoom_buttons
                                                        rootView.findViewById<View>(R.id.zoom_buttons)?.let { zoomView ->
                                                            missingId = R.id.zoom_in
                                                            zoomView.findViewById<FloatingZoomButton>(R.id.zoom_in)?.let { zoomInButton ->
                                                                missingId = R.id.zoom_out
                                                                zoomView.findViewById<FloatingZoomButton>(R.id.zoom_out)?.let { zoomOutButton ->
                                                                    val zoomFabs = ZoomButtons(zoomView as LinearLayout, zoomInButton, zoomOutButton)
                                                                    val b = MapControlsBinding(
                                                                        mapControlsView,
                                                                        carModeFab,
                                                                        changeOrientationFab,
                                                                        controlsAreaLayout,
                                                                        mapControlsView,
                                                                        floatingActionButtonsLayout,
                                                                        compassView,
                                                                        showPinFab,
                                                                        showRouteFab,
                                                                        showWaypointsFab,
                                                                        simulationSpeedFab,
                                                                        simulationStartFab,
                                                                        wgsPositionFab,
                                                                        zoomFabs
                                                                    )
                                                                    // The three fields are assigned together only after
                                                                    // every lookup has succeeded, so a partial set is
                                                                    // never stored.
                                                                    binding = b
                                                                    zoomBinding = zoomFabs
                                                                    compassBinding = compassView
                                                                    return mapControlsView
                                                                }
                                                            }
                                                            throw NullPointerException(
                                                                "Missing required view with ID: ".plus(
                                                                    zoomView.getResources().getResourceName(missingId)
                                                                )
                                                            )
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                                throw NullPointerException(
                                    "Missing required view with ID: ".plus(
                                        rootView.getResources().getResourceName(missingId)
                                    )
                                )
                            }
                            // The compass widget lookup never updates missingId, so this throw
                            // names R.id.compass directly.
                            throw NullPointerException(
                                "Missing required view with ID: ".plus(
                                    v.getResources().getResourceName(
                                        R.id.compass
                                    )
                                )
                            )
                        }
                        throw NullPointerException(
                            "Missing required view with ID: ".plus(
                                rootView.getResources().getResourceName(missingId)
                            )
                        )
                    }
                    throw NullPointerException(
                        "Missing required view with ID: ".plus(
                            rootView.getResources().getResourceName(missingId)
                        )
                    )
                }
                throw NullPointerException(
                    "Missing required view with ID: ".plus(
                        rootView.getResources().getResourceName(missingId)
                    )
                )
            }
            throw NullPointerException(
                "Missing required view with ID: ".plus(
                    rootView.getResources().getResourceName(missingId)
                )
            )
        }
        throw NullPointerException(
            "Missing required view with ID: ".plus(
                rootView.getResources().getResourceName(missingId)
            )
        )
    }

    /**
     * Clears the view references so the retained instance keeps no views past their lifecycle;
     * calls through ?. then do nothing until the next onCreateView().
     */
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
        zoomBinding = null
        compassBinding = null
    }

    /**
     * Uses GONE rather than INVISIBLE, so a hidden compass takes no space, and no animation runs.
     */
    fun setCompassVisible(visible: Boolean) {
        compassBinding?.compassView?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Follows the same show and hide pattern as showFab() and hideFab(), but for the extended
     * button, with FabHideListener on the hide animation.
     */
    fun setExtendedFabVisible(visible: Boolean) {
        if (visible) { // visible extended button
            binding?.extendedFab?.let {
                // An already visible button is left alone, so repeated calls do nothing. Otherwise
                // it is made INVISIBLE before show() runs.
                if (it.isVisible) return
                it.visibility = View.INVISIBLE
                it.show()
            }
        } else { // invisible extended button
            binding?.extendedFab?.let {
                // An already gone button is left alone. Otherwise FabHideListener is attached to
                // any animation that hide() leaves on the view.
                if (it.isGone) return
                it.hide()
                it.animation?.setAnimationListener(FabHideListener(it))
            }
        }
    }
    /**
     * Sets tint and icon before showing. At the native 3D zoom limit the button gets the disabled
     * tint and the 3D icon; otherwise it gets the normal tint, with the 2D icon when 3D mode is
     * set and the 3D icon when it is not. Hiding leaves tint and icon unchanged.
     */
    fun setZoomFabVisible(visible: Boolean) {
        binding?.zoomFab?.let {
            if (visible) {
                val reached = NativeInterface.reachedMax3DZoom()
                if (reached) {
                    it.setColorFilter(ContextCompat.getColor(it.context, R.color.floating_action_button_background_disabled_filter))
                    it.setImageResource(R.drawable.fab_3d)
                } else {
                    it.setColorFilter(ContextCompat.getColor(it.context, R.color.primaryTransparent))
                    it.setImageResource(if (NativeInterface.getMap3DModeSet()) R.drawable.fab_2d else R.drawable.fab_3d)
                }
                showFab(it)
            } else
                hideFab(it)
        }
    }

    /**
     * Accepts null so callers can pass binding?. values directly; a null button does nothing.
     */
    fun showFab(fab: FloatingActionButton?) {
        fab?.let {
            if (it.isVisible) return
            // A visible button is left alone, so repeated calls do nothing. A GONE one is made
            // INVISIBLE before show() is called.
            it.visibility = View.INVISIBLE
            it.show()
        }
    }
    /**
     * An INVISIBLE button is not GONE, so it still goes through hide().
     */
    fun hideFab(fab: FloatingActionButton?) {
        fab?.let {
            if (it.isGone) return
            // The view is set to GONE only when the animation on it ends. If hide() leaves no
            // animation, no listener is attached.
            it.hide()
            // setAnimationListener() replaces any listener already set on that animation.
            it.animation?.setAnimationListener(object : Animation.AnimationListener {
                override fun onAnimationStart(animation: Animation) {}
                override fun onAnimationEnd(animation: Animation) {
                    it.visibility = View.GONE
                }
                override fun onAnimationRepeat(animation: Animation) {}
            })
        }
    }

    var autoHideEnabled: Boolean = true // once cleared by the timer, the simulation buttons are no longer updated

    /**
     * Both zoom buttons always change together.
     */
    fun setZoomButtonsVisible(flag: Boolean) {
        if (flag) {
            showFab(zoomBinding?.zoomInButton)
            showFab(zoomBinding?.zoomOutButton)
        } else {
            hideFab(zoomBinding?.zoomInButton)
            hideFab(zoomBinding?.zoomOutButton)
        }
    }

    /**
     * Hides the floating button group first, moves its end edge clear of the congestion bar, and
     * shows it again only for MAP, CAR and CHOOSE. Overview, itinerary and all other types leave
     * the group hidden and set only the zoom buttons, compass and 3D button.
     */
    fun applyInterfaceType(sm: MapInterfaceType) {
// Zoom buttons
        val showZoomButtons = !AppContextHolder.context.getSharedPreferences("AppPrefs", MODE_PRIVATE).getBoolean(
            "hideZoomButtons", true
        )
        // The preference defaults to hiding, so showZoomButtons stays false until hideZoomButtons
        // is stored as false; useCarMode hides the car mode button in MAP and CHOOSE while the car
        // is already shown.
        val useCarMode = NativeInterface.isCarVisible()

        // Hidden before the constraint change and the type switch, so types without an explicit
        // re-show end with the group hidden.
        binding?.floatingActionButtons?.isVisible = false
        binding?.controlsArea?.let {
            binding?.floatingActionButtons?.let { floatingActionButtons ->
                // in car interface, keep the buttons clear of the congestion bar list
                val cs = ConstraintSet()
                cs.clone(binding?.controlsArea)
                // The margin is the congestion bar width only in CAR_INTERFACE with
                // CONGESTION_BAR_LIST set, or the compressed width when
                // CONGESTION_BAR_LIST_COMPRESSED is also set; otherwise it is 0. getDimension()
                // returns pixels as a float and toInt() truncates, so 84.75 becomes 84.
                val congestionBarSubtraction =
                    if ((sm == MapInterfaceType.CAR_INTERFACE) && (viewModel.isLayoutFlagSet(MapControlsViewModel.PanelType.CONGESTION_BAR_LIST))) AppContextHolder.context.getResources()
                        .getDimension(
                            if (viewModel.isLayoutFlagSet(MapControlsViewModel.PanelType.CONGESTION_BAR_LIST_COMPRESSED)) R.dimen.congestion_bar_width_compressed else R.dimen.congestion_bar_width
                        )
                        .toInt() else 0
                // Connecting the end side again replaces the earlier end constraint, so each call
                // sets the margin rather than adding to it; 7 is ConstraintSet.END.
                cs.connect(floatingActionButtons.getId(),  /*end*/7, binding!!.controlsArea.getId(),  /*end*/7, congestionBarSubtraction)
                cs.applyTo(binding!!.controlsArea)
            }
        }
        when (sm) {
            MapInterfaceType.MAP_INTERFACE -> {
                binding?.floatingActionButtons?.isVisible = true
                setCarModeFabVisible(!useCarMode)
                setExtendedFabVisible(true)
                setNavigationFabVisible(false)
                setZoomFabVisible(true)
                setWaypointsFabVisible(true)
                setRouteFabVisible(true)
                updateSimulationButtons(NativeInterface.isSimulating())
                setZoomButtonsVisible(showZoomButtons)
                setCompassVisible(true)
            }

            // The group is visible, but every button except the simulation pair is hidden, and
            // that pair follows the native simulation state.
            MapInterfaceType.CAR_INTERFACE -> {
                binding?.floatingActionButtons?.isVisible = true
                setCarModeFabVisible(false)
                setExtendedFabVisible(false)
                setNavigationFabVisible(false)
                setZoomFabVisible(false)
                setWaypointsFabVisible(false)
                setRouteFabVisible(false)
                updateSimulationButtons(NativeInterface.isSimulating())
                setZoomButtonsVisible(false)
                setCompassVisible(false)
            }

            // The group stays hidden from the top of the method, so only these three controls are
            // set.
            MapInterfaceType.OVERVIEW_INTERFACE, MapInterfaceType.MULTIMODAL_OVERVIEW_INTERFACE -> {
                setZoomButtonsVisible(false)
                setCompassVisible(false)
                setZoomFabVisible(false)
            }

            // Shows the navigation button instead of the extended and route buttons; the
            // simulation buttons are not updated here and keep their last state.
            MapInterfaceType.CHOOSE_INTERFACE -> {
                binding?.floatingActionButtons?.isVisible = true
                setCarModeFabVisible(!useCarMode)
                setExtendedFabVisible(false)
                setNavigationFabVisible(true)
                setZoomFabVisible(false)
                setWaypointsFabVisible(false)
                setRouteFabVisible(false)
                setZoomButtonsVisible(showZoomButtons)
                setCompassVisible(true)
            }

            // Same as overview, except that the compass stays shown.
            MapInterfaceType.ITINERARY_INTERFACE -> {
                setZoomButtonsVisible(false)
                setCompassVisible(true)
                setZoomFabVisible(false)
            }

            else -> {
                // hide the map controls in all other interface types
                setZoomButtonsVisible(false)
                setCompassVisible(false)
                setZoomFabVisible(false)
            }
        }
    } // applyInterfaceType()

    /*
     * Set the visibility on the Car Mode button
     */
    fun setCarModeFabVisible(visible: Boolean) {
        // applyInterfaceType() shows this button in MAP and CHOOSE only while the native car is
        // not visible.
        if (visible) showFab(binding?.carModeFab) else hideFab(binding?.carModeFab)
    }


}
