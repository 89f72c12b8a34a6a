package app.startup;

import com.evritro.activities.InAppPurchase;

/**
 * Action that hands the product data to the product fragment and refreshes it.
 */
public final class InAppPurchaseConfigTask implements c.w.b.a {

    public final InAppPurchase purchaseActivity;

    public InAppPurchaseConfigTask(InAppPurchase purchaseActivity) {
        super();
        this.purchaseActivity = purchaseActivity;
    }

    @Override
    public Object p() {
        // w1 gets productData before v1 is called; keep this order. Always returns null.
        this.purchaseActivity.productFragment.w1(this.purchaseActivity.productData);
        this.purchaseActivity.productFragment.v1();
        return null;
    }
}
