// Stand-in for com.huawei.agconnect.crash.internal.bean.StackInfo (AppGallery Connect crash SDK):
// one stack of a report, with its message.
package com.huawei.agconnect.crash.internal.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class StackInfo {

    private String message;
    private String stack;

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStack(String stack) {
        this.stack = stack;
    }

    JSONObject toJson() throws JSONException {
        return new JSONObject().put("message", message).put("stack", stack);
    }

    static StackInfo fromJson(JSONObject json) {
        StackInfo info = new StackInfo();
        info.message = json.optString("message", null);
        info.stack = json.optString("stack", null);
        return info;
    }
}
