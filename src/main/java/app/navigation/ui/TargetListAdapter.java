/*
 * Recycler adapter for target items that builds address-showing holders for three row kinds chosen
 * by bits of the view type, and can append a footer placeholder to the item list. The base adapter
 * calls createItemHolder, which delegates to createViewHolder2; only ordinary item holders receive
 * the click listener and the icon flag.
 */
package app.navigation.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evritro.common.model.ListItem;
import com.evritro.common.model.TargetItem;

import java.util.List;

public class TargetListAdapter<T extends TargetItem, VH extends AddressViewHolder<T>> extends BaseRecyclerAdapter {

    public TargetListAdapter(List<T> items, int layoutResId) {
        super(items, layoutResId);
    }

    @Override
    public void addFooter() {
        if (!footerEnabled)
            return;

        // The footer is a stub with id -1 and an empty description, tagged with the footer adapter
        // type; it goes into the item list itself, so each call with footers enabled appends
        // another one.
        TargetItem stub = new TargetItem(new ListItem(-1,new ListItem.Description()));
        stub.setListAdapterType(ListItem.ListAdapterType.ITEM_TYPE_FOOTER);
        items.add((T) stub);
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder createItemHolder(ViewGroup parent, int viewType) {
        return createViewHolder2(parent, viewType);
    }

    public VH createViewHolder2(ViewGroup parent, int viewType) {
        AddressViewHolder holder;
        View view;

        // Bit 4 wins over bit 1, e.g. viewType 5 inflates the loading layout into a
        // FooterViewHolder, 1 the header layout, and 0 or 2 an ordinary item row.
        if ((viewType & 4) != 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(loadingLayoutRes, parent, false);
            holder = new FooterViewHolder(view);
        } else if ((viewType & 1) != 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(headerLayoutRes, parent, false);
            holder = new AddressViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(itemLayoutRes, parent, false);
            holder = new AddressViewHolder(view);
            holder.setListener(listener);
            // Icons show on item rows only when the adapter is selectable.
            holder.showIcon = selectable;
        }

        return (VH) holder;
    }

    // Holder whose bind does nothing
    public class FooterViewHolder<T extends TargetItem> extends AddressViewHolder<T> {
        public FooterViewHolder(View view) {
            super(view);
        }

        @Override
        public void bind(T item) {}
    }
}
