// Stand-in for com.huawei.agconnect.crash.internal.AGConnectNativeCrash (AppGallery Connect crash
// SDK): native crash files and the device details sent with them. There is no native crash
// collector here, so there are never native crash files.
package com.huawei.agconnect.crash.internal;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.huawei.agconnect.crash.internal.bean.DeviceInfo;
import com.huawei.agconnect.crash.internal.bean.Event;
import com.huawei.agconnect.crash.internal.bean.EventBody;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class AGConnectNativeCrash {

    private final Context context;
    private EventBody eventBody;

    public AGConnectNativeCrash(Context context) {
        this.context = context;
    }

    public List<File> loadFile(Context context, boolean sort) {
        return new ArrayList<>();
    }

    /** Fills the event body with a new request id and this device's details. */
    public void collectInfo() {
        String appver = "";
        try {
            appver = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // keeps "" as the app version
        }
        DeviceInfo device = new DeviceInfo(appver, "1.5.1.300", Build.MODEL);
        eventBody = new EventBody(new EventBody.Header(UUID.randomUUID().toString()), new Event(device));
    }

    /** Null before collectInfo(). */
    public EventBody getEventBody() {
        return eventBody;
    }
}
