// Stand-in for com.huawei.agconnect.crash.internal.bean.EventBody (AppGallery Connect crash SDK): a
// crash report as stored in a file and uploaded: a header (request id) and the event.
package com.huawei.agconnect.crash.internal.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class EventBody {

    private final Header header;
    private final Event event;

    public EventBody(Header header, Event event) {
        this.header = header;
        this.event = event;
    }

    public Header getHeader() {
        return header;
    }

    public Event getEvent() {
        return event;
    }

    /** Null when the text is not a report. */
    public static EventBody creatByJson(String json) {
        try {
            JSONObject body = new JSONObject(json);
            Header header = new Header(body.getJSONObject("header").getString("requestid"));
            return new EventBody(header, Event.fromJson(body.getJSONObject("event")));
        } catch (JSONException e) {
            return null;
        }
    }

    public String toJsonString() {
        try {
            return new JSONObject()
                    .put("header", new JSONObject().put("requestid", header.getRequestid()))
                    .put("event", event.toJson())
                    .toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The report's header. */
    public static class Header {

        private final String requestid;

        public Header(String requestid) {
            this.requestid = requestid;
        }

        public String getRequestid() {
            return requestid;
        }
    }
}
