/*
 * Continues a purchase started by PurchaseManager.buyProduct. When the purchase-intent task
 * completes, it launches the store's resolution screen from the activity under request code 10987,
 * the only code PurchaseManager.onActivityResult accepts. If launching throws, the manager's
 * pending callback is cleared. A status with no resolution launches nothing and leaves the
 * callback in place.
 */
package app.purchase;

import android.app.Activity;
import android.content.IntentSender;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.entity.PurchaseIntentResult;
import com.huawei.hms.support.api.client.Status;

public final class PurchaseResultListener<TResult> implements OnCompleteListener<PurchaseIntentResult> {

    public final PurchaseManager manager;

    public final Activity activity;

    @Override
    public final void onComplete(final Task<PurchaseIntentResult> it) {

        final PurchaseIntentResult result = it.getResult();

        final Status status = result.getStatus();

        if (status.hasResolution()) {

            try {

                status.startResolutionForResult(this.activity, 10987);

            } catch (IntentSender.SendIntentException ex) {

                this.manager.callback = null;

            }

        }

    }

    public PurchaseResultListener(final PurchaseManager manager, final Activity activity) {

        this.manager = manager;

        this.activity = activity;

    }

}
