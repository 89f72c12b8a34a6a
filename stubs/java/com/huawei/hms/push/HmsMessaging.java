// Stand-in for com.huawei.hms.push.HmsMessaging (HMS Push Kit): topic subscription always
// completes; no message follows.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

public class HmsMessaging {

    private static final HmsMessaging INSTANCE = new HmsMessaging();

    public static HmsMessaging getInstance(Context context) {
        return INSTANCE;
    }

    public Task<Void> subscribe(String topic) {
        return completed();
    }

    public Task<Void> unsubscribe(String topic) {
        return completed();
    }

    /**
     * Both calls succeed at once; real Push Kit contacts its server and can fail.
     */
    private static Task<Void> completed() {
        TaskCompletionSource<Void> source = new TaskCompletionSource<>();
        source.setResult(null);
        return source.getTask();
    }
}
