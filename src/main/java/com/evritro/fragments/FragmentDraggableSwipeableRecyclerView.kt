package com.evritro.fragments

import android.graphics.drawable.NinePatchDrawable
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import app.navigation.ui.BaseRecyclerAdapter
import app.navigation.ui.DividerItemDecoration
import app.navigation.ui.DragSortAdapter
import app.navigation.ui.DraggableViewHolder
import app.navigation.ui.StableIdItem
import b.f.a.a.a.c.m_2
import b.f.a.a.a.e.b_2
import com.evritro.common.model.ListItem
import com.evritro.navigation.huawei.R

class FragmentDraggableSwipeableRecyclerView<T,
    H : DraggableViewHolder<T>, A : DragSortAdapter<T, H>> : FragmentRecyclerView()
    where T : ListItem, T : StableIdItem {
    var dragManager   : m_2? = null
    var swipeManager  : b.f.a.a.a.f.a? = null
    var wrapperManager: b_2? = null
    /**
     * Releases the drag, wrapper and swipe managers and clears each reference before the
     * superclass runs its own teardown.
     */
    override fun A0() {
        dragManager?.p()
        dragManager = null
        wrapperManager?.n()
        wrapperManager = null
        // Detaches the touch listener from the RecyclerView it was attached to.
        swipeManager?.run {
            val attachedView = b
            if (attachedView != null) {
                val listener = a
                if (listener != null) {
                    attachedView.A.remove(listener)
                    // Clears B only when it holds this listener, so a different listener set there
                    // is kept.
                    if (attachedView.B === listener) {
                        attachedView.B = null
                    }
                }
            }
            // Both fields are cleared even when nothing was attached.
            a = null
            b = null
        }
        swipeManager = null
        super.A0()
    }
    override fun J0() {
        K = true
        dragManager?.run {
            c(false)
        }
    }
    override fun createAdapter(): BaseRecyclerAdapter<*>? {
        return DragSortAdapter<T, H>(
            items, R.layout.waypoint_list_item)
    }

    override fun setupRecyclerView() {
        b.f.a.a.a.f.a().run {
            h = true
            if (!g) {
                g = true
            }
            swipeManager = this
        }
        dragManager    = m_2().apply {
            // F() must be non-null at setup; the !! throws otherwise.
            i = ContextCompat.getDrawable(
                this@FragmentDraggableSwipeableRecyclerView.F()!!,
                R.drawable.material_shadow_z3) as NinePatchDrawable?
        }
        /**
         * Wraps an outer adapter around the inner one provided by the
         * application
         */
        wrapperManager = b_2()
        recyclerView.run {
            // The fragment's adapter is wrapped by the drag manager, then by the wrapper manager;
            // if either step yields null, the RecyclerView gets no adapter.
            adapter = (this@FragmentDraggableSwipeableRecyclerView
                .adapter as DragSortAdapter<*, *>?)?.let {
                dragManager?.f(it)
            }?.run {
                wrapperManager?.f(this)
            }
            itemAnimator = b.f.a.a.a.b.e().apply {
                g = false
            }
            layoutManager = LinearLayoutManager(this@FragmentDraggableSwipeableRecyclerView.F()).apply {
                E1(LinearLayoutManager.VERTICAL)
            }
            g(DividerItemDecoration(
                this@FragmentDraggableSwipeableRecyclerView.F(),
                1), -1)
        }
        // The managers are attached only after the wrapped adapter, animator, layout manager and
        // divider are set on the RecyclerView.
        swipeManager?.a(recyclerView)
        wrapperManager?.c(recyclerView)
        dragManager?.a(recyclerView)
    }
}
