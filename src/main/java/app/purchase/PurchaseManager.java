/*
 * Wraps the HMS in-app purchase client for product lookup, owned-purchase queries and purchase
 * flows. The constructor only starts an environment check; EnvReadyListener fills client once that
 * check passes, and client is null until then. loadProducts and queryPurchases block for up to 15
 * seconds on their task, and loadProducts caches the product list that hasProduct searches. A
 * purchase spans several calls: buyProduct saves the callback, PurchaseResultListener launches the
 * store screen under request code 10987, and the activity must pass that result to
 * onActivityResult.
 */
package app.purchase;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.evritro.common.model.productmanager.PurchaseTransaction;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.iap.Iap;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.InAppPurchaseData;
import com.huawei.hms.iap.entity.OrderStatusCode;
import com.huawei.hms.iap.entity.OwnedPurchasesReq;
import com.huawei.hms.iap.entity.OwnedPurchasesResult;
import com.huawei.hms.iap.entity.ProductInfo;
import com.huawei.hms.iap.entity.ProductInfoReq;
import com.huawei.hms.iap.entity.ProductInfoResult;
import com.huawei.hms.iap.entity.PurchaseIntentReq;
import com.huawei.hms.iap.entity.PurchaseResultInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import org.json.JSONException;

public final class PurchaseManager {

    public Function1<? super PurchaseTransaction, Unit> callback;

    public IapClient client;

    public List<? extends ProductInfo> products;

    public PurchaseManager(final Context context) {

        if (context != null) {

            final IapClient client = Iap.getIapClient(context.getApplicationContext());

            client.isEnvReady().addOnCompleteListener(new EnvReadyListener(client, this, context));

        }

    }


    /**
     * Drops the pending callback, the client and the cached products. Afterwards buyProduct and
     * onActivityResult do nothing and hasProduct returns false until the fields are set again.
     */
    public final void clear() {

        this.callback = null;

        this.client = null;

        this.products = null;

    }

    public final boolean loadProducts(final List<String> skus) {

        final ProductInfoReq req = new ProductInfoReq();

        req.setProductIds(skus);
        // Every request in this class uses price type 0.
        req.setPriceType(0);

        Task<ProductInfoResult> task = null;

        if (this.client != null) {

            task = this.client.obtainProductInfo(req);

        }

        try {

            // Waits at most 15000 ms. A timeout, or any exception thrown while waiting, returns
            // false and leaves products unchanged.
            Tasks.await(task, 15000L, TimeUnit.MILLISECONDS);

        } catch (final Exception ex) {

            return false;

        }

        boolean isSucc = false;

        // A failed task also returns false and keeps the previous product list.
        if (task.isSuccessful()) {

            final ProductInfoResult result = task.getResult();

            this.products = result.getProductInfoList();

            isSucc = true;

        }

        return isSucc;

    }

    public final List<PurchaseTransaction> queryPurchases() {

        final List<PurchaseTransaction> items = new ArrayList<>(0);

        final OwnedPurchasesReq req = new OwnedPurchasesReq();

        req.setPriceType(0);

        Task<OwnedPurchasesResult> task = null;

        if (this.client != null) {

            task = this.client.obtainOwnedPurchases(req);

        }

        try {

            Tasks.await(task, 15000L, TimeUnit.MILLISECONDS);

        } catch (final Exception ex) {

            // A timeout or other wait error gives the empty list, which callers cannot tell apart
            // from owning nothing.
            return items;

        }

        if (task.isSuccessful()) {

            final OwnedPurchasesResult result = task.getResult();

            final List<String> purchased = result.getInAppPurchaseDataList();

            if (purchased != null) {

                for (final String transaction : purchased) {

                    try {

                        // Each entry is a JSON purchase record. One that fails to parse is
                        // skipped, and the remaining entries are still returned.
                        final InAppPurchaseData data = new InAppPurchaseData(transaction);

                        items.add(new PurchaseTransaction(data.getPurchaseToken(), data.getProductId(),
                                data.getPurchaseTime(), 1));

                    } catch (final JSONException ex) {

                    }

                }

            }

        }

        return items;

    }

    /**
     * Keeps callback for onActivityResult and asks the store for the purchase screen, which
     * PurchaseResultListener starts under request code 10987. Without a client nothing starts.
     */
    public final void buyProduct(final Activity activity, final String sku,
            final Function1<? super PurchaseTransaction, Unit> callback) {

        this.callback = callback;

        final PurchaseIntentReq req = new PurchaseIntentReq();

        req.setProductId(sku);
        req.setPriceType(0);

        if (this.client != null) {

            this.client.createPurchaseIntent(req).addOnCompleteListener(new PurchaseResultListener(this, activity));

        }

    }

    /**
     * Reads only request code 10987. A paid order goes to callback as a new transaction; any other
     * outcome leaves it uninvoked.
     */
    public final void onActivityResult(final int requestCode, final Intent data) {

        if (requestCode != 10987 || this.client == null) {

            return;

        }

        final PurchaseResultInfo info = this.client.parsePurchaseResultInfoFromIntent(data);

        // A non-success return code or a missing callback ends here silently. The callback stays
        // stored, so a later 10987 result can still invoke it.
        if (info.getReturnCode() == OrderStatusCode.ORDER_STATE_SUCCESS && this.callback != null) {

            try {

                // A parse failure here is swallowed, so a paid order whose record cannot be read
                // never reaches the callback.
                final InAppPurchaseData purchase = new InAppPurchaseData(info.getInAppPurchaseData());

                this.callback.invoke(new PurchaseTransaction(purchase.getPurchaseToken(),
                        purchase.getProductId(), purchase.getPurchaseTime(), 1));

            } catch (final JSONException ex) {

            }

        }

    }

    /**
     * Searches the last successfully loaded list in order. It returns false before any load, after
     * clear, or when no entry's id equals sku under null-safe equality.
     */
    public final boolean hasProduct(final String sku) {

        final Iterable<? extends ProductInfo> list = this.products;

        ProductInfo info = null;

        if (list != null) {

            // first loaded product with the requested id

            for (final ProductInfo product : list) {

                if (Intrinsics.areEqual(product.getProductId(), sku)) {

                    info = product;

                    break;

                }

            }

        }

        return (info != null);

    }

}
