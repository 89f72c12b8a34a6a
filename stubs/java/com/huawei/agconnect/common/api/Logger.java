// Stand-in for com.huawei.agconnect.common.api.Logger (AppGallery Connect core, not served by any
// registry here): writes to the Android log.
package com.huawei.agconnect.common.api;

import android.util.Log;

public class Logger {

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }

    public static void e(String tag, String message) {
        Log.e(tag, message);
    }
}
