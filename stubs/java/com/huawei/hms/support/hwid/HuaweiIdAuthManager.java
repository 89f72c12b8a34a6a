// Stand-in for com.huawei.hms.support.hwid.HuaweiIdAuthManager (HMS Account Kit): hands out the
// stand-in auth service, and reads every sign-in result as cancelled.
package com.huawei.hms.support.hwid;

import android.content.Context;
import android.content.Intent;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.hwid.request.HuaweiIdAuthParams;
import com.huawei.hms.support.hwid.result.AuthHuaweiId;
import com.huawei.hms.support.hwid.service.HuaweiIdAuthService;

public class HuaweiIdAuthManager {

    /** The user cancelled the sign-in. */
    static final int SIGN_IN_CANCELLED = 2012;

    public static HuaweiIdAuthService getService(Context context, HuaweiIdAuthParams params) {
        return new HuaweiIdAuthService();
    }

    /** Whatever the intent (null too), the sign-in was cancelled: the task fails. */
    public static Task<AuthHuaweiId> parseAuthResultFromIntent(Intent data) {
        TaskCompletionSource<AuthHuaweiId> source = new TaskCompletionSource<>();
        source.setException(new ApiException(new Status(SIGN_IN_CANCELLED, "sign-in cancelled", null)));
        return source.getTask();
    }
}
