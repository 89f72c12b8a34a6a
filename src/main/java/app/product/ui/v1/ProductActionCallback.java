/*
 * Callback for the three actions a product list row can trigger; each call receives the product
 * concerned.
 */
package app.product.ui.v1;

import com.evritro.common.productmanager.ProductListItem;

public interface ProductActionCallback {
    void onDownloadClick(ProductListItem product);
    void onCancelClick(ProductListItem product);
    void onDetailsClick(ProductListItem product);
}
