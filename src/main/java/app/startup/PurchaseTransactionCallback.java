package app.startup;

import com.evritro.activities.InAppPurchaseDetail;
import com.evritro.common.model.productmanager.PurchaseTransaction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Handler for purchase transaction.
 */
public final class PurchaseTransactionCallback implements kotlin.jvm.functions.Function1 {
    public final InAppPurchaseDetail detailActivity;

    public PurchaseTransactionCallback(InAppPurchaseDetail detailActivity) {
        super();

        this.detailActivity = detailActivity;
    }

    /**
     * Marks the purchase for finishing even when consumeFragment is null. The fragment then holds
     * only this transaction and an empty restored list. Always returns null.
     */
    @Override
    final public Object invoke(Object value) {
        final PurchaseTransaction transaction = (PurchaseTransaction) value;
        this.detailActivity.awaitingFinish = true;
        if (this.detailActivity.consumeFragment != null) {
            // Collections.singletonList gives a fixed-size list of exactly this one transaction.
            final List<PurchaseTransaction> purchases = Collections.singletonList(transaction);
            if (purchases != null) {
                this.detailActivity.consumeFragment.purchases = purchases;
            }
            else {
                this.detailActivity.consumeFragment.purchases = new ArrayList<>();
            }
            this.detailActivity.consumeFragment.restoredPurchases = new ArrayList<>();
        }
        return null;
    }
}
