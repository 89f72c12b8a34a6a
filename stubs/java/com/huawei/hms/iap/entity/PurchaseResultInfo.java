// Stand-in for com.huawei.hms.iap.entity.PurchaseResultInfo (HMS In-App Purchases): the outcome of
// the pay screen.
package com.huawei.hms.iap.entity;

public class PurchaseResultInfo {

    private final int returnCode;
    private final String inAppPurchaseData;

    public PurchaseResultInfo(int returnCode, String inAppPurchaseData) {
        this.returnCode = returnCode;
        this.inAppPurchaseData = inAppPurchaseData;
    }

    /** An OrderStatusCode. */
    public int getReturnCode() {
        return returnCode;
    }

    /** InAppPurchaseData JSON of a paid order, else null. */
    public String getInAppPurchaseData() {
        return inAppPurchaseData;
    }
}
