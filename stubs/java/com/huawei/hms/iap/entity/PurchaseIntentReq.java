// Stand-in for com.huawei.hms.iap.entity.PurchaseIntentReq (HMS In-App Purchases).
package com.huawei.hms.iap.entity;

public class PurchaseIntentReq {

    private String productId;
    private int priceType;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setPriceType(int priceType) {
        this.priceType = priceType;
    }
}
