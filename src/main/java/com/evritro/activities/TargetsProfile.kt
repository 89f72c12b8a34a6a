/*
 * Shows either the recent or the favorite targets from NativeInterface in a draggable, swipeable
 * list fragment, and lets the user open, pick, delete or reorder them. onCreate reads the intent
 * extras, finds the list fragment and registers this activity as the adapter's remove and position
 * listener. The fragment then calls setItems to fill the list. Selection, action-mode, swipe and
 * move events come back through the callback methods. Every native delete or sort call is keyed by
 * mProfileType, which is read before setContentView inflates the fragment.
 */
package com.evritro.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import app.install.AppContextHolder
import app.navigation.ui.AdapterException
import app.navigation.ui.DragSortAdapter
import app.navigation.ui.DraggableViewHolder
import com.evritro.common.StableTargetItem
import com.evritro.common.ToolbarActivityWrapper
import com.evritro.common.model.ListItem
import com.evritro.common.model.TargetItem
import com.evritro.fragments.FragmentDraggableSwipeableRecyclerView
import com.evritro.fragments.FragmentRecyclerView
import com.evritro.interfaces.NativeInterface
import com.evritro.navigation.huawei.R

class TargetsProfile : ToolbarActivityWrapper(), FragmentRecyclerView.ContentCallbacks<StableTargetItem>,
    FragmentRecyclerView.SelectionCallbacks<StableTargetItem>, DragSortAdapter.ItemRemovedListener<StableTargetItem>,
    DragSortAdapter.PositionListener {

    /**
     * Found by id in onCreate; it may be null, so every use goes through safe calls and silently
     * does nothing without it.
     */
    private var mListFragment: FragmentDraggableSwipeableRecyclerView<StableTargetItem, DraggableViewHolder<StableTargetItem>, DragSortAdapter<StableTargetItem, DraggableViewHolder<StableTargetItem>>>? =
        null
    private var mActionMode: ActionMode? = null
    /**
     * Saved in onSaveInstanceState so that a recreated activity can reopen its action mode;
     * cleared again in onActionModeDestroyed.
     */
    private var mActionModeActive = false
    /**
     * When true, choosing an item hands it back to the caller as a result instead of opening the
     * map.
     */
    private var mChooseMode = false

    // 20 = recent targets, 21 = favorite targets
    private var mProfileType = 20

    /**
     * If initActivity throws AdapterException, onCreate returns before any layout or listener is
     * set up.
     */
    @SuppressLint("MissingSuperCall")
    public override fun onCreate(savedInstance: Bundle?) {
        try {
            initActivity(savedInstance)
        } catch (ex: AdapterException) {
            return
        }
        mChooseMode = intent.getBooleanExtra("targetChoose", false)
        // A missing extra defaults to 20, the recent-targets list.
        mProfileType = intent.getIntExtra("targetProfileType", 20)

        setContentView(R.layout.draggable_swipeable_recyclerview_activity)
        mListFragment =
            supportFragmentManager.findFragmentById(R.id.list_fragment) as FragmentDraggableSwipeableRecyclerView<StableTargetItem, DraggableViewHolder<StableTargetItem>, DragSortAdapter<StableTargetItem, DraggableViewHolder<StableTargetItem>>>?

        if (savedInstance != null) {
            mActionModeActive = savedInstance.getBoolean("actionModeActive", false)
        }
        // Restores the action mode with the fragment as its callback, then titles it with the
        // adapter's selected count, or 0 if the adapter is not a DragSortAdapter.
        if (savedInstance != null && mActionModeActive) {
            mListFragment?.let {
                mActionMode =
                    delegate.startSupportActionMode(it)
                mActionModeActive = true
            }
            val selCount =
                (mListFragment?.adapter as? DragSortAdapter<StableTargetItem, DraggableViewHolder<StableTargetItem>>)?.selectedCount
                    ?: 0
            onSelectionCountChanged(selCount)
        }

        // With these listeners registered, swipe removals reach onItemRemoved and drag moves reach
        // onMoved.
        mListFragment?.apply {
            (adapter as? DragSortAdapter<StableTargetItem, DraggableViewHolder<StableTargetItem>>)?.apply {
                removeListener = this@TargetsProfile
                positionListener = this@TargetsProfile
            }
        }

        // Only favorites can be dragged. Any other type value leaves both the title and the drag
        // flag untouched.
        when (mProfileType) {
            21 -> {
                setTitle(R.string.Favorite_targets)
                mListFragment?.apply {
                    (adapter as? DragSortAdapter<StableTargetItem, DraggableViewHolder<StableTargetItem>>)?.apply {
                        dragEnabled = true
                    }
                }
            }
            20 -> {
                setTitle(R.string.Recent_targets)
                mListFragment?.apply {
                    (adapter as? DragSortAdapter<StableTargetItem, DraggableViewHolder<StableTargetItem>>)?.apply {
                        dragEnabled = false
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putBoolean("actionModeActive", mActionModeActive)
    }

    /**
     * Action mode starts only when the fragment passes a callback; a null listener leaves the
     * state unchanged.
     */
    override fun onItemOpened(listener: ActionMode.Callback?, model: StableTargetItem) {
        if (listener != null) {
            mActionMode = delegate.startSupportActionMode(listener)
            mActionModeActive = true
        }
    }

    override fun onActionModeDestroyed(actionMode: ActionMode) {
        mActionModeActive = false
        mActionMode = null
    }

    /**
     * With 3 items selected, the title becomes the Selected_items string followed by ": 3".
     */
    override fun onSelectionCountChanged(count: Int) {
        mActionMode?.title = resources.getString(R.string.Selected_items) + ": " + count
    }

    /**
     * While an action mode is open, Back only closes it and the activity stays open.
     */
    override fun onBackPressed() {
        if (mActionMode != null) {
            mActionMode?.finish()
            mActionMode = null
        } else {
            super.onBackPressed()
        }
    }

    override fun isItemSelectable(model: StableTargetItem): Boolean {
        return true
    }

    override fun onCreateActionMenu(actionMode: ActionMode, menu: Menu): Boolean {
        val inflater = actionMode.menuInflater
        inflater.inflate(R.menu.action_mode_delete, menu)
        return true
    }

    override fun onPrepareActionMenu(actionMode: ActionMode, menu: Menu): Boolean {
        return true
    }

    /**
     * Removes each activated item natively first. It is then dropped from the list only if it is
     * still present, and the adapter is told its index. Because the index is looked up after each
     * earlier removal, it matches the shrunken list. The action mode is finished for any menu
     * item, including unknown ones.
     */
    override fun onItemAction(
        item: MenuItem?,
        items: MutableList<StableTargetItem>?,
        activatedItems: MutableList<StableTargetItem>
    ) {
        when (item?.itemId) {
            R.id.menu_delete -> {
                val it = activatedItems.iterator()
                while (it.hasNext()) {
                    val listItem = it.next() as StableTargetItem?
                    listItem?.apply {
                        NativeInterface.removeTarget(listItem.id, mProfileType)
                        items?.apply {
                            val index = indexOf(listItem)
                            if (index >= 0) {
                                removeAt(index)
                                mListFragment?.apply {
                                    (adapter as? DragSortAdapter<StableTargetItem, DraggableViewHolder<StableTargetItem>>)?.notifyItemRemoved(
                                        index
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        mActionMode?.finish()
    }

    /**
     * Wraps the item in a TargetItem for Map. In choose mode the intent goes back as the RESULT_OK
     * result; otherwise Map is started with mapInterfaceType 3.
     */
    override fun onItemSelected(item: StableTargetItem) {
        val targetIntent = Intent(applicationContext, Map::class.java)
        targetIntent.putExtra("targetItem", TargetItem(item))
        if (mChooseMode) {
            setResult(Activity.RESULT_OK, targetIntent)
            finish()
        } else {
            targetIntent.putExtra("mapInterfaceType", 3)
            startActivity(targetIntent)
        }
    }

    /**
     * Rebuilds the list from scratch on every call. The adapter's id counter is reset to 0 first,
     * so the stable ids restart at the counter's first value for each load.
     */
    override fun setItems(items: MutableList<StableTargetItem>) {
        items.clear()

        // favorite targets are read from the user POI profile 9991
        val foundItems: Array<TargetItem>? =
            if (mProfileType == 21) NativeInterface.findUserPois(
                9991, 0, 0
            ) else NativeInterface.getTargets(mProfileType, false, 0, 0)
        val home = NativeInterface.getHomeTarget()
        mListFragment?.apply {
            (adapter as? DragSortAdapter<StableTargetItem?, DraggableViewHolder<StableTargetItem?>?>)?.apply {
                nextId = 0
            }
        }
        foundItems?.apply {
            forEach {
                // Looks for a drawable named fc_icon_ plus the target's iconResource.
                // getIdentifier gives 0 when no such drawable exists, and the id is also 0 when
                // AppContextHolder.context is null.
                var iconResId = if (AppContextHolder.context != null) resources.getIdentifier(
                    "drawable/fc_icon_" + it.iconResource, "drawable", packageName
                ) else 0
                // The home target gets the home icon. The home > 0 check keeps a non-positive home
                // id from matching any target.
                if (home > 0 && home == it.id) {
                    iconResId = R.drawable.fc_icon_home_target
                }
                // With no icon found, the fallback icon depends on the list type: a favorite icon
                // for type 21 and a map icon otherwise.
                if (iconResId <= 0) {
                    if (mProfileType == 21) {
                        iconResId = R.drawable.fc_icon_favorite_target
                    } else {
                        iconResId = R.drawable.fc_icon_map_target
                    }
                }
                val item = StableTargetItem(it)
                item.setIconResourceId(iconResId)
                // Takes the next id from the adapter counter, or 0 when there is no fragment.
                item.mStableId = mListFragment?.adapter?.nextId() ?: 0L
                items.add(item)
            }
        }
    }

    /**
     * Any type other than 20 or 21 falls back to the generic no-items text.
     */
    override fun getEmptyText(): String {
        when (mProfileType) {
            21 -> return getString(R.string.Favorite_targets_not_found_)
            20 -> return getString(R.string.Recent_targets_not_found_)
        }
        return getString(R.string.No_items_found_)
    }

    /**
     * Removes a swiped item natively, then from the fragment at the index found by equality; the
     * position argument is not used.
     */
    override fun onItemRemoved(item: StableTargetItem, position: Int) {
        NativeInterface.removeTarget(item.id, mProfileType)
        mListFragment?.apply {
            removeItem(items.indexOf(item))
        }
    }

    /**
     * Only favorites keep a native order. After any move, the whole list is sent in its current
     * order. For example, items with ids 5, 7 and 2 give sortTargets([5, 7, 2], 21).
     */
    override fun onMoved(fromPosition: Int, toPosition: Int) {
        if (mProfileType == 21) {
            mListFragment?.apply {
                (adapter as? DragSortAdapter<StableTargetItem, DraggableViewHolder<StableTargetItem>>)?.apply {
                    val targetIdList = ArrayList<Int>(10)
                    items.forEach {
                        targetIdList.add(it.id)
                    }
                    NativeInterface.sortTargets(targetIdList.toIntArray(), mProfileType)
                }
            }
        }
    }

}
