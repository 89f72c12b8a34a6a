// Stand-in for com.huawei.agconnect.crash.ICrash (AppGallery Connect crash SDK): the crash service's
// interface.
package com.huawei.agconnect.crash;

import android.content.Context;

public interface ICrash {

    void enableCrashCollection(boolean enable);

    void createException(Context context);
}
