// Stand-in for com.huawei.agconnect.crash.internal.bean.Event (AppGallery Connect crash SDK): one
// crash: its type, summary, time, user, device and stacks.
package com.huawei.agconnect.crash.internal.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Event {

    private String type;
    private String summary;
    private long eventtime;
    private String userId;
    private DeviceInfo deviceInfo;
    private List<StackInfo> stack = new ArrayList<>();
    private List<LogInfo> logInfos = new ArrayList<>();
    private List<StatusInfo> statusInfos = new ArrayList<>();

    public Event(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setEventtime(long eventtime) {
        this.eventtime = eventtime;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setStack(List<StackInfo> stack) {
        this.stack = stack;
    }

    public void setLogInfos(List<LogInfo> logInfos) {
        this.logInfos = logInfos;
    }

    public void setStatusInfos(List<StatusInfo> statusInfos) {
        this.statusInfos = statusInfos;
    }

    /** Log and status entries carry nothing here and are left out. */
    JSONObject toJson() throws JSONException {
        JSONArray stacks = new JSONArray();
        if (stack != null) {
            for (StackInfo info : stack) {
                stacks.put(info.toJson());
            }
        }
        return new JSONObject()
                .put("type", type)
                .put("summary", summary)
                .put("eventtime", eventtime)
                .put("userId", userId)
                .put("deviceInfo", deviceInfo != null ? deviceInfo.toJson() : null)
                .put("stack", stacks);
    }

    static Event fromJson(JSONObject json) throws JSONException {
        Event event = new Event(DeviceInfo.fromJson(json.getJSONObject("deviceInfo")));
        event.type = json.optString("type", null);
        event.summary = json.optString("summary", null);
        event.eventtime = json.optLong("eventtime");
        event.userId = json.optString("userId", null);
        JSONArray stacks = json.optJSONArray("stack");
        for (int i = 0; stacks != null && i < stacks.length(); i++) {
            event.stack.add(StackInfo.fromJson(stacks.getJSONObject(i)));
        }
        return event;
    }
}
