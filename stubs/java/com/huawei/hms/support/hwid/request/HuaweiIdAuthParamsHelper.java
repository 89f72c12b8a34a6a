// Stand-in for com.huawei.hms.support.hwid.request.HuaweiIdAuthParamsHelper (HMS Account Kit):
// builds HuaweiIdAuthParams.
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParamsHelper {

    private boolean idToken;

    public HuaweiIdAuthParamsHelper(HuaweiIdAuthParams params) {
        this.idToken = params.idToken;
    }

    /** Asks for an ID token with the account. */
    public HuaweiIdAuthParamsHelper setIdToken() {
        this.idToken = true;
        return this;
    }

    public HuaweiIdAuthParams createParams() {
        return new HuaweiIdAuthParams(idToken);
    }
}
