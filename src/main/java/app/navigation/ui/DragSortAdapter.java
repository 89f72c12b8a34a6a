/*
 * Adapter that plugs the advrecyclerview drag and swipe callbacks into the base recycler adapter.
 * During a drag, onMoveItem keeps items in step with the view, and onItemDragFinished reports the
 * move to positionListener. A swipe yields a RemoveItemAction that removes the item and tells
 * removeListener. isOverlapping decides that touches on the drag handle start a drag and that
 * touches elsewhere may start a swipe when swipeEnabled is set. Stable ids let the library follow
 * rows while the list changes.
 */
package app.navigation.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import kotlin.collections.CollectionsKt;

import com.evritro.common.model.ListItem;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionRemoveItem;
import com.evritro.navigation.huawei.R;

import java.util.List;

/**
 * Rows can be reordered by a drag handle and removed by swiping. Each item holds a stable id that
 * addItem assigns and updateItem carries over.
 */
public final class DragSortAdapter<T extends ListItem & StableIdItem, VH extends DraggableViewHolder<T>>
        extends BaseRecyclerAdapter<T, VH>
        implements DraggableItemAdapter, SwipeableItemAdapter {

    /**
     * When false, the handle is hidden on bind and isOverlapping returns false, so no drag can
     * start and swipes are allowed over the whole row.
     */
    public boolean dragEnabled = true;
    public boolean swipeEnabled = true;
    /**
     * Called only for drags that end with inPlace true.
     */
    public PositionListener positionListener;
    public ItemRemovedListener<T> removeListener;

    public DragSortAdapter(List<T> items, int itemLayoutRes) {
        super(items, itemLayoutRes);
        // Tells the recycler to use getItemId, which returns each item's stable id.
        setHasStableIds(true);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return (VH) inflateViewHolder(parent);
    }

    @Override
    public VH createItemHolder(ViewGroup parent, int viewType) {
        return (VH) inflateViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);

        final List<T> items = this.items;
        if (items != null) {
            // getOrNull returns null for out-of-range positions, so a stale position skips the
            // item bind instead of throwing.
            final T item = CollectionsKt.getOrNull(items, position);
            if (item != null) {
                viewHolder.bind(item);
            }
        }

        // By the holder's field types, swipeState is the DraggableItemState and dragState is the
        // SwipeableItemState.
        final int swipeStateFlags = viewHolder.swipeState.getFlags();
        final int dragStateFlags = viewHolder.dragState.getFlags();

        // Refresh the background only when one of the states was updated
        if ((swipeStateFlags & 0x80000000) != 0 || (dragStateFlags & 0x80000000) != 0) {
            final int backgroundResourceId;
            // Checked in order: bit 2 of the swipeState flags, then bit 1 of them, then bit 2 of
            // the dragState flags. The first match picks the background, and otherwise it is
            // transparent.
            if ((swipeStateFlags & 2) != 0) {
                backgroundResourceId = R.color.transparent_light;
            } else if ((swipeStateFlags & 1) != 0) {
                backgroundResourceId = R.color.fullTransparent;
            } else if ((dragStateFlags & 2) != 0) {
                backgroundResourceId = R.color.transparent_light;
            } else {
                backgroundResourceId = R.color.fullTransparent;
            }
            viewHolder.container.setBackgroundResource(backgroundResourceId);
        }
        // Clears the horizontal slide amount returned by getSwipeItemHorizontalSlideAmount, so a
        // recycled holder starts unswiped.
        viewHolder.swipeProgress = 0f;

        // Drag handle
        final View dragHandle = viewHolder.dragHandle;
        if (dragHandle != null) {
            dragHandle.setVisibility(dragEnabled ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public long getItemId(int position) {
        final List<T> items = this.items;
        if (items != null) {
            final T item = CollectionsKt.getOrNull(items, position);
            if (item != null) {
                return item.getStableId();
            }
        }
        // -1 stands for a position without an item.
        return -1L;
    }

    @Override
    public int addItem(T item, int position) {
        // Every added item gets a fresh id from nextId, replacing any id it already had.
        item.setStableId(nextId());
        // Position -1 becomes the index of the last item, never below 0: with 5 items the new item
        // goes to index 4, with none to index 0.
        return super.addItem(item, position == -1 ? Math.max(0, items.size() - 1) : position);
    }

    @Override
    public void updateItem(T item, int position) {
        final List<T> items = this.items;
        if (items != null) {
            final T current = CollectionsKt.getOrNull(items, position);
            // Positions without a current item are ignored, so updateItem never appends.
            if (current != null) {
                // The replacement keeps the id of the item it replaces
                item.setStableId(current.getStableId());
                super.updateItem(item, position);
            }
        }
    }

    @Override
    public void onSetSwipeBackground(RecyclerView.ViewHolder holder, int position, int type) {
        // Swipe background types 1 and 3 get the light colour; every other type is transparent.
        final DraggableViewHolder draggableHolder = (DraggableViewHolder) holder;
        draggableHolder.container.setBackgroundResource(
                type != 1 && type != 3 ?
                        R.color.fullTransparent :
                        R.color.transparent_light);
    }

    @Override
    public void onSwipeItemStarted(RecyclerView.ViewHolder holder, int position) {
        // Rebinds every row so each background is recomputed from the new state flags in
        // onBindViewHolder.
        notifyDataSetChanged();
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(RecyclerView.ViewHolder holder, int position) {
        // The whole list is one drag range: with 5 items, positions 0 to 4.
        return new ItemDraggableRange(0, items.size() - 1);
    }

    @Override
    public boolean onCheckCanStartDrag(RecyclerView.ViewHolder holder, int position, int touchX, int touchY) {
        final DraggableViewHolder draggableHolder = (DraggableViewHolder) holder;
        // A drag may start only when the touch lies on the drag handle.
        return isOverlapping(draggableHolder, touchX, touchY);
    }

    @Override
    public int onGetSwipeReactionType(RecyclerView.ViewHolder holder, int position, int touchX, int touchY) {
        final DraggableViewHolder draggableHolder = (DraggableViewHolder) holder;
        // Swipes start only when swiping is on and the touch is off the handle; 0 refuses the
        // swipe.
        return swipeEnabled && !isOverlapping(draggableHolder, touchX, touchY) ?
                8194 : 0;
    }

    public boolean isOverlapping(DraggableViewHolder holder, int invalidX, int invalidY) {
        if (!dragEnabled) {
            return false;
        }
        final View container = holder.container;
        final View dragHandle = holder.dragHandle;
        // Translations are rounded to whole pixels by adding 0.5 before the cast, so the container
        // and the handle are compared where they are drawn.
        final int containerLeft = container.getLeft() + (int) (container.getTranslationX() + 0.5f);
        final int containerTop = container.getTop() + (int) (container.getTranslationY() + 0.5f);
        boolean overlapping = false;

        if (dragHandle != null) {
            final int handleTranslationX = (int) (dragHandle.getTranslationX() + 0.5f);
            final int handleTranslationY = (int) (dragHandle.getTranslationY() + 0.5f);

            final int handleLeft = dragHandle.getLeft() + handleTranslationX;
            final int handleRight = dragHandle.getRight() + handleTranslationX;
            final int handleTop = dragHandle.getTop() + handleTranslationY;
            final int handleBottom = dragHandle.getBottom() + handleTranslationY;

            // The touch is shifted into container coordinates before the box test. A container
            // left of 10 and a touch x of 50 give 40, which lies on a handle spanning 30 to 60.
            // Edges count as inside.
            overlapping = handleLeft <= invalidX - containerLeft &&
                    handleRight >= invalidX - containerLeft &&
                    handleTop <= invalidY - containerTop &&
                    handleBottom >= invalidY - containerTop;
        }
        return overlapping;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) return;
        final List<T> items = this.items;
        // Remove then insert: moving from 1 to 3 in A B C D gives A C D B, the same order the view
        // shows after notifyItemMoved.
        items.add(toPosition, items.remove(fromPosition));
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean inPlace) {
        // Rebinds all rows so the drag background is reset once the drag ends.
        notifyDataSetChanged();
        if (positionListener != null && inPlace) {
            positionListener.onMoved(fromPosition, toPosition);
        }
    }

    @Override
    public void onItemDragStarted(int position) {
        notifyDataSetChanged();
    }

    @Override
    public SwipeResultAction onSwipeItem(RecyclerView.ViewHolder holder, int position, int result) {
        // Only results 2 and 4 produce a removal; any other result returns null.
        return result != 1 && (result == 2 || result == 4) ?
                new RemoveItemAction(this, position) : null;
    }

    public DraggableViewHolder<T> inflateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
        DraggableViewHolder<T> holder = new DraggableViewHolder<>(view);
        holder.setListener(listener);
        // Icons show only when the adapter is selectable.
        holder.showIcon = selectable;
        return holder;
    }

    /**
     * Notified when an item has been moved by dragging.
     */
    public interface PositionListener {
        void onMoved(int fromPosition, int toPosition);
    }

    /**
     * Notified when an item has been removed by swiping.
     */
    public interface ItemRemovedListener<T extends ListItem & StableIdItem> {
        void onItemRemoved(T removedItem, int position);
    }

    /**
     * Keeps the adapter until onCleanUp clears it. After that, onPerformAction does nothing.
     */
    public static final class RemoveItemAction extends SwipeResultActionRemoveItem {
        public DragSortAdapter<?, ?> adapter;
        public final int position;

        public RemoveItemAction(DragSortAdapter<?, ?> adapter, int position) {
            super();
            this.adapter = adapter;
            this.position = position;
        }

        @Override
        public void onPerformAction() {
            DragSortAdapter<?, ?> adapter = this.adapter;
            if (adapter != null) {
                // The item is removed from the list first. The listener then gets it with its
                // former position, and only after that is the recycler notified.
                final ListItem item = adapter.items.remove(position);
                final ItemRemovedListener removeListener = adapter.removeListener;
                if (removeListener != null) {
                    removeListener.onItemRemoved(item, position);
                }
                adapter.notifyItemRemoved(position);
            }
        }

        @Override
        public void onCleanUp() {
            this.adapter = null;
        }
    }
}
