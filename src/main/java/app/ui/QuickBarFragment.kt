package app.ui

import android.app.NotificationManager
import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.os.CountDownTimer
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.SeekBar

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline

import app.install.CameraPageHost
import app.install.ContentListener
import app.install.InterfaceSwitcher
import app.databinding.QuickBarBinding
import app.navigation.ui.LayoutAwareFragment
import app.navigation.ui.MapInterfaceType
import app.navigation.ui.MapInterfaceType.*

import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R

class QuickBarFragment : LayoutAwareFragment(), View.OnClickListener, ContentListener, CameraPageHost {

    @JvmField var interfaceSwitcher: InterfaceSwitcher? = null
    var binding: QuickBarBinding? = null
    var interfaceType: MapInterfaceType = MapInterfaceType.CAR_INTERFACE
    var audioManager: AudioManager? = null
    var notificationManager: NotificationManager? = null
    var audioStreamType: Int = AudioManager.STREAM_MUSIC
    val hideTimer: CountDownTimer = object : CountDownTimer(5000L, 5000L) {
        override fun onTick(millisUntilFinished: Long) {
        }

        override fun onFinish() {
            showQuickBar()
        }
    }

    var volumeChangeListener: SeekBar.OnSeekBarChangeListener? =
        object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    changeVolume(this@QuickBarFragment, progress)
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                hideTimer.cancel()
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                hideTimer.start()
            }
        }

    override fun onDestroyView() {
        super.onDestroyView()
        this.binding = null
    }

    override fun updateMapPadding() {
        if (interfaceType == CAR_INTERFACE) {
            val infoPanelHeight = NativeInterface.getInfoPanelHeight()
            val layoutParams = this.binding?.quickbarArea?.layoutParams as FrameLayout.LayoutParams?
            if (layoutParams != null) {
                layoutParams.height = infoPanelHeight
                this.binding?.quickbarArea?.layoutParams = layoutParams
            }
            val guidelineLayoutParams =
                this.binding?.quickbarControls?.layoutParams
            if (guidelineLayoutParams != null) {
                // the controls are 40dp taller than the info panel
                guidelineLayoutParams.height = infoPanelHeight + TypedValue.applyDimension(1, 40.0f, resources.displayMetrics).toInt()
                this.binding?.quickbarControls?.layoutParams = guidelineLayoutParams
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            updateMapPadding()
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            val fc0 = NativeInterface.getQuickBarFeatureClass(0)
            val fc1 = NativeInterface.getQuickBarFeatureClass(1)
            val fc2 = NativeInterface.getQuickBarFeatureClass(2)
            if (fc0 > 0) {
                this.binding?.let {
                    it.buttonQuick1.setImageResource(
                        resources.getIdentifier(
                            "drawable/fc_icon_$fc0",
                            "drawable",
                            requireActivity().packageName
                        )
                    )
                }
            }
            if (fc1 > 0) {
                this.binding?.let {
                    it.buttonQuick2.setImageResource(
                        resources.getIdentifier(
                            "drawable/fc_icon_$fc1",
                            "drawable",
                            requireActivity().packageName
                        )
                    )
                }
            }
            if (fc2 > 0) {
                this.binding?.let {
                    it.buttonQuick3.setImageResource(
                        resources.getIdentifier(
                            "drawable/fc_icon_$fc2",
                            "drawable",
                            requireActivity().packageName
                        )
                    )
                }
            }
        }
        var themeString = NativeInterface.getConfigValueS("skinColors.currentSkinColor")
        if (NativeInterface.getConfigValueS("themeTime") != "day") {
            themeString = NativeInterface.getConfigValueS("skinColors.nightSkinColor")
        }
        // the background color is a fixed slice of the skin color string, written as "0x00RRGGBB"
        this.binding?.quickbarControls?.setBackgroundColor(
            Color.parseColor(themeString.substring(11, 21).replace("0x00", "#"))
        )
        this.audioStreamType =
            NativeInterface.getConfigValueI("voice.config.bluetooth.android.audioStreamType")
        activity?.setVolumeControlStream(this.audioStreamType)
        val volumeAllowed = isVolumeAllowed()
        binding?.volumeBar?.isEnabled = volumeAllowed
        binding?.minVolume?.isEnabled = volumeAllowed
        binding?.maxVolume?.isEnabled = volumeAllowed
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        this.binding?.let {
            it.itineraryTouchZone.setOnClickListener(this)
            it.quickbarTouchZone.setOnClickListener(this)
            it.volumeBar.setOnSeekBarChangeListener(this.volumeChangeListener)
            it.minVolume.setOnClickListener(VolumeButtonListener(0, this))
            it.maxVolume.setOnClickListener(VolumeButtonListener(1, this))
            it.buttonUserReport.setOnClickListener(this)
            it.buttonQuick1.setOnClickListener(this)
            it.buttonQuick2.setOnClickListener(this)
            it.buttonQuick3.setOnClickListener(this)
			it.buttonSkipWaypoint.setOnClickListener(this)
        }
        restartHideTimer()
        return
    }
    
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val aManager = this.audioManager
        if (aManager != null) {
            val maxVolume = aManager.getStreamMaxVolume(audioStreamType)
            this.binding?.volumeBar?.max = maxVolume
            val volume = aManager.getStreamVolume(audioStreamType)
            if (isVolumeAllowed()) {
                audioManager?.setStreamVolume(audioStreamType, volume, 0)
            }
            restartHideTimer()
            this.binding?.volumeBar?.progress = volume
        }
        updateMapPadding()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        audioManager = context.getSystemService("audio") as AudioManager
        notificationManager = context.getSystemService("notification") as NotificationManager
        audioStreamType =
            NativeInterface.getConfigValueI("voice.config.bluetooth.android.audioStreamType")
        activity?.setVolumeControlStream(this.audioStreamType)
    }

    override fun setData(data: Bundle, isResuming: Boolean) {
        interfaceType = when (data.getInt("mapInterfaceType", 2)) {
            0 -> ALL_INTERFACE
            1 -> MAP_INTERFACE
            2 -> CAR_INTERFACE
            3 -> OVERVIEW_INTERFACE
            4 -> MULTIMODAL_OVERVIEW_INTERFACE
            5 -> CHOOSE_INTERFACE
            6 -> CAMERA_INTERFACE
            7 -> SEARCH_INTERFACE
            8 -> CONGESTION_OVERVIEW_INTERFACE
            9 -> ROUTE_FINDER_INTERFACE
            10 -> ITINERARY_INTERFACE
            11 -> CONGESTION_DETOUR_INTERFACE
            else -> MAP_INTERFACE
        }
        return
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.setHasOptionsMenu(true)
    }

    companion object {
        @JvmStatic
        fun changeVolume(quickBarFragment: QuickBarFragment, i: Int) {
            if (quickBarFragment.isVolumeAllowed()) {
                quickBarFragment.audioManager?.setStreamVolume(quickBarFragment.audioStreamType, i, 0)
            }
            quickBarFragment.restartHideTimer()
            return
        }
    }

    fun isVolumeAllowed(): Boolean {
        // other streams may only be changed while Do Not Disturb lets them through
        return if (audioStreamType == AudioManager.STREAM_VOICE_CALL || audioStreamType == AudioManager.STREAM_MUSIC) {
            true
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            val currentInterruptionFilter = notificationManager?.currentInterruptionFilter
            currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALL || (currentInterruptionFilter == NotificationManager.INTERRUPTION_FILTER_ALARMS && audioStreamType == AudioManager.STREAM_ALARM)
        } else {
            false
        }
    }

    fun showQuickBar() {
        hideTimer.cancel()
        this.binding?.quickbarArea?.visibility = View.VISIBLE
        this.binding?.quickbarControls?.visibility = View.GONE
        return
    }

	override fun onCreateView(layoutinfo: LayoutInflater, viewgroup: ViewGroup?, bundle: Bundle?): View {
        val layoutView = layoutinfo.inflate(R.layout.map_quickbar, viewgroup, false)
		var buttonQuick1 = layoutView.findViewById<ImageButton>(R.id.button_quick1)
        if (buttonQuick1 == null) {
            missingId(layoutView, R.id.button_quick1)
        }
		var buttonQuick2 = layoutView.findViewById<ImageButton>(R.id.button_quick2)
        if (buttonQuick2 == null) {
            missingId(layoutView, R.id.button_quick2)
        }
		var buttonQuick3 = layoutView.findViewById<ImageButton>(R.id.button_quick3)
        if (buttonQuick3 == null) {
            missingId(layoutView, R.id.button_quick3)
        }
		var buttonSkipWaypoint = layoutView.findViewById<ImageButton>(R.id.button_skip_waypoint)
        if (buttonSkipWaypoint == null) {
            missingId(layoutView, R.id.button_skip_waypoint)
        }
		var buttonUserReport = layoutView.findViewById<ImageButton>(R.id.button_user_report)
        if (buttonUserReport == null) {
            missingId(layoutView, R.id.button_user_report)
        }
		var guideline2 = layoutView.findViewById<Guideline>(R.id.guideline2)
        if (guideline2 == null) {
            missingId(layoutView, R.id.guideline2)
        }
		var guideline4 = layoutView.findViewById<Guideline>(R.id.guideline4)
        if (guideline4 == null) {
            missingId(layoutView, R.id.guideline4)
        }
		var guideline6 = layoutView.findViewById<Guideline>(R.id.guideline6)
        if (guideline6 == null) {
            missingId(layoutView, R.id.guideline6)
        }
		var guideline8 = layoutView.findViewById<Guideline>(R.id.guideline8)
        if (guideline8 == null) {
            missingId(layoutView, R.id.guideline8)
        }
		var itineraryTouchZone = layoutView.findViewById<View>(R.id.itinerary_touch_zone)
        if (itineraryTouchZone == null) {
            missingId(layoutView, R.id.itinerary_touch_zone)
        }
		var maxVolume = layoutView.findViewById<ImageView>(R.id.max_volume)
        if (maxVolume == null) {
            missingId(layoutView, R.id.max_volume)
        }
		var minVolume = layoutView.findViewById<ImageView>(R.id.min_volume)
        if (minVolume == null) {
            missingId(layoutView, R.id.min_volume)
        }
		var quickbarArea = layoutView.findViewById<LinearLayout>(R.id.quickbar_area)
        if (quickbarArea == null) {
            missingId(layoutView, R.id.quickbar_area)
        }
		var quickbarControls = layoutView.findViewById<ConstraintLayout>(R.id.quickbar_controls)
        if (quickbarControls == null) {
            missingId(layoutView, R.id.quickbar_controls)
        }
		var quickbarTouchZone = layoutView.findViewById<View>(R.id.quickbar_touch_zone)
        if (quickbarTouchZone == null) {
            missingId(layoutView, R.id.quickbar_touch_zone)
        }
		var volumeBar = layoutView.findViewById<SeekBar>(R.id.volume_bar)
        if (volumeBar == null) {
            missingId(layoutView, R.id.volume_bar)
        }
		binding = QuickBarBinding(
			layoutView as FrameLayout,
			buttonQuick1,
			buttonQuick2,
			buttonQuick3,
			buttonSkipWaypoint,
			buttonUserReport,
			guideline2,
			guideline4,
			guideline6,
			guideline8,
			itineraryTouchZone,
			maxVolume,
			minVolume,
			quickbarArea,
			quickbarControls,
			quickbarTouchZone,
			volumeBar
		)
		return layoutView
	}

	private fun missingId(layoutView: View, i: Int): Nothing {
		var resourceName = layoutView.getResources().getResourceName(i)
		throw NullPointerException("Missing required view with ID: $resourceName")
	}

    fun openSearch(fc: Int, sFilter: String) {
        showQuickBar()
        this.interfaceSwitcher?.switchInterface(
            CAR_INTERFACE,
            Bundle().apply {
                putInt("selectedFc", fc)
                putString("selectedFcFilter", sFilter)
            },
            true
        )
        return
    }

    class VolumeButtonListener(private val iMode: Int, private val fragment: QuickBarFragment) :
        View.OnClickListener {
        public override fun onClick(view: View) {
            when (iMode) {
                0 -> {
                    changeVolume(fragment, 0)
                    fragment.binding?.volumeBar?.progress = 0
                }
                1 -> {
                    val aManager = fragment.audioManager
                    val maxVolume = if (aManager != null) {
                        aManager.getStreamMaxVolume(fragment.audioStreamType)
                    } else {
                        0
                    }
                    changeVolume(fragment, maxVolume)
                    fragment.binding?.volumeBar?.progress = maxVolume
                }
                else -> {
                    throw NullPointerException()
                }
            }
            return
        }
    }

    fun showVolumeBar() {
        restartHideTimer()
        this.binding?.quickbarArea?.visibility = View.GONE
        this.binding?.buttonSkipWaypoint?.let {
            if (NativeInterface.isNavigating() && NativeInterface.getWaypointsCount() > 1) {
                it.setOnClickListener(this)
                it.setImageResource(R.drawable.icon_menu_skip_waypoint_light)
            } else {
                it.setOnClickListener {
                    showQuickBar()
                }
                it.setImageResource(R.drawable.quick_menu_hide)
            }
        }
        this.binding?.volumeBar?.let {
            it.progress = audioManager?.getStreamVolume(audioStreamType) ?: 0
        }
        this.binding?.quickbarControls?.visibility = View.VISIBLE
        return
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.itinerary_touch_zone -> if (NativeInterface.isNavigating()) {
                this.interfaceSwitcher?.switchInterface(ITINERARY_INTERFACE, null, true)
                return
            } else {
                showVolumeBar()
                return
            }
            R.id.quickbar_touch_zone -> showVolumeBar()
            R.id.button_skip_waypoint -> {
                val waypoint = NativeInterface.getTarget(NativeInterface.getCurrentWaypoint())
                MessageDialogFragment.newMessageDialog(
                    String.format(
                        requireContext().getString(R.string.Do_you_really_want_to_skip_waypoint____1___),
                        waypoint?.description?.name ?: ""
                    ),
                    4
                ).apply {
                    positiveListener = SkipWaypointClickListener.INSTANCE
                    show(this@QuickBarFragment.parentFragmentManager, "messageBox")
                }
            }
            R.id.button_quick1 -> {
                val filter = NativeInterface.getQuickBarSearchFilter(0)
                openSearch(
                    NativeInterface.getQuickBarFeatureClass(0).let { if (it > 0) { it } else { 15008 } },
                    filter
                )
            }
            R.id.button_quick2 -> {
                val filter = NativeInterface.getQuickBarSearchFilter(1)
                openSearch(
                    NativeInterface.getQuickBarFeatureClass(1).let { if (it > 0) { it } else { 15023 } },
                    filter
                )
            }
            R.id.button_quick3 -> {
                val filter = NativeInterface.getQuickBarSearchFilter(2)
                openSearch(
                    NativeInterface.getQuickBarFeatureClass(2).let { if (it > 0) { it } else { 15006 } },
                    filter
                )
            }
			R.id.button_user_report ->
				UserReportDialog().show(parentFragmentManager, null)
        }
        return
    }

    override fun onDestroy() {
        super.onDestroy()
        this.volumeChangeListener = null
        this.interfaceSwitcher = null
    }

    fun restartHideTimer() {
        hideTimer.cancel()
        hideTimer.start()
        return
    }
}
