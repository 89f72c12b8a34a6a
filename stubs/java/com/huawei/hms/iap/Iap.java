// Stand-in for com.huawei.hms.iap.Iap (HMS In-App Purchases, not served by any registry here): hands
// out the stand-in IapClient.
package com.huawei.hms.iap;

import android.content.Context;

public class Iap {

    public static IapClient getIapClient(Context context) {
        return new IapClient();
    }
}
