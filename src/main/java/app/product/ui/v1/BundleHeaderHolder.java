/*
 * Shows a bundle list header with one bulk-action button whose label and click effect follow the
 * header's type. bind stores the header type in actionState and sets the label. The click handler,
 * installed in the constructor when the button exists, reads actionState at click time and calls
 * the matching BundleActions method. Because the class extends BundleItemHolder, its constructor
 * and bind also run the item view work whenever the header layout contains those child views.
 */
package app.product.ui.v1;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import app.navigation.common.BundleActions;
import app.navigation.ui.BaseRecyclerAdapter;

import com.evritro.common.productmanager.ProductBundleListHeaderItem;
import com.evritro.common.productmanager.ProductBundleListItem;
import com.evritro.navigation.huawei.R;

public class BundleHeaderHolder extends BundleItemHolder {

    /**
     * Holds the header type from the last bind. Until a header item is bound it is 1, so a click
     * calls cancelAll.
     */
    public int actionState = 1;
    public Button actionButton;

    /**
     * Set by the adapter after construction and read on each click, so it only has to be in place
     * before the first tap.
     */
    public BundleActions bundleActions;

    public final Context viewContext;


    public BundleHeaderHolder(Context context, View itemView) {
        super(context, itemView);

        this.viewContext = context;

        actionButton = (Button) itemView.findViewById(R.id.action_button);
        if (actionButton != null) {
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (bundleActions == null)
                        return;

                    // Only header types 1 to 4 start a bulk action; any other value, or a null
                    // bundleActions, makes the click do nothing.
                    switch (actionState) {
                        case 1:
                            bundleActions.cancelAll();
                            break;

                        case 2:
                            bundleActions.updateAll();
                            break;

                        case 3:
                            bundleActions.downloadAll();
                            break;

                        case 4:
                            bundleActions.removeAll();
                            break;
                    }
                }
            });
        }
    }


    /**
     * Headers take no item listener: the argument is dropped and the inherited listener field is
     * cleared to null.
     */
    @Override
    public void setListener(BaseRecyclerAdapter.ItemActionListener listener) {
        this.listener = null;
    }

    @Override
    public void bind(ProductBundleListItem item) {
        super.bind(item);

        // Without an action button, the header only gets the inherited item binding.
        if (actionButton == null)
            return;

        // For an item that is not a header item, actionState, the label and the visibility keep
        // their values from the previous bind.
        if (item instanceof ProductBundleListHeaderItem) {
            ProductBundleListHeaderItem headerItem = (ProductBundleListHeaderItem) item;
            actionState = headerItem.headerType;
            actionButton.setVisibility(View.VISIBLE);

            // Header types 1 to 4 choose the label. Any other value hides the button and clears
            // its text, so a recycled holder shows no old label.
            switch (headerItem.headerType) {
                case 1:
                    actionButton.setText(this.viewContext.getString(R.string.Cancel_all));
                    break;

                case 2:
                    actionButton.setText(this.viewContext.getString(R.string.Update_all));
                    break;

                case 3:
                    actionButton.setText(this.viewContext.getString(R.string.Download_all));
                    break;

                case 4:
                    actionButton.setText(this.viewContext.getString(R.string.Remove_all));
                    break;

                default:
                    actionButton.setVisibility(View.GONE);
                    actionButton.setText("");
                    break;
            }
        }

    }
}
