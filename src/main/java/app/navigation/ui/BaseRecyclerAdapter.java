/*
 * Shows a list of ListItem subclasses in a RecyclerView and tracks selection by adapter position.
 * Each item's adapter type becomes its view type, and createItemHolder reads its bits to pick the
 * loading layout, the header layout, or the item layout. selectedPositions is keyed by position
 * and is shared between the selection methods and onBindViewHolder, which copies the flag into the
 * holder before binding. The footer is a placeholder item appended at the end. removeFooter drops
 * whatever item is last, so the footer has to be removed before appending and added again
 * afterwards.
 */
package app.navigation.ui;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.evritro.common.model.ListItem;
import com.evritro.navigation.huawei.R;

import java.util.ArrayList;
import java.util.List;

public class BaseRecyclerAdapter<T extends ListItem, VH extends ItemViewHolder<T>> extends RecyclerView.Adapter<VH> {
    public interface ItemActionListener {
        void onItemClick(int position);
        void onItemLongClick(int position);
    }

    /**
     * The single argument is the inflated item-layout View, despite its name.
     */
    public interface ViewHolderFactory<VH> {
        VH create(View viewHolder);
    }

    /**
     * Handed to item holders as they are created, so it must be set before the first holder is
     * built; a null is passed on as is.
     */
    public ItemActionListener listener = null;

    /**
     * When null, item rows get a plain ItemViewHolder.
     */
    public ViewHolderFactory<VH> viewHolderFactory = null;

    /**
     * Copied into each item holder's showIcon at creation, so a later change only reaches holders
     * created after it.
     */
    public boolean selectable = true;

    /**
     * Gates both addFooter and removeFooter, so turning it off after a footer was added leaves
     * that footer in the list.
     */
    public boolean footerEnabled = true;
    public List<T> items;
    /**
     * Counter read through nextId(); it starts at 0.
     */
    public long nextId = 0;
    /**
     * Keys are adapter positions and only true values are stored. addItem and removeFooter don't
     * shift these keys.
     */
    public SparseBooleanArray selectedPositions;
    public int headerLayoutRes;
    public int loadingLayoutRes;
    public int itemLayoutRes;

    /**
     * The given array is stored and not copied. The loading and header layouts get fixed defaults,
     * but the fields are public and can be replaced before holders are created.
     */
    public BaseRecyclerAdapter(List<T> items, int layoutRes,
                               SparseBooleanArray selectedPositions) {
        this.items = items;
        this.itemLayoutRes = layoutRes;
        this.selectedPositions = selectedPositions;
        this.loadingLayoutRes = R.layout.loading_list_item;
        this.headerLayoutRes = R.layout.section_recycler_view_header;
    }

    public BaseRecyclerAdapter(List<T> items, int layoutRes) {
        this(items, layoutRes, new SparseBooleanArray());
    }

    /**
     * notifyItemChanged is called for every selected position before the keys are cleared. Clearing first would
     * leave nothing to pass.
     */
    public void clearSelection() {
        for (int i=0; i < selectedPositions.size(); i++) {
            notifyItemChanged(selectedPositions.keyAt(i));
        }
        selectedPositions.clear();
    }

    public long nextId() {
        // Post-increment: the first call returns 0 and leaves the counter at 1.
        return nextId++;
    }

    public void addFooter() {
        if (!footerEnabled) {
            return;
        }

        // Placeholder with id -1. The unchecked cast succeeds at runtime because T is erased, and
        // getItemViewType later reads the footer type from it.
        ListItem item = new ListItem(-1, new ListItem.Description());
        item.setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_FOOTER);
        items.add((T) item);
        notifyDataSetChanged();
    }

    public int addItem(T item, int position) {
        // -1 means append, e.g. with 4 items the item goes to position 4, which is also returned.
        if (position == -1) {
            position = items.size();
        }
        items.add(position, item);
        notifyItemInserted(position);

        return position;
    }

    public void updateItem(T item, int position) {
        // A position of -1 is ignored without notifying.
        if (position != -1) {
            items.set(position, item);
            // A null payload asks for a full rebind of that one row.
            notifyItemRangeChanged(position, 1, null);
        }
    }

    public void toggleSelection(int position) {
        // An absent key reads as false, so the first toggle selects and the second unselects.
        if (selectedPositions.get(position, false)) {
            selectedPositions.delete(position);
        } else {
            selectedPositions.put(position, true);
        }
        notifyItemRangeChanged(position, 1, null);
    }

    public void setSelected(int position, boolean selected) {
        if (selected) {
            selectedPositions.put(position, true);
        } else {
            if (selectedPositions.get(position, false)) {
                selectedPositions.delete(position);
            }
        }
        notifyItemRangeChanged(position, 1, null);
    }

    /**
     * Returns the selected adapter positions, not item ids, in the ascending key order of
     * SparseBooleanArray.
     */
    public List<Integer> getSelectedItemIds() {
        List<Integer> selectedIds = new ArrayList<>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); i++) {
            selectedIds.add(selectedPositions.keyAt(i));
        }
        return selectedIds;
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public List<T> getSelectedItems() {
        List<T> selectedItems = new ArrayList<>(selectedPositions.size());
        for (int i = 0; i < selectedPositions.size(); i++) {
            int itemPos = selectedPositions.keyAt(i);
            // Positions past the list's end are skipped, e.g. key 5 with 3 items adds nothing.
            if (!items.isEmpty() && itemPos < items.size()) {
                selectedItems.add(items.get(itemPos));
            }
        }
        return selectedItems;
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's adapter type unchanged; createItemHolder tests bits 4 and 1
        // of it.
        return items.get(position).getListAdapterType();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // An IndexOutOfBoundsException is swallowed, so the holder keeps what it showed before.
        try {
            // Absent keys give false.
            holder.selected = selectedPositions.get(position);
            holder.bind(items.get(position));
        } catch (IndexOutOfBoundsException e) {
        }
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemHolder(parent, viewType);
    }

    public VH createItemHolder(ViewGroup parent, int viewType) {
        ItemViewHolder viewHolder;
        // The loading bit is tested first, so type 5, which has bits 4 and 1 set, gets the loading
        // layout.
        if ((viewType & 4) != 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(loadingLayoutRes, parent, false);
            viewHolder = new EmptyViewHolder(view);
        } else if ((viewType & 1) != 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(headerLayoutRes, parent, false);
            viewHolder = new ItemViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
            if (viewHolderFactory != null) {
                viewHolder = viewHolderFactory.create(view);
            } else {
                viewHolder = new ItemViewHolder(view);
            }
            // Only item-layout holders receive the listener and showIcon; header and loading
            // holders get neither.
            viewHolder.setListener(listener);
            viewHolder.showIcon = selectable;
        }

        return (VH) viewHolder;
    }

    public void removeFooter() {
        if (!footerEnabled) {
            return;
        }

        // On an empty list nothing happens. Otherwise the last item is removed whatever its type.
        if (!items.isEmpty()) {
            int lastItemIndex = items.size() - 1;
            items.remove(lastItemIndex);
            notifyDataSetChanged();
        }
    }
}
