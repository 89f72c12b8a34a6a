/*
 * Abstract toolbar activity whose drawer listener handlers for selected and changed menu items
 * both do nothing.
 */
package com.evritro.activities.common

import app.install.MenuItemModel
import app.ui.DrawerFragment
import com.evritro.common.ToolbarActivityWrapper

abstract class MenuRouteFlavorWrapper :
    ToolbarActivityWrapper(), DrawerFragment.DrawerListener {

    override fun onItemSelected(selectedItemType: Int) {

    }

    override fun onItemsChanged(menuItems: MutableList<MenuItemModel>) {
    }

}
