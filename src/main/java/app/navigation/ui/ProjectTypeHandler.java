/*
 * Handler with two message codes. Code 100 passes the project type, together with the stored app
 * id and version, to the native interface and then broadcasts a local intent. Code 200 stores a
 * promo code in a static field. Any other code goes to the default Handler handling. The
 * no-argument Handler constructor binds it to the looper of the constructing thread.
 */
package app.navigation.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.install.AppContextHolder;

import com.evritro.interfaces.NativeInterface;
import com.evritro.interfaces.NativeSerialCodes;

public class ProjectTypeHandler extends Handler {
    public final String appId;
    public final int appVersion;

    public ProjectTypeHandler(String appId, int appVersion) {
        this.appId = appId;
        this.appVersion = appVersion;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 100:
                Bundle bundle = msg.getData();
                // A missing key gives "", which is still passed on.
                String projectType = bundle.getString("projectType", "");
                NativeInterface.setAppInfo(appId, appVersion, projectType);
                // The broadcast carries no extras and is sent after setAppInfo, so receivers can
                // read the new state from there.
                LocalBroadcastManager.getInstance(AppContextHolder.context).
                        sendBroadcast(new Intent("com.evritro.ProjectSpecializer.PROJECT_TYPE"));
                break;

            case 200:
                Bundle bundleCode = msg.getData();
                String promoCode = bundleCode.getString("promoCode", "");
                // A static field, overwritten by each such message; a missing key stores "".
                NativeSerialCodes.promoCode = promoCode;
                break;

            default:
                super.handleMessage(msg);
        }
    }
}
