/*
 * Base recycler-list fragment for targets, which implements content callbacks, data source, item
 * selection and content listening. Results arrive through onResult and are copied by setTargets.
 * setItems then copies them again into the shown list with icons. A non-null target list keeps
 * needsReload false, so subclass loadItems calls return nothing. Selecting an item builds a bundle
 * and asks the listener to switch to the route finder in waypoint mode, otherwise to the overview
 * interface.
 */
package app.ui

import android.content.Context
import android.os.AsyncTask
import android.os.Bundle
import com.evritro.common.model.TargetItem
import com.evritro.fragments.FragmentRecyclerView
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R
import app.search.ItemSelectionListener
import app.navigation.ui.AddressViewHolder
import app.navigation.ui.BaseRecyclerAdapter
import app.navigation.ui.ItemViewHolder
import app.navigation.ui.MapInterfaceType
import app.navigation.ui.TargetListAdapter
import app.install.AppContextHolder
import app.install.ContentListener
import app.install.InterfaceSwitcher

open class TargetListFragment : FragmentRecyclerView<TargetItem, ItemViewHolder<TargetItem>, BaseRecyclerAdapter<TargetItem, ItemViewHolder<TargetItem>>>(), FragmentRecyclerView.ContentCallbacks<TargetItem>,
    FragmentRecyclerView.DataSource<TargetItem>, ItemSelectionListener<TargetItem>,
    ContentListener {

    /**
     * Cleared in onDestroyView, so a selection made after the view is gone switches nothing.
     */
    var listener: InterfaceSwitcher? = null
    /**
     * Read from the chooseRouteWaypoint key in setData. It decides both the interface opened and
     * the extra flag sent in onItemSelected.
     */
    private var chooseWaypointMode = false
    /**
     * Copies of the targets given to setTargets. Null means none were given, which lets setItems
     * turn reloading back on.
     */
    private var targetItems: MutableList<TargetItem>? = null
    /**
     * Set in setItems only when targetItems is null, and cleared by a subclass's loadItems once it
     * runs.
     */
    protected var needsReload = true

    override fun onDestroyView() {
        super.onDestroyView()
        listener = null
    }

    /**
     * Sets the target items, e.g. from the result of a fragment task, and reloads the list.
     */
    fun setTargets(targets: List<TargetItem>?) {
        // A null input keeps targetItems null. An empty list gives an empty, non-null list, which
        // still stops reloads in setItems.
        targetItems = if (targets == null) null else ArrayList<TargetItem>()
        targets?.forEach { targetItems?.add(TargetItem(it)) }

        targetItems?.let {
            // Only a non-empty result cancels a load task that hasn't finished. A null or empty
            // input lets that task continue.
            if (it.isNotEmpty() && loadTask != null && loadTask!!.status != AsyncTask.Status.FINISHED) {
                loadTask!!.cancel(true)
            }
        }

        // The reload is posted to the UI thread. Without an activity, nothing is reloaded.
        activity?.runOnUiThread { reload() }
    }

    override fun getEmptyText() = getString(R.string.No_targets_found_)

    override fun clearAndReload() {
        items.clear()
        (adapter as TargetListAdapter<TargetItem, AddressViewHolder<TargetItem>>?)?.addFooter()
        notifyDataChanged()
    }

    override fun onDataEmpty() {
        // Dropping the given targets makes the next setItems turn loading back on.
        targetItems = null
    }

    override fun onItemSelected(item: TargetItem) {
        val params = Bundle()
        // A copy is changed, so the listed item keeps its description extra, id and type.
        val targetItem = TargetItem(item)
        targetItem.description.extra = ""
        // A target with a WGS position and any type but 5 gets an id translated from that
        // position, and its type set to 8.
        if (targetItem.wgsPosition != null && targetItem.type != 5) {
            // translate the position into a target id
            targetItem.id = NativeInterface.translateTargetId(
                targetItem.wgsPosition,
                6
            )
            targetItem.type = 8
        }

        params.putParcelable("targetItem", targetItem)

        if (chooseWaypointMode) {
            params.putBoolean("addRouteWaypoint", true)
        }
        // The last argument is true only outside waypoint mode.
        listener?.switchInterface(
            if (chooseWaypointMode) MapInterfaceType.ROUTE_FINDER_INTERFACE
            else MapInterfaceType.OVERVIEW_INTERFACE, params, !chooseWaypointMode
        )
    }

    override fun onResult(resultCode: Int, result: List<TargetItem>?) {
        // Code 1000 takes the result, and 1001 leaves the list unchanged. Any other code drops the
        // given targets and reloads.
        when (resultCode) {
            1000 -> {
                setTargets(result)
            }

            1001 -> {}

            else -> {
                setTargets(null)
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        contentCallbacks = this
    }

    override fun setData(data: Bundle, isResuming: Boolean) {
        chooseWaypointMode = data.getBoolean("chooseRouteWaypoint", false)
    }

    override fun setItems(items: MutableList<TargetItem>) {
        // The passed list is emptied first, so each call rebuilds it from targetItems.
        items.clear()
        needsReload = (targetItems == null)

        targetItems?.forEach {
            val iconId =
                if (isAdded) resources.getIdentifier("drawable/fc_icon_${it.iconResource}", "drawable", AppContextHolder.context.packageName) else 0
            // Only a home id above 0 that equals the target's id gives the home icon.
            val homeTarget = NativeInterface.getHomeTarget()
            // The order is home icon, then the resolved drawable, then the favorite icon for type
            // 21, else the map icon. For example, a type 21 target with no matching drawable gets
            // fc_icon_favorite_target.
            val resId = when {
                homeTarget > 0 && homeTarget == it.id -> R.drawable.fc_icon_home_target

                iconId > 0 -> iconId

                else -> when (it.type) {
                    21 -> R.drawable.fc_icon_favorite_target
                    else -> R.drawable.fc_icon_map_target
                }
            }
            it.iconResourceId = if (resId > 0) resId else R.drawable.fc_icon_map_target
            items.add(TargetItem(it))
        }
    }

    override fun createAdapter(): BaseRecyclerAdapter<TargetItem, ItemViewHolder<TargetItem>> {
        return TargetListAdapter<TargetItem, AddressViewHolder<TargetItem>>(items, R.layout.target_list_item) as BaseRecyclerAdapter<TargetItem, ItemViewHolder<TargetItem>>
    }

    /**
     * Returns nothing here. The subclasses override it to fetch targets themselves.
     */
    override fun loadItems(): List<TargetItem> = ArrayList<TargetItem>()
}
