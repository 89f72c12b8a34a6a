// Stand-in for com.huawei.hms.support.hwid.request.HuaweiIdAuthParams (HMS Account Kit, not served
// by any registry here): sign-in parameters; the stand-in service ignores them.
package com.huawei.hms.support.hwid.request;

public class HuaweiIdAuthParams {

    public static final HuaweiIdAuthParams DEFAULT_AUTH_REQUEST_PARAM = new HuaweiIdAuthParams(false);

    final boolean idToken;

    HuaweiIdAuthParams(boolean idToken) {
        this.idToken = idToken;
    }
}
