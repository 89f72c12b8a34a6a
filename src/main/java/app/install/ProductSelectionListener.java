/*
 * Told which product version list item was selected.
 */
package app.install;

import com.evritro.common.productmanager.ProductVersionListItem;

public interface ProductSelectionListener {
    void onVersionSelected(ProductVersionListItem item);
}
