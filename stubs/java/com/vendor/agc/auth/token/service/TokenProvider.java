// Stand-in for the AppGallery Connect core's client-token service (the crash upload code names it
// com.vendor.agc): there is no token server here, so the token is empty and comes at once.
package com.vendor.agc.auth.token.service;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;

public class TokenProvider {

    public Task<TokenResult> getTokens() {
        TaskCompletionSource<TokenResult> source = new TaskCompletionSource<>();
        source.setResult(new TokenResult() {
            @Override
            public String getTokenString() {
                return "";
            }
        });
        return source.getTask();
    }
}
