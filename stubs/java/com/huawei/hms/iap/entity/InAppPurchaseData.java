// Stand-in for com.huawei.hms.iap.entity.InAppPurchaseData (HMS In-App Purchases): one purchase,
// read from its JSON.
package com.huawei.hms.iap.entity;

import org.json.JSONException;
import org.json.JSONObject;

public class InAppPurchaseData {

    private final String productId;
    private final String purchaseToken;
    private final long purchaseTime;

    /**
     * Reads only three keys; the real class also parses order id, purchase state and more.
     */
    public InAppPurchaseData(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        this.productId = data.getString("productId");
        this.purchaseToken = data.getString("purchaseToken");
        this.purchaseTime = data.getLong("purchaseTime");
    }

    /** The JSON that the constructor reads. */
    public static String toJson(String productId, String purchaseToken, long purchaseTime) {
        try {
            return new JSONObject()
                    .put("productId", productId)
                    .put("purchaseToken", purchaseToken)
                    .put("purchaseTime", purchaseTime)
                    .toString();
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getProductId() {
        return productId;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }

    public long getPurchaseTime() {
        return purchaseTime;
    }
}
