/*
 * Shows a vertical list whose rows can be dragged to reorder and swiped, using the advrecyclerview
 * library. setupRecyclerView creates a touch guard, a drag-drop manager and a swipe manager. It
 * wraps the fragment's DragSortAdapter first with the drag manager and then with the swipe
 * manager, sets the result on the RecyclerView, and attaches the managers in guard, swipe, drag
 * order. The managers are kept in fields so onPause can cancel a running drag and onDestroyView
 * can release them.
 */
package com.evritro.fragments

import android.graphics.drawable.NinePatchDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.navigation.ui.BaseRecyclerAdapter
import app.navigation.ui.DividerItemDecoration
import app.navigation.ui.DragSortAdapter
import app.navigation.ui.DraggableViewHolder
import app.navigation.ui.StableIdItem
import com.evritro.common.model.ListItem
import com.evritro.navigation.huawei.R
import com.h6ah4i.android.widget.advrecyclerview.animator.SwipeDismissItemAnimator
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager
import com.h6ah4i.android.widget.advrecyclerview.swipeable.RecyclerViewSwipeManager
import com.h6ah4i.android.widget.advrecyclerview.touchguard.RecyclerViewTouchActionGuardManager

class FragmentDraggableSwipeableRecyclerView<T,
    H : DraggableViewHolder<T>, A : DragSortAdapter<T, H>> : FragmentRecyclerView<T, H, DragSortAdapter<T, H>>()
    where T : ListItem, T : StableIdItem {
    /**
     * The names do not match the types: swipeManager holds the touch-action guard, and
     * wrapperManager holds the RecyclerViewSwipeManager.
     */
    var dragManager   : RecyclerViewDragDropManager? = null
    var swipeManager  : RecyclerViewTouchActionGuardManager? = null
    var wrapperManager: RecyclerViewSwipeManager? = null
    override fun onDestroyView() {
        // Each manager is released and its field nulled before the superclass tears down the view,
        // so the next setupRecyclerView starts with new instances.
        dragManager?.release()
        dragManager = null
        wrapperManager?.release()
        wrapperManager = null
        // Detaches the touch listener from the RecyclerView it was attached to.
        swipeManager?.release()
        swipeManager = null
        super.onDestroyView()
    }
    override fun onPause() {
        super.onPause()
        // Ends any drag in progress so a row is not left mid-drag while the fragment is paused.
        dragManager?.run {
            cancelDrag()
        }
    }
    override fun createAdapter(): DragSortAdapter<T, H>? {
        return DragSortAdapter<T, H>(
            items, R.layout.waypoint_list_item)
    }

    override fun setupRecyclerView() {
        RecyclerViewTouchActionGuardManager().run {
            // Stops vertical scroll gestures from being intercepted while item animations are
            // running.
            setInterceptVerticalScrollingWhileAnimationRunning(true)
            setEnabled(true)
            swipeManager = this
        }
        dragManager    = RecyclerViewDragDropManager().apply {
            // The activity must be non-null at setup; the !! throws otherwise.
            setDraggingItemShadowDrawable(ContextCompat.getDrawable(
                this@FragmentDraggableSwipeableRecyclerView.activity!!,
                R.drawable.material_shadow_z3) as NinePatchDrawable?)
        }
        /**
         * Wraps an outer adapter around the inner one provided by the
         * application
         */
        wrapperManager = RecyclerViewSwipeManager()
        // A null fragment adapter leaves the RecyclerView with no adapter. Otherwise the drag
        // wrapper goes directly around the inner adapter, and the swipe wrapper goes around that.
        recyclerView.run {
            adapter = (this@FragmentDraggableSwipeableRecyclerView
                .adapter as DragSortAdapter<*, *>?)?.let {
                dragManager?.createWrappedAdapter(it)
            }?.run {
                wrapperManager?.createWrappedAdapter(this)
            }
            itemAnimator = SwipeDismissItemAnimator().apply {
                // Item changes are not animated with a cross-fade; only add, remove and move
                // animations run.
                supportsChangeAnimations = false
            }
            layoutManager = LinearLayoutManager(this@FragmentDraggableSwipeableRecyclerView.activity).apply {
                orientation = LinearLayoutManager.VERTICAL
            }
            // Index -1 adds the divider after any decorations already present.
            addItemDecoration(DividerItemDecoration(
                this@FragmentDraggableSwipeableRecyclerView.activity,
                1), -1)
        }
        // Attaching happens after the wrapped adapter is set, in the order guard, swipe, drag.
        swipeManager?.attachRecyclerView(recyclerView)
        wrapperManager?.attachRecyclerView(recyclerView)
        dragManager?.attachRecyclerView(recyclerView)
    }
}
