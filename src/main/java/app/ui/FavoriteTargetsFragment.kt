/*
 * Lists the user's saved favorites as target items and hands them to the base list, which it
 * serves as its own data source. Each favorite gets an icon found by name, replaced by the
 * home-target icon if it is the home target, or by a default icon if no icon was found. The
 * empty-list text tells apart "no favorites" from the generic message.
 */
package app.ui

import app.install.AppContextHolder
import com.evritro.common.model.TargetItem
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R

class FavoriteTargetsFragment : TargetListFragment() {

    /**
     * Set by loadItems when it builds no items, and read and reset once by getEmptyText, so only
     * the next empty text after that load uses the favorites message.
     */
    private var favoritesEmpty = false

    init {
        dataSource = this
    }

    override fun getEmptyText(): String {
        if (favoritesEmpty) {
            favoritesEmpty = false
            return getString(R.string.Favorite_targets_not_found_)
        } else {
            return getString(R.string.No_targets_found_)
        }
    }

    override fun loadItems(): List<TargetItem> {
        val targets = ArrayList<TargetItem>()
        // Without a pending reload this returns an empty list and makes no native query.
        if (!needsReload) return targets

        needsReload = false
        // The new page replaces the list on the main thread, before it is appended, so a reload
        // while a page was loading doesn't list the favorites twice.
        activity?.runOnUiThread { clearAndReload() }

        // The same id is the only one the favorites tab search in TargetSearchFragment passes.
        val favorites = NativeInterface.findUserPois(9991, 0, 0)
        val homeTargetId = NativeInterface.getHomeTarget()

        if (favorites != null) {
            for (fav in favorites) {
                val iconName = "drawable/fc_icon_" + fav.iconResource
                // getIdentifier gives 0 for an unknown name, and 0 is also used when the fragment
                // is not added, so both fall through to the default icon below.
                val iconId = if(isAdded) resources.getIdentifier(iconName, "drawable", AppContextHolder.context.packageName) else 0

                var finalIconId = iconId
                // The home icon wins over any resolved icon, and a home id of 0 or less never
                // matches.
                if (homeTargetId > 0 && homeTargetId == fav.id) {
                    finalIconId = R.drawable.fc_icon_home_target
                }

                if (finalIconId <= 0) {
                    finalIconId = R.drawable.fc_icon_favorite_target
                }

                fav.iconResourceId = finalIconId
                targets.add(TargetItem(fav))
            }
        }
        favoritesEmpty = targets.isEmpty()
        return targets
    }
}
