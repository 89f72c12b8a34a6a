/*
 * Feeds a list of product versions to a RecyclerView and builds view holders whose layout depends
 * on bits of each item's view type. getItemViewType combines the list-level type with the
 * product-level type. createItemViewHolder tests the bits in a fixed order to pick the layout.
 * Every holder is a ProductVersionPriceHolder; loading, header and message rows are built with a
 * fallback holder and skip price binding.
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
import com.evritro.navigation.huawei.R;

import java.util.List;

public class ProductVersionAdapter extends BaseRecyclerAdapter {

    public ProductVersionAdapter(List items, int defaultItemLayoutRes) {
        super(items, defaultItemLayoutRes);
    }

    @Override
    public void addFooter() {
        // The footer is a placeholder item with id -1 marked as a footer. It is appended at the
        // end and announced as a single insert at the last index.
        items.add(new ProductVersionListItem(new ListItem(-1, new ListItem.Description())
                .setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_FOOTER)));
        notifyItemInserted(items.size() - 1);

    }

    @Override
    public int getItemViewType(int position) {
        // Every item must be a ProductVersionListItem. The two types are ORed, so a bit set in
        // either one counts.
        return ((ListItem) items.get(position)).getListAdapterType() | ((ProductVersionListItem) items.get(position)).getProductListAdapterType();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public ProductVersionPriceHolder createItemViewHolder(ViewGroup parent, int viewType) {
        ProductVersionPriceHolder viewHolder;

        // Bits are checked in the order 4, 1, 0x10, 0x800, and the first match wins; for example,
        // a type with bits 1 and 0x800 gets the header layout.
        if ((viewType & 4) != 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    this.loadingLayoutRes, parent, false);
            viewHolder = new ProductVersionPriceHolder(view, new EmptyViewHolder(view));
        }
        else if ((viewType & 1) != 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    this.headerLayoutRes, parent, false);
            viewHolder = new ProductVersionPriceHolder(view, new ItemViewHolder(view));
        }
        else if ((viewType & 0x10) != 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.eshop_menu_message_item, parent, false);
            viewHolder = new ProductVersionPriceHolder(view, new ItemViewHolder(view));

        }
        else if ((viewType & 0x800) != 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.eshop_menu_list_item, parent, false);
            viewHolder = new ProductVersionPriceHolder(view);
            viewHolder.setListener(this.listener);

        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    this.itemLayoutRes, parent, false);
            viewHolder = new ProductVersionPriceHolder(view);
            viewHolder.setListener(this.listener);
            // Only this default branch passes on the selectable flag; the 0x800 branch sets just
            // the listener.
            viewHolder.showIcon = this.selectable;
        }

        return viewHolder;
    }
}
