/*
 * Lists the native layer's targets whose featureClass equals 9984, giving each one the home-target
 * icon, the drawable matching its icon name, or the map-target icon. It sets itself as the base
 * list's data source. loadItems runs only while needsReload is set, and an empty result makes the
 * next getEmptyText call return the not-found text once before reverting.
 */
package app.ui

import com.evritro.common.model.TargetItem
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R
import app.install.AppContextHolder

class RecentTargetsFragment : TargetListFragment()
{
    private var recentEmpty = false

    init {
        dataSource = this
    }

    override fun getEmptyText() =
        if (recentEmpty) {
            recentEmpty = false
            getString(R.string.Recent_targets_not_found_)
        }
        else getString(R.string.No_targets_found_)

    override fun loadItems(): List<TargetItem>
    {
        val items = ArrayList<TargetItem>()
        if (!needsReload) return items
        needsReload = false
        // The new page replaces the list on the main thread, before it is appended, so a reload
        // while a page was loading doesn't list the targets twice.
        activity?.runOnUiThread { clearAndReload() }

        val targets = NativeInterface.getTargets(20, false, 0, 0)
        val homeTarget = NativeInterface.getHomeTarget()
        targets?.forEach {
            if (it.featureClass == 9984) {
                val iconId =
                    if (isAdded) resources.getIdentifier("drawable/fc_icon_${it.iconResource}", "drawable", AppContextHolder.context.packageName) else 0
                val resId = when {
                    homeTarget > 0 && homeTarget == it.id -> R.drawable.fc_icon_home_target
                    else -> iconId
                }
                // iconId is 0 when the fragment is detached or no drawable matches. Such targets
                // are still listed, with the map-target icon.
                it.iconResourceId = if (resId > 0) resId else R.drawable.fc_icon_map_target
                items.add(TargetItem(it))
            }
        }
        // This flag is read and reset by the next getEmptyText call.
        recentEmpty = items.isEmpty()
        return items
    }
}
