// Stand-in for the AppGallery Connect core's body converter (the crash upload code names it
// com.vendor.agc): a request body as JSON.
package com.vendor.agc.network.converter;

import com.huawei.agconnect.crash.internal.bean.EventBody;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class BodyConverter {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** An EventBody as its JSON; anything else as its text; null as an empty object. */
    public RequestBody convert(Object body) {
        String json;
        if (body instanceof EventBody) {
            json = ((EventBody) body).toJsonString();
        } else {
            json = body != null ? String.valueOf(body) : "{}";
        }
        return RequestBody.create(JSON, json);
    }
}
