/*
 * Shows the congestion items of an activity-scoped view model in a bottom-anchored list and passes
 * a chosen run of items to the native layer, which views and avoids them. New item lists arrive
 * through LiveData and update the adapter and the scroll-offset indicator. A click on an item, or
 * data from setData, fills items, and sendSequence then hands a snapshot of it to NativeInterface.
 * The toggle, the user's hide choice and the camera list set by refreshCameraList together decide
 * whether the camera preview container is shown. Hiding the fragment cancels avoidance and
 * restores guidance sound from the sound setting.
 */
package app.ui

import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.DefaultItemAnimator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.congestion.ui.CongestionItemAdapter
import app.congestion.ui.bindable.BindableAdapter
import app.databinding.DialogButtonsBinding
import app.install.CameraPageHost
import app.install.ContentListener
import app.install.InfoPanel
import app.install.InterfaceSwitcher
import app.navigation.ui.LayoutAwareFragment
import app.navigation.ui.MapInterfaceType
import app.viewmodel.CongestionBarViewModel
import com.evritro.common.CameraListItem
import com.evritro.common.CongestionItem
import com.evritro.common.RouteInfo
import com.evritro.fragments.FragmentTrafficCongestionCameraDetail
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R
import com.evritro.widgets.CongestionBarOffsetView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CongestionOverviewFragment :
    LayoutAwareFragment(),
    ContentListener,
    CameraPageHost,
    CongestionItemAdapter.OnItemClickListener {

    /**
     * Set from outside the fragment and cleared in onDestroy, so callers use them with safe calls.
     */
    @JvmField var presenter: InfoPanel? = null
    @JvmField var interfaceController: InterfaceSwitcher? = null
    var binding: DialogButtonsBinding? = null
    /**
     * Start position of the sequence taken from setData and used to scroll the list there; any
     * change of scroll state resets it to 0.
     */
    var sequenceIndex = 0

    var recyclerView: RecyclerView? = null
    lateinit var adapter: BindableAdapter<CongestionItem>
    var congestionOverview: View? = null
    var offsetView: CongestionBarOffsetView? = null
    @JvmField var cameraPreview: FragmentTrafficCongestionCameraDetail? = null
    var cameraPreviewContainer:View? = null
    var cameraPreviewToggle: FloatingActionButton? = null
    /**
     * Set only by the toggle button, so the user's choice to hide the preview is kept when
     * refreshCameraList shows the container again.
     */
    var cameraPreviewHidden: Boolean = false
    /**
     * True once refreshCameraList has found cameras, or when it runs with no toggle button.
     */
    var cameraPreviewVisible: Boolean = false
    /**
     * True when the layout has no toggle; the container is then shown in onViewCreated whatever
     * the other two flags are.
     */
    var noToggleButton: Boolean = false

    var interfaceType: MapInterfaceType = MapInterfaceType.CONGESTION_OVERVIEW_INTERFACE

    /**
     * The run of congestion items sent to the native layer, in the order it should receive them.
     */
    var items: MutableList<CongestionItem> = ArrayList()

    val viewModel: CongestionBarViewModel by activityViewModels()
    /**
     * Only refreshCameraList reads this; while it is empty, the camera list is never rebuilt.
     */
    var routes: List<RouteInfo> = listOf()

    companion object {
        // Mutes guidance sound only when it is enabled before asking for avoidance; hiding the
        // fragment or the secondary button sets mute back from the sound setting.
        private object NavigateAvoidClickListener : View.OnClickListener {
            override fun onClick(view: View?) {
                if (NativeInterface.getSoundEnabled()) {
                    // Disable guidance sound
                    NativeInterface.setSoundMute(true)
                }
                NativeInterface.navigateAvoid()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_congestion_overview, container, false)
        binding = DialogButtonsBinding.bind(view)
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The binding holds views of the destroyed view, so it is dropped here; onViewCreated
        // reaches it only through safe calls.
        binding = null
    }

    override fun onDestroy() {
        super.onDestroy()
        interfaceController = null
        presenter = null
    }

    /**
     * Updates the overlay rect passed to the information panel.
     * Takes into account whether the congestion overview is visible.
     */
    override fun updateMapPadding() {
        if (isAdded && interfaceType == MapInterfaceType.CONGESTION_OVERVIEW_INTERFACE) {
            val isLandscape =
                requireActivity().resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE

            presenter?.let {
                // congestionOverview and recyclerView must already be set by onViewCreated, or the
                // !! throws. When the overview is hidden its size counts as 0. In landscape with
                // the overview 300 px wide, the rect is (recyclerView right edge, 0, 300, 0); in
                // portrait with it 200 px high, it is (right edge, 0, 0, 200).
                val pipWidth = if (congestionOverview!!.isVisible) congestionOverview!!.width else 0
                val pipHeight =
                    if (congestionOverview!!.isVisible) congestionOverview!!.height else 0
                it.updateBoundingRectFromFragment(
                    Rect(
                        recyclerView!!.right,
                        0,
                        if (isLandscape) pipWidth else 0,
                        if (isLandscape) 0 else pipHeight
                    )
                )
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        // On hide, cancels avoidance and sets mute to the opposite of the sound setting, undoing
        // the mute added by the primary button. On show, registers the layout listener again.
        if (hidden) {
            NativeInterface.cancelAvoid()
            // Restore guidance sound according to the sound setting
            NativeInterface.setSoundMute(!NativeInterface.getSoundEnabled())
        } else {
            registerLayoutListener()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        congestionOverview = view.findViewById(R.id.congestion_overview)
        binding?.primaryButton?.setOnClickListener(NavigateAvoidClickListener)
        binding?.secondaryButton?.setOnClickListener {
            NativeInterface.cancelAvoid()
            // Restore guidance sound according to the sound setting
            NativeInterface.setSoundMute(!NativeInterface.getSoundEnabled())
            // Leaving through the secondary button clears avoidance and sound state in the same
            // way as hiding before switching to the car interface.
            interfaceController?.switchInterface(MapInterfaceType.CAR_INTERFACE, false)
        }

        adapter = CongestionItemAdapter(viewLifecycleOwner, this@CongestionOverviewFragment)
        recyclerView = view.findViewById(R.id.recyclerView)
        recyclerView?.let {
            it.setHasFixedSize(true)
            val layoutManager = LinearLayoutManager(it.context)
            layoutManager.orientation = LinearLayoutManager.VERTICAL
            // With reverseLayout and stackFromEnd together, position 0 is drawn at the bottom and
            // the list is anchored to the bottom edge.
            layoutManager.reverseLayout = true
            layoutManager.stackFromEnd = true
            it.layoutManager = layoutManager
            it.adapter = adapter
            it.itemAnimator = DefaultItemAnimator()
            it.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(view: RecyclerView, newState: Int) {
                    sequenceIndex = 0
                    val position =
                        (recyclerView?.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
                    // The offset indicator shows the first visible position, for example 3 when
                    // item 3 is the lowest visible one. Position 0 and NO_POSITION both show 0.
                    if (position != 0 && position != RecyclerView.NO_POSITION) {
                        offsetView?.setOffset(position)
                    } else {
                        offsetView?.setOffset(0)
                    }
                }
            })
        }

        offsetView = view.findViewById(R.id.congestion_offset)
        offsetView?.setOnClickListener {
            // Clicking the indicator returns to position 0 and clears it at once, without waiting
            // for a scroll-state callback.
            recyclerView?.scrollToPosition(0)
            offsetView?.setOffset(0)
        }

        cameraPreviewToggle = view.findViewById<FloatingActionButton>(R.id.fab_camera_preview_toggle)
        if (cameraPreviewToggle != null) {
            noToggleButton = false
            // The listener reads cameraPreviewContainer only when clicked, so it can be assigned
            // further down.
            cameraPreviewToggle?.setOnClickListener {
                if (cameraPreviewContainer?.visibility == View.GONE) {
                    cameraPreviewContainer?.visibility = View.VISIBLE
                    cameraPreviewHidden = false
                } else {
                    cameraPreviewContainer?.visibility = View.GONE
                    cameraPreviewHidden = true
                }
            }
        } else {
            noToggleButton = true
        }

        cameraPreviewContainer = view.findViewById<View>(R.id.camera_preview_container)
        // Because retainInstance keeps the flags, a recreated view shows the container again only
        // if cameras were found and the user did not hide it, or if there is no toggle.
        if ((!cameraPreviewHidden && cameraPreviewVisible) || noToggleButton) {
            cameraPreviewContainer?.visibility = View.VISIBLE
        } else {
            cameraPreviewContainer?.visibility = View.GONE
        }
        cameraPreview = childFragmentManager
            .findFragmentById(R.id.camera_preview) as FragmentTrafficCongestionCameraDetail?

        viewModel.congestionItems.observe(viewLifecycleOwner, { congestionItems ->
            adapter.submitList(congestionItems)
            // A missing layout manager gives -1, the same value as NO_POSITION, so the indicator
            // is reset to 0 exactly as for position 0.
            val position =
                (recyclerView?.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition()
                    ?: -1
            if (position == 0 || position == RecyclerView.NO_POSITION) {
                offsetView?.let { offsetView?.setOffset(0) }
            } else {
                position.let { offsetView?.setOffset(it) }
            }
        })

        // The refresh rebuilds the camera list from congestionItems and routes, not from the list
        // passed in.
        viewModel.cameraItems.observe(viewLifecycleOwner, { cameraList ->
            refreshCameraList(this@CongestionOverviewFragment)
        })
    }

    /**
     * Item types 0 and 1 are ignored. For other types this collects the unbroken run of same-type
     * items that contains the clicked position. Example: types [2,2,5,2,2,2,5] with position 4
     * clicked: indices 0 and 1 are added, index 2 clears them because it lies at or before 4,
     * indices 3 to 5 are added, and index 6 ends the run, so items holds indices 3, 4 and 5.
     */
    override fun onItemClick(item: CongestionItem, adapterPosition: Int) {
        if (item.type != 0 && item.type != 1) {
            items.clear()
            var runEnded = false
            viewModel.congestionItems.value?.forEachIndexed { index, congestionItem ->
                if (runEnded) return@forEachIndexed
                if (congestionItem.type == item.type) {
                    items.add(congestionItem)
                } else {
                    if (index <= adapterPosition) {
                        items.clear()
                    } else {
                        runEnded = true
                    }
                }
            }
            // The run is sent in reverse list order, so the example becomes 5, 4, 3.
            items.reverse()
            sendSequence()
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        registerLayoutListener()
    }

    override fun setData(data: Bundle, isResuming: Boolean) {
        if (!isResuming) {
            // Applied only when not resuming. A missing key falls back to 8, the congestion
            // overview type, which is the only type for which updateMapPadding acts. Values
            // outside 0 to 11 become MAP_INTERFACE.
            this.interfaceType = when (data.getInt(
                "mapInterfaceType",
                8
            )) {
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

            // With no "sequence" entry the list is empty and sendSequence returns without calling
            // the native layer.
            this.items = data.getParcelableArrayList("sequence") ?: ArrayList()
            sequenceIndex = data.getInt("sequenceStartIndex", 0)
            sendSequence()

            // Before the view exists recyclerView is null, and no scroll takes place.
            recyclerView?.scrollToPosition(sequenceIndex)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Keeping the instance across configuration changes preserves items, routes and the camera
        // flags when the view is rebuilt.
        this.setRetainInstance(true)
    }

    private fun refreshCameraList(fragment: CongestionOverviewFragment) {
        // Returns when there are no routes, or when the preview fragment is missing or hidden;
        // isHidden != false covers both of these cases.
        if (!fragment.routes.isNotEmpty() || fragment.cameraPreview?.isHidden != false) {
            return
        }
        val segmentIds = fragment.routes[0].segments
        // sort() orders the first route's segment collection in place, which binarySearch on the
        // next lines requires.
        segmentIds.sort()

        // Collect the camera targets of congestions lying on the first route
        val cameraList = ArrayList<CameraListItem>()
        fragment.viewModel.congestionItems.value?.forEach {
            if (it.segment.isNotEmpty()) {
                for (segmentId in it.segment) {
                    // The first segment found on the route adds that item's matching targets, and
                    // break keeps one congestion item from adding its cameras more than once.
                    if (segmentIds.binarySearch(segmentId) >= 0) {
                        for (targetItem in it.targets) {
                            if (targetItem.featureClass == 11010) {
                                cameraList.add(CameraListItem(targetItem))
                            }
                        }
                        break
                    }
                }
            }
        }
        // With no cameras and a toggle present, both the toggle and the container are hidden.
        // Without a toggle, an empty list still takes the else branch and the preview stays
        // visible.
        if (cameraList.isEmpty() && !fragment.noToggleButton) {
            fragment.cameraPreviewToggle?.visibility = View.GONE
            fragment.cameraPreviewContainer?.visibility = View.GONE
            fragment.cameraPreviewVisible = false
        } else {
            fragment.cameraPreviewToggle?.visibility = View.VISIBLE
            fragment.cameraPreviewContainer?.visibility = if (!fragment.cameraPreviewHidden) View.VISIBLE else View.GONE
            fragment.cameraPreviewVisible = true
        }
        val data = Bundle()
        // The preview always receives the list, even an empty one, so it replaces whatever it
        // showed before.
        data.putParcelableArrayList("items", cameraList)
        fragment.cameraPreview?.setData(data, false)
    }

    fun sendSequence() {
        // The array snapshot keeps later changes to items, such as the clear on the next click,
        // out of the pending call. The coroutine on the main thread waits 500 ms, then cancels the
        // current avoidance before viewing and avoiding the new sequence. It is not tied to the
        // fragment's lifecycle, so it still runs if the fragment is hidden or destroyed during the
        // delay.
        if (items.isEmpty()) return
        val sequence = this.items.toTypedArray()
        GlobalScope.launch(Dispatchers.Main) {
            delay(500)
            NativeInterface.cancelAvoid()
            NativeInterface.viewCongestionSequence(sequence)
            NativeInterface.avoidCongestionSequence(sequence)
        }
    }
}
