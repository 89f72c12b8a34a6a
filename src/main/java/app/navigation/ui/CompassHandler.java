/*
 * Handler that, on any message, passes the current compass angle to a callback.
 */
package app.navigation.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.evritro.interfaces.CompassController;

import java.lang.ref.WeakReference;

public class CompassHandler extends Handler {

    /**
     * Weak so the handler does not keep the context alive; once the context is collected, messages
     * are ignored.
     */
    public final WeakReference<Context> contextRef;
    public final CompassCallback callback;

    public CompassHandler(Context applicationContext, CompassCallback callback) {
        this.contextRef = new WeakReference<>(applicationContext);
        this.callback = callback;
    }

    @Override
    public final void handleMessage(Message msg) {
        Context context = contextRef.get();
        if (context == null || callback == null) {
            return;
        }
        // The message content is unused; the angle is read from CompassController's static field.
        callback.onUpdateRotation(CompassController.directionAngle);
    }

    public interface CompassCallback {
        void onUpdateRotation(float bearing);
    }

}
