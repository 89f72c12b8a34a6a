/*
 * Adapts a list of stable-id items to a RecyclerView whose rows can be swiped through the
 * advrecyclerview swipe API. Rows are created from one layout, identified by each item's
 * getStableId, and bound by the base adapter before the holder's swipe flags pick a background. A
 * swipe of an accepted kind yields an ItemAction, which passes the item and its position to the
 * ItemClickListener unless the action was cleaned up first. The dragEnabled flag decides whether
 * rows react to swipes at all.
 */
package app.navigation.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;


import com.evritro.common.StableListItem;
import com.evritro.common.model.ListItem;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.SwipeableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultAction;
import com.h6ah4i.android.widget.advrecyclerview.swipeable.action.SwipeResultActionRemoveItem;
import com.evritro.navigation.huawei.R;

import java.util.List;

public class DraggableListAdapter<T extends ListItem & StableIdItem, VH extends ListItemViewHolder<T>> extends BaseRecyclerAdapter<T, VH> implements SwipeableItemAdapter {

    public DraggableListAdapter.ItemClickListener<T> actionListener;
    /**
     * Read on every onGetSwipeReactionType call, so a change takes effect from the next swipe
     * without rebinding.
     */
    public boolean dragEnabled = true;

    public DraggableListAdapter(List<T> dataSource, int itemLayoutRes, DraggableListAdapter.ItemClickListener<T> listener) {
        super(dataSource, itemLayoutRes);
        this.actionListener = listener;
        // With stable ids, RecyclerView and the swipe library follow rows by getItemId, so each
        // item's getStableId has to be distinct.
        setHasStableIds(true);
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return (VH) createItemViewHolder(parent);
    }

    @Override
    public void addFooter() {
        // The footer is a placeholder with id -1 and an empty description, always added last.
        // notifyItemInserted gets its index, items.size() - 1.
        items.add((T) new StableListItem(new ListItem(-1, new ListItem.Description()).setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_FOOTER)));
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public void onSetSwipeBackground(RecyclerView.ViewHolder holder, int position, int movementState) {
        int background;
        // States 1 and 3 get the light tint; every other state resets to fully transparent, so a
        // recycled row does not keep an old tint.
        switch (movementState) {
            case 1:
            case 3:
                background = R.color.transparent_light;
                break;
            default:
                background = R.color.fullTransparent;
                break;
        }
        ((ListItemViewHolder)holder).container.setBackgroundResource(background);
    }

    @Override
    public SwipeResultAction onSwipeItem(RecyclerView.ViewHolder vh, int adapterPosition, int action) {
        ListItemViewHolder viewHolder = (ListItemViewHolder) vh;
        // An out-of-range position leaves item null, and the ItemAction built below then skips the
        // listener call.
        T item = null;
        try {
            item = this.items.get(adapterPosition);
        } catch (IndexOutOfBoundsException e) {
        }
        // Only actions 2 and 4 produce a removal result; any other action returns no result
        // action.
        switch (action) {
            case 2:
            case 4:
                return new DraggableListAdapter.ItemAction<T>(actionListener, item, adapterPosition);
            default:
                return null;
        }
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getStableId();
    }

    @Override
    public void onBindViewHolder(VH viewHolder, int position) {
        super.onBindViewHolder(viewHolder, position);
        int itemBackground;
        // The background is chosen only when the top bit of the swipe-state flags is set, then
        // from the bit with value 2; otherwise the existing background stays.
        if ((viewHolder.rippleState.getFlags() & 0x80000000) != 0) {
            if ((viewHolder.rippleState.getFlags() & 2) != 0) {
                itemBackground = R.color.transparent_light;
            } else {
                itemBackground = R.color.fullTransparent;
            }
            if (viewHolder.container != null) {
                viewHolder.container.setBackgroundResource(itemBackground);
            }
        }
        viewHolder.rippleX = 0;
    }

    public ListItemViewHolder createItemViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
        ListItemViewHolder holder = new ListItemViewHolder(view);
        // listener and selectable come from the base adapter; showIcon is fixed at creation, so a
        // later change to selectable reaches only new holders.
        holder.setListener(this.listener);
        holder.showIcon = this.selectable;
        return holder;
    }

    @Override
    public int onGetSwipeReactionType(RecyclerView.ViewHolder vh, int adapterPosition, int startDraggingPos, int action) {
        VH viewHolder = (VH) vh;
        // Returns 0 when dragEnabled is false, otherwise 2 << 12 | 2, that is 8192 | 2 = 8194, the
        // same for every row and position.
        return !dragEnabled ? 0 : 2 << 12 | 2;
    }

    @Override
    public void onSwipeItemStarted(RecyclerView.ViewHolder vh, int adapterPosition) {
        VH viewHolder = (VH) vh;
        notifyDataSetChanged();
    }

    public static class ItemAction<T extends ListItem & StableIdItem> extends SwipeResultActionRemoveItem {

        public ItemClickListener<T> listener;
        public T item;
        public final int position;

        public ItemAction(ItemClickListener<T> listener, T item, int position) {

            this.listener = listener;
            this.item = item;
            this.position = position;
        }

        @Override
        public void onCleanUp() {

            // Dropping the listener makes any later onPerformAction call do nothing.
            listener = null;
        }

        @Override
        public void onSlideAnimationEnd() {

        }

        @Override
        public void onPerformAction() {

            // Both checks are needed: onCleanUp clears listener, and onSwipeItem may pass a null
            // item.
            if (listener != null && item != null) {

                listener.onItemClick(item, position);
            }
        }
    }

    public interface ItemClickListener<T extends ListItem & StableIdItem> {

        void onItemClick(T item, int position);
    }
}
