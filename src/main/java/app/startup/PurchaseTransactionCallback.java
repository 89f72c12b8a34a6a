package app.startup;

import com.evritro.activities.InAppPurchaseDetail;
import com.evritro.common.model.productmanager.PurchaseTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handler for purchase transaction.
 */
public final class PurchaseTransactionCallback implements c.w.b.l_2 {
    public final InAppPurchaseDetail detailActivity;

    public PurchaseTransactionCallback(InAppPurchaseDetail detailActivity) {
        super();

        this.detailActivity = detailActivity;
    }

    /**
     * Marks the purchase completed even when purchaseFragment is null. The fragment then holds
     * only this transaction and an empty restored list. Always returns null.
     */
    @Override
    final public Object x(Object value) {
        final PurchaseTransaction transaction = (PurchaseTransaction) value;
        this.detailActivity.purchaseCompleted = true;
        if (this.detailActivity.purchaseFragment != null) {
            // Collections.singletonList gives a fixed-size list of exactly this one transaction.
            final List<PurchaseTransaction> purchases = Collections.singletonList(transaction);
            if (purchases != null) {
                this.detailActivity.purchaseFragment.purchases = purchases;
            }
            else {
                this.detailActivity.purchaseFragment.purchases = new ArrayList<>();
            }
            this.detailActivity.purchaseFragment.restoredPurchases = new ArrayList<>();
        }
        return null;
    }
}
