/*
 * Implements the public crash switch and a test crash. enableCrashCollection updates the shared
 * UploadConfig and persists the flag through SharedPrefHolder. createException shows a toast when
 * the default uncaught handler is not CrashHandler, then throws.
 */
package crash.upload;

import android.content.Context;
import android.widget.Toast;

import com.huawei.agconnect.crash.ICrash;
import com.huawei.agconnect.datastore.annotation.DefaultCrypto;

public class CrashImpl implements ICrash {

    @Override
    public void enableCrashCollection(boolean enable) {
        // Memory is updated before the write, under the same file and key that UploadConfig loads
        // from.
        UploadConfig.instance.enableCrashCollection = enable;
        SharedPrefHolder sharedPrefHolder = SharedPrefHolder.getInstance();
        UploadConfig config = UploadConfig.instance;
        sharedPrefHolder.sharedPrefUtil.put("AGConnectCrash", "enableCrashCollection",
                Boolean.class, config.enableCrashCollection, DefaultCrypto.class);
    }

    @Override
    public void createException(Context context) {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        String handlerName = handler.getClass().getName();
        String expectHandlerName = CrashHandler.class.getName();
        // Class names are compared exactly, so a subclass or wrapper of CrashHandler also triggers
        // the toast.
        if (!expectHandlerName.equals(handlerName)) {
            Toast toast = Toast.makeText(context, "The default CrashHandler is not AGC", Toast.LENGTH_SHORT);
            toast.show();
        }
        // Thrown whether or not the toast showed, so this call never returns normally.
        throw new NullPointerException("");
    }
}
