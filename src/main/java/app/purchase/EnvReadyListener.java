/*
 * Waits for the store environment check that PurchaseManager starts and hands the client to the
 * manager only when that check succeeds. Until then manager.client stays null, so buyProduct and
 * onActivityResult do nothing.
 */
package app.purchase;

import android.content.Context;

import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.iap.IapClient;
import com.huawei.hms.iap.entity.IsEnvReadyResult;

public final class EnvReadyListener<TResult> implements OnCompleteListener<IsEnvReadyResult> {

    public final IapClient client;

    public final PurchaseManager manager;

    @Override
    public final void onComplete(final Task<IsEnvReadyResult> it) {

        if (it.isSuccessful()) {

            this.manager.client = this.client;

        }

    }

    public EnvReadyListener(final IapClient client, final PurchaseManager manager, final Context activity) {

        this.client = client;

        this.manager = manager;

    }

}
