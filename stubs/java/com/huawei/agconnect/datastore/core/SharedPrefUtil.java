// Stand-in for com.huawei.agconnect.datastore.core.SharedPrefUtil (AppGallery Connect core): values
// in the app's shared preferences, stored as they are (no encryption).
package com.huawei.agconnect.datastore.core;

import android.content.Context;
import android.content.SharedPreferences;

import com.vendor.agc.ServiceLocator;

public class SharedPrefUtil {

    private static final SharedPrefUtil INSTANCE = new SharedPrefUtil();

    public static SharedPrefUtil getInstance() {
        return INSTANCE;
    }

    /** Boolean and String values; the default when the key is unset or there is no context. */
    public <T> T get(String fileName, String key, Class<T> type, T defValue, Class<?> crypto) {
        SharedPreferences prefs = prefs(fileName);
        if (prefs == null || !prefs.contains(key)) {
            return defValue;
        }
        if (type == Boolean.class) {
            return type.cast(prefs.getBoolean(key, false));
        }
        return type.cast(prefs.getString(key, null));
    }

    /** Boolean and String values; does nothing when there is no context. */
    public <T> void put(String fileName, String key, Class<T> type, T value, Class<?> crypto) {
        SharedPreferences prefs = prefs(fileName);
        if (prefs == null) {
            return;
        }
        if (type == Boolean.class) {
            prefs.edit().putBoolean(key, (Boolean) value).apply();
        } else {
            prefs.edit().putString(key, String.valueOf(value)).apply();
        }
    }

    private static SharedPreferences prefs(String fileName) {
        Context context = ServiceLocator.getInstance().getContext();
        return context != null ? context.getSharedPreferences(fileName, Context.MODE_PRIVATE) : null;
    }
}
