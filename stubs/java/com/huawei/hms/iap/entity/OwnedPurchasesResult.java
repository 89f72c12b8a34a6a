// Stand-in for com.huawei.hms.iap.entity.OwnedPurchasesResult (HMS In-App Purchases).
package com.huawei.hms.iap.entity;

import java.util.List;

public class OwnedPurchasesResult {

    /**
     * Real results also carry signatures.
     */
    private final List<String> inAppPurchaseDataList;

    public OwnedPurchasesResult(List<String> inAppPurchaseDataList) {
        this.inAppPurchaseDataList = inAppPurchaseDataList;
    }

    /** InAppPurchaseData JSON strings. */
    public List<String> getInAppPurchaseDataList() {
        return inAppPurchaseDataList;
    }
}
