// Stand-in for com.huawei.agconnect.crash.internal.bean.DeviceInfo (AppGallery Connect crash SDK):
// the app version, crash library version and device model of a report.
package com.huawei.agconnect.crash.internal.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    private final String appver;
    private final String libver;
    private final String model;

    public DeviceInfo(String appver, String libver, String model) {
        this.appver = appver;
        this.libver = libver;
        this.model = model;
    }

    public String getAppver() {
        return appver;
    }

    public String getLibver() {
        return libver;
    }

    public String getModel() {
        return model;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("appver", appver).put("libver", libver).put("model", model);
    }

    static DeviceInfo fromJson(JSONObject json) {
        return new DeviceInfo(json.optString("appver"), json.optString("libver"), json.optString("model"));
    }
}
