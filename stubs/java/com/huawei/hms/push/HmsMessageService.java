// Stand-in for com.huawei.hms.push.HmsMessageService (HMS Push Kit, not served by any registry
// here): the service that push tokens and messages are delivered to. No token and no message ever
// arrive here, so only a test calls its callbacks.
package com.huawei.hms.push;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class HmsMessageService extends Service {

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onDeletedMessages() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
