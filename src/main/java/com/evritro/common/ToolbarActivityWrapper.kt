/*
 * Base activity that finds the layout's toolbar and app bar each time content is set and installs
 * the toolbar as the support action bar. Subclasses and CameraPresenter callers then set titles,
 * subtitles and app bar expansion through these views. Each setter does nothing while its view is
 * null.
 */
package com.evritro.common

import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import app.install.CameraPresenter
import com.evritro.navigation.huawei.R
import com.google.android.material.appbar.AppBarLayout

abstract class ToolbarActivityWrapper : ActivityWrapper(), CameraPresenter {

    @JvmField
    var toolbar: Toolbar? = null
    @JvmField
    var appBarLayout: AppBarLayout? = null

    override fun getAppBarView(): AppBarLayout? = appBarLayout

    /**
     * Called from setContentView after setSupportActionBar, so every screen starts untitled with
     * the up arrow shown.
     */
    fun resetToolbar() {
        toolbar?.apply {
            title = null
            subtitle = null
            visibility = View.VISIBLE
        }
        supportActionBar?.apply {
            setDisplayShowHomeEnabled(false)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    fun setAppBarExpanded(expanded: Boolean, animate: Boolean) {
        appBarLayout?.setExpanded(expanded, animate)
    }

    open fun setTitleRes(titleResId: Int) {
        toolbar?.setTitle(titleResId)
    }

    /**
     * Shows the layout's action button (R.id.action_button) with the given text. A layout without
     * one shows nothing.
     */
    fun showActionButton(textResId: Int) {
        findViewById<android.widget.Button>(R.id.action_button)?.apply {
            setText(textResId)
            visibility = View.VISIBLE
        }
    }

    /** Clears the toolbar's title; a subclass may clear more of its own. */
    open fun clearToolbarTitle() { toolbar?.title = null }

    override fun getToolbarView(): Toolbar? = toolbar

    override fun setSubtitle(subtitleResId: Int) {
        toolbar?.setSubtitle(subtitleResId)
    }

    /**
     * Home finishes the activity. The result is OK when nothing waits for a result
     * (callingActivity is null) and CANCELED when a caller used startActivityForResult.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                    if (callingActivity == null) {
                        setResult(RESULT_OK)
                    } else {
                        setResult(RESULT_CANCELED)
                    }
                    finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun setSubtitle(title: String) {
        toolbar?.setSubtitle(title)
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        // Looked up again on every call, so a new layout replaces the old references; the toolbar
        // is null if the layout lacks R.id.toolbar.
        toolbar = findViewById(R.id.toolbar)
        toolbar?.let {
            setSupportActionBar(it)
        }
        resetToolbar()
        // Looked up after resetToolbar, which never uses the app bar.
        appBarLayout = findViewById(R.id.appbar)
    }
}
