/*
 * Lists targets fetched from the native layer, keeping only those whose icon name resolves to a
 * drawable in the app package. It sets itself as the base list's data source. loadItems runs only
 * while needsReload is set, and an empty result makes the next getEmptyText call return the
 * Recent_targets_not_found_ text once.
 */
package app.ui

import com.evritro.common.model.TargetItem
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R
import app.install.AppContextHolder

class NearbyTargetsFragment : TargetListFragment()
{
    private var nearbyEmpty = false

    init {
        dataSource = this
    }

    override fun getEmptyText() =
        if (nearbyEmpty) {
            nearbyEmpty = false
            getString(R.string.Recent_targets_not_found_)
        }
        else getString(R.string.No_targets_found_)

    override fun loadItems(): List<TargetItem>
    {
        val items = ArrayList<TargetItem>()
        // Once the flag is cleared, later calls return an empty list until setItems sets it again,
        // which happens only when no targets were passed in.
        if (!needsReload) return items
        needsReload = false

        val targets = NativeInterface.getTargets(20, false, 0, 0)
        val homeTarget = NativeInterface.getHomeTarget()
        targets?.forEach {
            // When the fragment isn't attached the id stays 0, so no target is kept and the load
            // comes back empty.
            val iconId =
                if (isAdded) resources.getIdentifier("drawable/fc_icon_${it.iconResource}", "drawable", AppContextHolder.context.packageName) else 0
            when {
                iconId > 0 -> {
                    val resId = when {
                        // The home target keeps its place in the list but shows the home icon
                        // instead of its own drawable.
                        homeTarget > 0 && homeTarget == it.id -> R.drawable.fc_icon_home_target
                        else -> iconId
                    }
                    it.iconResourceId = if (resId > 0) resId else R.drawable.fc_icon_map_target
                    items.add(TargetItem(it))
                }
            }
        }
        nearbyEmpty = items.isEmpty()
        return items
    }
}
