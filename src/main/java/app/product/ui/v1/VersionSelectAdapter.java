/*
 * Feeds product versions to a RecyclerView for choosing one version, building a VersionRadioHolder
 * for each row. Item rows get the adapter's item listener, its selectable flag and
 * selectionListener. Loading and header rows get a fallback holder and skip version binding.
 * selectionListener is copied into holders when they are created, so it must be set before the
 * list is shown.
 */
package app.product.ui.v1;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.EmptyViewHolder;
import app.navigation.ui.ItemViewHolder;

import com.evritro.common.model.ListItem;
import com.evritro.common.productmanager.ProductVersionListItem;

import java.util.List;

public class VersionSelectAdapter extends BaseRecyclerAdapter {
    /**
     * onItemSelected receives the tapped row's position, and isSelected decides each row's checked
     * state when the row is bound.
     */
    public interface SelectionListener<T extends ProductVersionListItem> {
        void onItemSelected(int position);
        boolean isSelected(T item);
    }

    public SelectionListener selectionListener = null;

    public VersionSelectAdapter(List items, int defaultItemLayoutRes) {
        super(items, defaultItemLayoutRes);
    }

    @Override
    public void addFooter() {
        // Appends a footer placeholder with id -1 and notifies a single insert at the new last
        // index.
        items.add(new ProductVersionListItem(new ListItem(-1, new ListItem.Description())
                .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_FOOTER)));
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public VersionRadioHolder createItemViewHolder(ViewGroup parent, int viewType) {
        VersionRadioHolder viewHolder;

        // Bit 4 is tested before bit 1, so a type with both bits gets the loading layout.
        if ((viewType & 4) != 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    this.loadingLayoutRes, parent, false);
            viewHolder = new VersionRadioHolder(view, new EmptyViewHolder(view));
        }
        else if ((viewType & 1) != 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    this.headerLayoutRes, parent, false);
            viewHolder = new VersionRadioHolder(view, new ItemViewHolder(view));
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    this.itemLayoutRes, parent, false);
            viewHolder = new VersionRadioHolder(view);
            viewHolder.setListener(this.listener);
            viewHolder.showIcon = this.selectable;
            viewHolder.selectionListener = this.selectionListener;
        }

        return viewHolder;
    }
}
