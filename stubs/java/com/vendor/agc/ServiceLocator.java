// Stand-in for the AppGallery Connect core's service registry (the crash upload code names it
// com.vendor.agc): the app's context, the app's AppGallery Connect configuration, and the token
// service.
package com.vendor.agc;

import android.app.ActivityThread;
import android.content.Context;

import com.vendor.agc.auth.token.service.TokenProvider;

public class ServiceLocator {

    private static final ServiceLocator INSTANCE = new ServiceLocator();

    private SdkConfig config;

    public static ServiceLocator getInstance() {
        return INSTANCE;
    }

    /** The application, as the core gets it at start (null before the app runs). */
    public Context getContext() {
        return ActivityThread.currentApplication();
    }

    /** Read once from the app's assets/agconnect-services.json. */
    public synchronized SdkConfig getConfig() {
        if (config == null) {
            config = new SdkConfig(getContext());
        }
        return config;
    }

    /** Only TokenProvider is offered; null for any other type. */
    public <T> T getService(Class<T> type) {
        if (type == TokenProvider.class) {
            return type.cast(new TokenProvider());
        }
        return null;
    }
}
