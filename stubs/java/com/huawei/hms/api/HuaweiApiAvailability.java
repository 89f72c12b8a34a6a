// Stand-in for com.huawei.hms.api.HuaweiApiAvailability (HMS Core base SDK, not served by any
// registry here): HMS Core is always available, so the app starts; the error dialog stays plain.
package com.huawei.hms.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

public class HuaweiApiAvailability {

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /** 0: HMS Core is installed and usable. */
    public int isHuaweiMobileServicesAvailable(Context context) {
        return 0;
    }

    /** A plain dialog that names the error code; it resolves nothing. */
    public Dialog getErrorDialog(Activity activity, int errorCode, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("HMS Core error " + errorCode)
                .create();
    }
}
