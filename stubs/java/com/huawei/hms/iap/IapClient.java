// Stand-in for com.huawei.hms.iap.IapClient (HMS In-App Purchases): the environment is ready, every
// product asked for is listed, nothing is owned and every purchase ends cancelled (unpaid). Only a
// test's call to addOwnedPurchase puts an owned purchase in.
package com.huawei.hms.iap;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.IsEnvReadyResult;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.iap.entity.PurchaseResultInfo;
import com.huawei.hms.support.api.client.Status;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;

public class IapClient {

    /** The pay screen's action: no activity here handles it, so its result is cancelled. */
    private static final String ACTION_PAY = "com.huawei.hms.iap.PAY";

    /** InAppPurchaseData JSON of the owned purchases; only tests add to it. */
    private static final List<String> owned = new ArrayList<>();

    /** For tests only: the store then reports this purchase as owned, until it is consumed. */
    public static synchronized void addOwnedPurchase(String productId, String purchaseToken, long purchaseTime) {
        owned.add(InAppPurchaseData.toJson(productId, purchaseToken, purchaseTime));
    }

    /** For tests only: nothing is owned again. */
    public static synchronized void clearOwnedPurchases() {
        owned.clear();
    }

    public Task<IsEnvReadyResult> isEnvReady() {
        return done(new IsEnvReadyResult());
    }

    /** Lists one product for each id asked for. */
    public Task<ProductInfoResult> obtainProductInfo(ProductInfoReq req) {
        List<ProductInfo> products = new ArrayList<>();
        if (req.getProductIds() != null) {
            for (String id : req.getProductIds()) {
                products.add(new ProductInfo(id));
            }
        }
        return done(new ProductInfoResult(products));
    }

    public Task<OwnedPurchasesResult> obtainOwnedPurchases(OwnedPurchasesReq req) {
        synchronized (IapClient.class) {
            return done(new OwnedPurchasesResult(new ArrayList<>(owned)));
        }
    }

    /** Succeeds only for an owned purchase's token, which is then no longer owned. */
    public Task<ConsumeOwnedPurchaseResult> consumeOwnedPurchase(ConsumeOwnedPurchaseReq req) {
        synchronized (IapClient.class) {
            for (Iterator<String> it = owned.iterator(); it.hasNext(); ) {
                try {
                    if (new InAppPurchaseData(it.next()).getPurchaseToken().equals(req.getPurchaseToken())) {
                        it.remove();
                        return done(new ConsumeOwnedPurchaseResult());
                    }
                } catch (JSONException e) {
                    // not a purchase: skip it
                }
            }
        }
        TaskCompletionSource<ConsumeOwnedPurchaseResult> source = new TaskCompletionSource<>();
        source.setException(new ApiException(new Status(OrderStatusCode.ORDER_PRODUCT_NOT_OWNED, "product not owned", null)));
        return source.getTask();
    }

    /** The status's resolution starts the pay screen, which nothing here answers. */
    public Task<PurchaseIntentResult> createPurchaseIntent(PurchaseIntentReq req) {
        return done(new PurchaseIntentResult(new Status(0, null, new Intent(ACTION_PAY))));
    }

    /** Every purchase ends cancelled, unpaid. */
    public PurchaseResultInfo parsePurchaseResultInfoFromIntent(Intent data) {
        return new PurchaseResultInfo(OrderStatusCode.ORDER_STATE_CANCEL, null);
    }

    private static <T> Task<T> done(T result) {
        TaskCompletionSource<T> source = new TaskCompletionSource<>();
        source.setResult(result);
        return source.getTask();
    }
}
