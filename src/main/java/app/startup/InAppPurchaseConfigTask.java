package app.startup;

import com.evritro.activities.InAppPurchase;

/**
 * Action run after sign-out: it hands the logout callback to the logout task and restarts it.
 */
public final class InAppPurchaseConfigTask implements kotlin.jvm.functions.Function0 {

    public final InAppPurchase purchaseActivity;

    public InAppPurchaseConfigTask(InAppPurchase purchaseActivity) {
        super();
        this.purchaseActivity = purchaseActivity;
    }

    @Override
    public Object invoke() {
        // setLoader gets the callback before restartTask is called; keep this order. Always returns
        // null.
        this.purchaseActivity.logoutTask.setLoader(this.purchaseActivity.logoutCallback);
        this.purchaseActivity.logoutTask.restartTask();
        return null;
    }
}
