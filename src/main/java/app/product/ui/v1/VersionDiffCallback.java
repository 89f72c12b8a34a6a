/*
 * Tells DiffUtil how two arrays of product versions differ. Rows match by productVersionId and
 * count as unchanged when their status is equal; a null array counts as empty.
 */
package app.product.ui.v1;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DiffUtil;

import com.evritro.common.productmanager.ProductVersionListItem;

public final class VersionDiffCallback extends DiffUtil.Callback {

    public final ProductVersionListItem[] oldItems;
    public final ProductVersionListItem[] newItems;

    public VersionDiffCallback(ProductVersionListItem[] oldItems, ProductVersionListItem[] newItems) {
        this.oldItems = oldItems;
        this.newItems = newItems;
    }

    @Override
    public int getOldListSize() {
        return oldItems != null ? oldItems.length : 0;
    }

    @Override
    public int getNewListSize() {
        return newItems != null ? newItems.length : 0;
    }

    /**
     * A position out of range, or either array being null, returns false instead of throwing.
     */
    @Override
    public boolean areItemsTheSame(int oldItemPosition, int newItemPosition) {
        if (newItems != null && oldItems != null) {
            try {
                ProductVersionListItem oldItem = oldItems[oldItemPosition];
                ProductVersionListItem newItem = newItems[newItemPosition];

                return newItem.productVersionId == oldItem.productVersionId;
            }
            catch (IndexOutOfBoundsException ignored) {}
        }

        return false;
    }

    @Override
    public boolean areContentsTheSame(int oldItemPosition, int newItemPosition) {
        if (newItems != null && oldItems != null) {
            try {
                ProductVersionListItem oldItem = oldItems[oldItemPosition];
                ProductVersionListItem newItem = newItems[newItemPosition];

                // Only status is compared, so a change in any other field with the same status is
                // not redrawn by the diff.
                return oldItem.status == newItem.status;
            }
            catch (IndexOutOfBoundsException ignored) {}
        }

        return false;
    }

    @Nullable
    @Override
    public Object getChangePayload(int oldItemPosition, int newItemPosition) {
        // With no payload, a changed row is rebound in full.
        return null;
    }
}
