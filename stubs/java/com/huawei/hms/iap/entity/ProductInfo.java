// Stand-in for com.huawei.hms.iap.entity.ProductInfo (HMS In-App Purchases).
package com.huawei.hms.iap.entity;

public class ProductInfo {

    /**
     * Real product info also has prices.
     */
    private final String productId;

    public ProductInfo(String productId) {
        this.productId = productId;
    }

    public String getProductId() {
        return productId;
    }
}
