// Stand-in for com.huawei.hms.push.RemoteMessage (HMS Push Kit): a push message, its data payload
// (JSON) and its notification part.
package com.huawei.hms.push;

public class RemoteMessage {

    private final String data;
    private final Notification notification;

    public RemoteMessage(String data, Notification notification) {
        this.data = data;
        this.notification = notification;
    }

    /** The data payload as a JSON object string. */
    public String getData() {
        return data;
    }

    /** Null when the message has no notification part. */
    public Notification getNotification() {
        return notification;
    }

    public static class Notification {

        private final String title;
        private final String body;

        public Notification(String title, String body) {
            this.title = title;
            this.body = body;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }
    }
}
