/*
 * Base fragment that finds the toolbar and app bar in its view and returns them through the
 * CameraPresenter getters; its subtitle setters do nothing until onViewCreated has found a
 * toolbar.
 */
package app.navigation.ui

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.ui.MapFragment
import app.install.CameraPresenter
import com.evritro.navigation.huawei.R
import com.google.android.material.appbar.AppBarLayout

open class ToolbarFragment:
        LayoutAwareFragment(),
        CameraPresenter,
        Toolbar.OnMenuItemClickListener
{
    var appBar: AppBarLayout? = null
        private set
    var toolbar: Toolbar? = null
        private set

    /** False hides the fragment's toolbar; onViewCreated applies it to a toolbar made later. */
    private var toolbarVisible = true

    // Can be called before onViewCreated; the flag is stored and applied once the toolbar is
    // found.
    fun setToolbarVisible(visible: Boolean) {
        toolbarVisible = visible
        toolbar?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    override fun getAppBarView() = appBar

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        toolbar = view.findViewById(R.id.toolbar)
        toolbar?.setOnMenuItemClickListener(this)

        // Title and subtitle are cleared on each view creation, and then the stored visibility
        // flag is applied again.
        toolbar?.apply {
            title = null
            subtitle = null
            visibility = View.VISIBLE
        }
        if (!toolbarVisible) toolbar?.visibility = View.GONE

        // Only fragments whose parent is a MapFragment get a back arrow.
        if (parentFragment is MapFragment) {
            toolbar?.apply {
                setNavigationIcon(R.drawable.ic_action_back)
                setNavigationOnClickListener(BackButtonClick(this@ToolbarFragment))
            }
        }

        appBar = view.findViewById(R.id.appbar)
    }

    override fun getToolbarView() = toolbar

    override fun setSubtitle(subtitleRes: Int) {
        toolbar?.setSubtitle(subtitleRes)
    }

    override fun setSubtitle(title: String) {
        toolbar?.setSubtitle(title)
    }

    // Returns false, so no menu item is consumed; since the class is open, subclasses can override
    // this to handle items.
    override fun onMenuItemClick(menuItem: MenuItem) = false
}
