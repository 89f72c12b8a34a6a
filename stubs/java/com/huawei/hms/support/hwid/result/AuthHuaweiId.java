// Stand-in for com.huawei.hms.support.hwid.result.AuthHuaweiId (HMS Account Kit): a signed-in
// account. Nobody signs in here, so none is ever made by the stand-ins.
package com.huawei.hms.support.hwid.result;

public class AuthHuaweiId {

    public String idToken;

    public String unionId;
}
