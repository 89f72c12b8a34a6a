/*
 * Backs a draggable, swipeable list of route waypoints with stable ids. refreshPlaceholders keeps
 * the list's shape: the first item is type 1 or 2, the last is type 3, those between are type 0,
 * and hint placeholders pad a list of fewer than two items. Drags end in onMoveItem, which
 * reorders, reshapes and tells the ReorderListener. Swipes with result 2 or 4 remove the row
 * through SwipeRemoveAction, which reshapes the same way.
 */
package app.navigation.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.install.AppContextHolder;
import app.ui.WaypointsFragment;

import com.evritro.common.WaypointItem;
import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionRemoveItem;
import com.evritro.navigation.huawei.R;

import java.util.List;

public class WaypointListAdapter extends BaseRecyclerAdapter<WaypointItem, WaypointViewHolder2>
        implements DraggableItemAdapter<WaypointViewHolder2>, SwipeableItemAdapter<WaypointViewHolder2> {

    /**
     * When false, onCheckCanStartDrag refuses every drag.
     */
    public boolean dragEnabled = true;
    /**
     * refreshPlaceholders inserts this item at the top whenever the first item differs from it and
     * is not type 2. While it is set, the item at index 0 keeps its own name instead of the hint
     * text.
     */
    public WaypointItem pendingItem;
    /**
     * This must be set before the user drags, swipes or moves a row, since those callbacks call it
     * without a null check.
     */
    public ReorderListener reorderListener;
    /**
     * When false, onGetSwipeReactionType returns 0 for every row.
     */
    public boolean swipeEnabled = true;

    public WaypointListAdapter(List<WaypointItem> items, int itemLayout) {
        super(items, itemLayout);
        // getItemId returns each item's mStableId, so every item put into the list must first get
        // one from nextId.
        setHasStableIds(true);
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(WaypointViewHolder2 holder, int dragPosition) {
        // A type 1 first item is left out of the drag range. Example: four items led by type 1
        // give 1 to 3. An empty list gives 0 to 0, and a lone type 1 item gives 1 to 1.
        int start = 0;
        if (items.size() > 0 && ((WaypointItem) items.get(0)).type == 1) {
            start = 1;
        }
        int end = items.size() - 1;
        if (end < start) {
            end = start;
        }
        return new ItemDraggableRange(start, end);
    }

    @Override
    public SwipeResultAction onSwipeItem(WaypointViewHolder2 holder, int swipePosition, int result) {
        // Results other than 2 and 4 get no action object, so nothing is removed.
        if (!(result == 2 || result == 4))
            return null;

        return new SwipeRemoveAction(this, swipePosition, reorderListener);
    }

    @Override
    public int addItem(WaypointItem item, int position) {
        item.mStableId = nextId();
        // Position -1 inserts before the current last item, so that item stays last. For example,
        // with three items it inserts at 2; on an empty list it inserts at 0.
        return super.addItem(item, position == -1 ? Math.max(0, items.size() - 1) : position);
    }

    @Override
    public void updateItem(WaypointItem item, int position) {
        if (position == -1)
            return;

        // The replacement takes the stable id of the row it replaces, so the list sees the same
        // row changed. Position -1 changes nothing.
        item.mStableId = ((WaypointItem) items.get(position)).mStableId;
        super.updateItem(item, position);
    }

    @Override
    public void onBindViewHolder(WaypointViewHolder2 holder, int position) {
        super.onBindViewHolder(holder, position);
        WaypointItem item = null;

        try {
            item = (WaypointItem) items.get(position);
        } catch (IndexOutOfBoundsException exc) {
            // Position no longer in the list
            return;
        }
        // The bound item's sequence always matches its current position; bind reads it for the
        // number badge.
        item.sequence = position;
        holder.bind(item);
        int dragFlags = holder.dragState.getFlags();
        int swipeFlags = holder.swipeState.getFlags();
        // The background changes only when bit 0x80000000 is set in either flag word. It then
        // becomes light if drag bit 2 is set, or if drag bit 1 is clear and swipe bit 2 is set;
        // otherwise it is fully transparent.
        boolean specialState = ((dragFlags & 0x80000000) != 0)
                || ((swipeFlags & 0x80000000) != 0);
        if (specialState) {
            int bgResId = 0;
            if ((dragFlags & 2) == 0 && ((dragFlags & 1) != 0 || (swipeFlags & 2) == 0))
                bgResId = R.color.fullTransparent;
            else
                bgResId = R.color.transparent_light;

            holder.container.setBackgroundResource(bgResId);
        }
        // Each bind resets the holder's stored horizontal slide amount to 0.
        holder.dragOffsetX = 0.0F;
    }

    @Override
    public void onSetSwipeBackground(WaypointViewHolder2 holder, int position, int state) {
        // Swipe background states 1 and 3 get the light colour; every other state gets the fully
        // transparent one.
        holder.container.setBackgroundResource(((state == 1) || (state == 3)) ? R.color.transparent_light : R.color.fullTransparent);
    }

    /**
     * Inflates itemLayoutRes without attaching it to the parent and passes on the adapter's
     * listener and selectable flag. Both creation hooks return this holder.
     */
    public WaypointViewHolder2 createWaypointHolder(ViewGroup viewGroup) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(itemLayoutRes, viewGroup, false);
        WaypointViewHolder2 itemHolder = new WaypointViewHolder2(view);
        itemHolder.setListener(listener);
        itemHolder.showIcon = selectable;
        return itemHolder;
    }

    @Override
    public WaypointViewHolder2 onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return createWaypointHolder(viewGroup);
    }

    @Override
    public WaypointViewHolder2 createItemHolder(ViewGroup viewGroup, int viewType) {
        return createWaypointHolder(viewGroup);
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Every drop is accepted here; onMoveItem itself refuses a move onto a reached end item.
        return true;
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        // A full rebind after the drag renews every row's sequence, badge and background for the
        // new order.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragStarted(int position) {
        reorderListener.onInteractionStarted();
    }

    @Override
    public void onSwipeItemStarted(WaypointViewHolder2 holder, int position) {
        reorderListener.onInteractionStarted();
    }

    @Override
    public long getItemId(int position) {
        return ((WaypointItem) items.get(position)).mStableId;
    }

    /**
     * Restores the list shape after any change. It may first insert pendingItem at the top, then
     * pads a list of zero or one items, then renumbers sequences and retypes every item by its
     * position. Example: a single type 0 item gets a type 1 placeholder inserted before it and
     * becomes the last item, type 3.
     */
    public void refreshPlaceholders() {
        if (!items.isEmpty()) {
            WaypointItem prevHeader = (WaypointItem) items.get(0);
            // An equal pendingItem already first, or a type 2 first item, prevents a second
            // insert.
            if (pendingItem != null && !pendingItem.equals(prevHeader) && prevHeader.type != 2) {
                pendingItem.mStableId = nextId();
                items.add(0, pendingItem);
            }
        }

        int size = items.size();
        if (size == 0) {
            WaypointItem newFirst = new WaypointItem(new TargetItem(new ListItem(0,
                    new ListItem.Description(AppContextHolder.context.getString(WaypointItem.getHintResId(1))))), 1);
            newFirst.mStableId = (long) nextId();
            items.add(newFirst);
            newFirst = new WaypointItem(new TargetItem(new ListItem(0,
                    new ListItem.Description(AppContextHolder.context.getString(WaypointItem.getHintResId(3))))), 3);
            newFirst.mStableId = (long) nextId();
            items.add(newFirst);
        } else {
            if (size == 1) {
                if (((WaypointItem) items.get(0)).type == 2
                        || ((WaypointItem) items.get(0)).type == 1) {
                    // Only a start item
                    // -> Add placeholder to the end of the list
                    WaypointItem newFirst = new WaypointItem(new TargetItem(new ListItem(0,
                            new ListItem.Description(AppContextHolder.context.getString(WaypointItem.getHintResId(3))))), 3);
                    newFirst.mStableId = nextId();
                    items.add(newFirst);
                } else {
                    // No start item
                    // -> Add placeholder to the beginning of the list
                    WaypointItem newLast = new WaypointItem(new TargetItem(new ListItem(0,
                            new ListItem.Description(AppContextHolder.context.getString(WaypointItem.getHintResId(1))))), 1);
                    newLast.mStableId = nextId();
                    items.add(0, newLast);
                }
            }
        }

        for (int i = 0; i < items.size(); i++) {
            WaypointItem wpItem = (WaypointItem) items.get(i);
            wpItem.sequence = i;
            // Type depends on the position: first, last or in between
            if (i == 0) {
                // A first item with a positive id becomes type 2; otherwise it becomes type 1.
                if (wpItem.id > 0)
                    wpItem.setType(2);
                else
                    wpItem.setType(1);
            } else if (i == items.size() - 1) {
                wpItem.setType(3);
            } else {
                wpItem.setType(0);
            }

            if (wpItem.id <= 0) // Items without id get the hint text as name
                if (pendingItem == null || i > 0) {
                    // Index 0 keeps its name while pendingItem is set. Later items without an id
                    // always get the hint for their new type.
                    wpItem.description.name = AppContextHolder.context.getString(WaypointItem.getHintResId(wpItem.type));
                }
        }
    }

    /**
     * Type 1 rows and reached rows never drag. For other rows, the touch point, taken relative to
     * the container plus its translation, must fall inside the drag handle's bounds plus the
     * handle's translation. Example: with the container at 0 and the handle spanning 600 to 680, a
     * touch at x 620 starts a drag.
     */
    @Override
    public boolean onCheckCanStartDrag(WaypointViewHolder2 holder, int position, int x, int y) {
        boolean result = false;
        if (!dragEnabled)
            return result;

        try {
            WaypointItem item = items.get(position);
            if (item.type == 1 || item.reached)
                return false; // No drag for type 1 items or when reached
        } catch (IndexOutOfBoundsException exc) {
            // Ignore exception
        }

        View container = holder.container;
        View dragHandle = holder.dragHandle;

        // Adding 0.5f before the int cast rounds non-negative translations to the nearest pixel;
        // for example, 2.6 becomes 3.
        int offsetX = container.getLeft() + (int) (container.getTranslationX() + 0.5f);
        int offsetY = container.getTop() + (int) (container.getTranslationY() + 0.5f);
        int translationXHandler = (int) (dragHandle.getTranslationX() + 0.5f);
        int translationYHandler = (int) (dragHandle.getTranslationY() + 0.5f);
        int left = dragHandle.getLeft() + translationXHandler;
        int right = dragHandle.getRight() + translationXHandler;
        int top = dragHandle.getTop() + translationYHandler;
        int bottom = dragHandle.getBottom() + translationYHandler;

        int inX = x - offsetX;
        int inY = y - offsetY;
        if (inX >= left && inX <= right && inY >= top && inY <= bottom) {
            result = true;
        }
        return result;
    }

    @Override
    public int onGetSwipeReactionType(WaypointViewHolder2 holder, int position, int x, int y) {
        if (!swipeEnabled)
            return 0;

        try {
            WaypointItem item = items.get(position);
            if (item.reached)
                return 0; // No swipe if already reached
        } catch (IndexOutOfBoundsException exc) {
            // Ignore exception
        }

        // Type 1 rows, and all rows while dragging is disabled, fail the drag check everywhere.
        // These rows can therefore be swiped from anywhere, the handle included.
        if (!onCheckCanStartDrag(holder, position, x, y))
            // Only swipe if not in drag area
            return 8194;

        return 0;
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition)
            return;

        /*
         * Do not move onto a reached item at the first or last position
         */
        WaypointItem itemTo = (WaypointItem) items.get(toPosition);
        // The move is refused only when the target is reached and sits at the first or last index.
        if (!itemTo.reached || (toPosition != 0 && toPosition != items.size() - 1)) {

            // A waypoint is moved
            items.add(toPosition, (WaypointItem) items.remove(fromPosition));
            refreshPlaceholders();
            reorderListener.onItemMoved(fromPosition, toPosition);
        }
    }

    /**
     * Callbacks to the screen that owns the list. onInteractionStarted fires when each drag or
     * swipe starts. onItemMoved fires after each accepted move with the positions given to
     * onMoveItem.
     */
    public static interface ReorderListener {
        void onInteractionStarted();

        void onItemMoved(int fromPosition, int toPosition);
    }

    /**
     * Removes the swiped row. onCleanUp clears the adapter reference.
     */
    public static class SwipeRemoveAction extends SwipeResultActionRemoveItem {

        /**
         * onCleanUp nulls this field, so onPerformAction depends on running before cleanup.
         */
        public WaypointListAdapter adapter;
        public final int position;
        public ReorderListener listener;


        @Override
        public void onCleanUp() {
            adapter = null;
        }

        public SwipeRemoveAction(WaypointListAdapter adapter, int position, ReorderListener listener) {
            this.adapter = adapter;
            this.position = position;
            this.listener = listener;

        }

        @Override
        public void onPerformAction() {
            boolean onlyCurrentLoc = false;

            // This holds only when the swiped row is the type 1 first item of a two-item list.
            // This is checked before removal because the list changes afterwards.
            if (adapter.items.size() == 2 && position == 0
                    && ((WaypointItem) adapter.items.get(0)).type == 1) {
                // The type 1 item of a two item list is removed
                onlyCurrentLoc = true;
            }

            adapter.items.remove(position);
            // Only the one removal is announced here; later changes are announced separately
            // below.
            adapter.notifyItemRemoved(position);
            if (position == 0 && adapter.items.size() >= 2) {
                // First item was removed -> the new first item gets type 2
                WaypointItem item = (WaypointItem) adapter.items.get(0);
                item.setType(2);
                adapter.items.set(0, item);
                adapter.notifyItemChanged(0);
            }
            // refreshPlaceholders may insert pendingItem or placeholders. Only a change in size
            // forces a full rebind.
            int sizeBeforeRefresh = adapter.items.size();
            adapter.refreshPlaceholders();
            if (adapter.items.size() != sizeBeforeRefresh) {
                adapter.notifyDataSetChanged();
            }

            // In this case the listener must be a WaypointsFragment. It gets index 0 selected and
            // its location waypoint updated.
            if (onlyCurrentLoc && listener != null) {
                ((WaypointsFragment) listener).selectedIndex = 0;
                ((WaypointsFragment) listener).updateLocationWaypoint();
            }
        }

        @Override
        public void onSlideAnimationEnd() {
        }
    }
}
