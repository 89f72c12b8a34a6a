// Stand-in for com.huawei.hms.support.hwid.service.HuaweiIdAuthService (HMS Account Kit): nobody is
// signed in. Silent sign-in fails with "sign-in required", the sign-in intent is one that nothing
// here answers, and sign-out completes.
package com.huawei.hms.support.hwid.service;

import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;

public class HuaweiIdAuthService {

    /** The action of the sign-in intent: no activity here handles it. */
    private static final String ACTION_SIGN_IN = "com.huawei.hms.support.hwid.SIGN_IN";

    /** Not Status.FAILURE: callers take it as a failed login and keep what they stored. */
    static final int SIGN_IN_REQUIRED = 2001;

    public Intent getSignInIntent() {
        return new Intent(ACTION_SIGN_IN);
    }

    public Task<AuthHuaweiId> silentSignIn() {
        TaskCompletionSource<AuthHuaweiId> source = new TaskCompletionSource<>();
        source.setException(new ApiException(new Status(SIGN_IN_REQUIRED, "sign-in required", null)));
        return source.getTask();
    }

    public Task<Void> signOut() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
