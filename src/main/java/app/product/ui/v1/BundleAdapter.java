/*
 * Builds the view holders for a bundle list, picking the holder kind from bits of the view type
 * and giving each holder what it needs. Item holders receive actionListener, the base item
 * listener and the selectable flag. Header holders receive bundleActions. These values are copied
 * when a holder is created, so they must be set on the adapter before rows are inflated; holders
 * made earlier keep whatever was set at that time.
 */
package app.product.ui.v1;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.navigation.common.BundleActions;
import app.navigation.ui.BaseRecyclerAdapter;
import app.navigation.ui.ItemViewHolder;

import com.evritro.common.productmanager.ProductBundleListItem;

import java.util.List;

public class BundleAdapter extends BaseRecyclerAdapter {

    public Context context;

    public BundleActions bundleActions;
    public ActionListener actionListener;


    public BundleAdapter(Context context, List<ProductBundleListItem> items, int defaultItemLayoutRes) {
        super(items, defaultItemLayoutRes);
        this.context = context;
    }


    public interface ActionListener {
        void onAction(int position);
    }


    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public BundleItemHolder createItemViewHolder(ViewGroup parent, int viewType) {
        BundleItemHolder viewHolder;

        // Bit 4 is tested first, so a view type that also has bit 1 is still built by the base
        // adapter, and its holder is cast to BundleItemHolder.
        if ((viewType & 4) != 0) {
            viewHolder = (BundleItemHolder) super.onCreateViewHolder(parent, viewType);
        }
        else if ((viewType & 1) != 0) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    this.headerLayoutRes, parent, false);
            viewHolder = new BundleHeaderHolder(this.context, view);
            ((BundleHeaderHolder) viewHolder).bundleActions = this.bundleActions;
        }
        else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    this.itemLayoutRes, parent, false);
            viewHolder = new BundleItemHolder(this.context, view);
            viewHolder.actionListener = this.actionListener;
            viewHolder.setListener(this.listener);
            viewHolder.showIcon = this.selectable;
        }

        return viewHolder;
    }

}
