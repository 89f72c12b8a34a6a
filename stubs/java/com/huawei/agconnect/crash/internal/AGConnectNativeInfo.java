// Stand-in for com.huawei.agconnect.crash.internal.AGConnectNativeInfo (AppGallery Connect crash
// SDK): one native crash, read from its JSON file.
package com.huawei.agconnect.crash.internal;

import com.huawei.agconnect.crash.internal.bean.LogInfo;
import com.huawei.agconnect.crash.internal.bean.StatusInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AGConnectNativeInfo {

    private String summary;
    private long eventtime;
    private String userId;
    private String stack;

    /** Null when the text is not a native crash. */
    public static AGConnectNativeInfo creatByJson(String json) {
        try {
            JSONObject object = new JSONObject(json);
            AGConnectNativeInfo info = new AGConnectNativeInfo();
            info.summary = object.getString("summary");
            info.eventtime = object.optLong("eventtime");
            info.userId = object.optString("userId", null);
            info.stack = object.optString("stack", null);
            return info;
        } catch (JSONException e) {
            return null;
        }
    }

    public String getSummary() {
        return summary;
    }

    public long getEventtime() {
        return eventtime;
    }

    public String getUserId() {
        return userId;
    }

    public String getStack() {
        return stack;
    }

    /** None are collected here. */
    public List<LogInfo> getLogInfos() {
        return new ArrayList<>();
    }

    /** None are collected here. */
    public List<StatusInfo> getStatusInfos() {
        return new ArrayList<>();
    }
}
