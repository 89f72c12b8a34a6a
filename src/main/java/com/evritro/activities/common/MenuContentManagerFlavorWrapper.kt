/*
 * Abstract toolbar activity that implements the drawer listener with empty item-selection and
 * item-change handlers, for subclasses to override.
 */
package com.evritro.activities.common

import app.install.MenuItemModel
import app.ui.DrawerFragment
import com.evritro.common.ToolbarActivityWrapper

abstract class MenuContentManagerFlavorWrapper :
    ToolbarActivityWrapper(), DrawerFragment.DrawerListener {

    override fun onItemSelected(selectedItemType: Int) {
    }

    override fun onItemsChanged(menuItems: MutableList<MenuItemModel>) {
    }

}
