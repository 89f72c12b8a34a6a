// Stand-in for the AppGallery Connect core's configuration (the crash upload code names it
// com.vendor.agc): values from the app's assets/agconnect-services.json.
package com.vendor.agc;

import android.content.Context;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig {

    private static final String FILE = "agconnect-services.json";

    private final JSONObject json;

    /** An empty configuration when there is no context or no readable file. */
    SdkConfig(Context context) {
        JSONObject read = new JSONObject();
        if (context != null) {
            try (InputStream in = context.getAssets().open(FILE)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                read = new JSONObject(out.toString("UTF-8"));
            } catch (IOException | JSONException e) {
                Log.e("SdkConfig", "cannot read " + FILE + ": " + e);
            }
        }
        this.json = read;
    }

    /** A path such as "client/app_id" names nested keys; null when one is missing. */
    public String getString(String path) {
        // The crash collector is this machine's (standin.server.CrashCollector); a setting names its port.
        if (path.equals("service/analytics/collector_url") && System.getProperty("evritro.crash.collector") != null) {
            return System.getProperty("evritro.crash.collector");
        }
        JSONObject node = json;
        String[] keys = path.split("/");
        for (int i = 0; i < keys.length - 1; i++) {
            node = node.optJSONObject(keys[i]);
            if (node == null) {
                return null;
            }
        }
        return node.has(keys[keys.length - 1]) ? node.optString(keys[keys.length - 1]) : null;
    }
}
