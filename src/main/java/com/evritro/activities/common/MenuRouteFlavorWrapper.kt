package com.evritro.activities.common

import app.navigation.core.MenuItemModel
import app.navigation.dialog.DrawerFragment
import com.evritro.common.ToolbarActivityWrapper

/**
 * Drawer callbacks for the route menu do nothing here, the same as in the content manager wrapper.
 */
abstract class MenuRouteFlavorWrapper :
    ToolbarActivityWrapper(), DrawerFragment.DrawerListener {

    override fun onItemSelected(selectedItemType: Int) {

    }

    override fun onItemsChanged(menuItems: MutableList<MenuItemModel>) {
    }

}
