/*
 * Connection callback for a bound service. On connect it records the binding and a Messenger on
 * the shared initializer, then sends two requests whose replies go to one ProjectTypeHandler built
 * from the client id and version. On disconnect it clears both again.
 */
package app.navigation.ui;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.evritro.common.NativeAppInitializer;

public final class ServiceBinder implements ServiceConnection {

    public final NativeAppInitializer initializer;
    public final String clientId;
    public final int clientVersion;

    public ServiceBinder(
            NativeAppInitializer application,
            String clientId,
            int clientVersion
    ) {
        initializer = application;
        this.clientId = clientId;
        this.clientVersion = clientVersion;
    }

    @Override
    public void onServiceConnected(ComponentName className,
                                   IBinder service) {
        initializer.bound = true;
        initializer.messenger = new Messenger(service);
        // One handler serves both replies, and each message gets its own reply Messenger around
        // it.
        ProjectTypeHandler handler = new ProjectTypeHandler(clientId, clientVersion);
        try {
            if (initializer.messenger != null) {
                // Both requests carry no payload, only their what code and replyTo.
                Message msg = Message.obtain(null, 100);
                msg.replyTo = new Messenger(handler);
                initializer.messenger.send(msg);
            }
            if (initializer.messenger != null) {
                Message msg = Message.obtain(null, 200);
                msg.replyTo = new Messenger(handler);
                initializer.messenger.send(msg);
            }
        } catch (RemoteException e) {
            // The service is no longer reachable
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // The connection with the service has been lost
        initializer.bound = false;
        // Cleared along with bound, leaving the state as it was before a connection.
        initializer.messenger = null;
    }
}
