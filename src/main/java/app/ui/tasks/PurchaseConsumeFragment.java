package app.ui.tasks;

import android.os.Bundle;

import app.install.AppContextHolder;
import app.purchase.PurchaseManager;

import com.evritro.common.model.productmanager.PurchaseTransaction;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.huawei.R;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.Tasks;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseReq;
import com.huawei.hms.iap.entity.ConsumeOwnedPurchaseResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * A non-UI fragment that consumes purchases in the background and finishes their transactions.
 */
public class PurchaseConsumeFragment extends AsyncLoadFragment {

    public List<PurchaseTransaction> purchases = new ArrayList<>();
    public List<PurchaseTransaction> restoredPurchases = new ArrayList<>();
    public PurchaseManager billing;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        billing = new PurchaseManager(AppContextHolder.context);
    }

    /**
     * Runs on the task's background thread. Always returns null; the work only changes native
     * transaction state.
     */
    @Override
    public Object loadData() {
        // Process the list of purchases to consume
        for (PurchaseTransaction p:purchases) {
            boolean consumed = false;
            // Restored purchases do not start a new transaction
            for (PurchaseTransaction ps:restoredPurchases) {
                // This match ignores case, but the owned-purchase match below is exact.
                if (p.sku.equalsIgnoreCase(ps.sku)) {
                    consumed = true;
                    break;
                }
            }
            // Start the transaction for purchases that were not restored
            if (!consumed) {
                // Any code other than 200 skips the purchase completely, with no consume and no
                // end call. Restored purchases never call begin.
                if (NativeInterface.purchaseTransactionBegin(p.sku, p.transactionId, p.transactionType.code).code != 200) {
                    // Could not start the transaction, continue with the next purchase
                    continue;
                }
            }

            // Connect to get the IAP connection to consume the product
            if (billing != null) {
                boolean finished = false;
                // Only products the store reports as owned are consumed
                PurchaseTransaction owned = null;
                // The transaction is ended only after the store consumes an owned product with the
                // same SKU.
                for (PurchaseTransaction candidate : billing.queryPurchases()) {
                    if (Objects.equals(candidate.sku, p.sku)) {
                        owned = candidate;
                        break;
                    }
                }
                if (owned != null) {
                    ConsumeOwnedPurchaseReq req = new ConsumeOwnedPurchaseReq();
                    // The token is this purchase's transactionId, not the owned entry's.
                    req.setPurchaseToken(p.transactionId);
                    try {
                        Task<ConsumeOwnedPurchaseResult> consumeTask = null;
                        IapClient client = billing.client;
                        if (client != null) {
                            consumeTask = client.consumeOwnedPurchase(req);
                        }
                        // Blocks this background thread for up to 15000 ms (15 s). A timeout or
                        // failure leaves finished false, so the transaction stays open.
                        Tasks.await(consumeTask, 15000L, TimeUnit.MILLISECONDS);
                        if (consumeTask.isSuccessful()) {
                            finished = true;
                        }
                    } catch (Exception ex) {
                    }
                }
                if (!finished) {
                    getString(R.string.Error);
                } else {
                    // Now that it is consumed, finish processing the transaction
                    int code = NativeInterface.purchaseTransactionEnd(p.sku, p.transactionId).code;
                }
            }
        }

        // Now finish the restored purchases that are not in the list of purchases
        for (PurchaseTransaction ps:restoredPurchases) {
            // Restored purchases that are also in purchases were handled in the loop above; the
            // rest are ended here without being consumed.
            boolean consumed = false;

            // We traverse the list and if we find the product, we did not want to reprocess
            for (PurchaseTransaction p:purchases) {
                if (p.sku.equalsIgnoreCase(ps.sku)) {
                    consumed = true;
                    break;
                }
            }

            // Finish processing the transaction of a product that was not processed above
            if (!consumed) {
                int code = NativeInterface.purchaseTransactionEnd(ps.sku, ps.transactionId).code;
            }
        }

        return null;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs after super.onStop has cancelled any running task. billing is created in onCreate,
        // so it must have run first.
        billing.clear();
    }

}
