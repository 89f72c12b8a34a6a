// Stand-in for the AppGallery Connect crash SDK's uncaught-exception handler, which the crash upload
// code names crash.upload.CrashHandler. com.huawei.agconnect.crash.CrashInitProvider installs it as
// the default handler at the app's start: while crash collection is on, an uncaught exception is
// written as a report to the crash folder (CrashFileStoreImpl), which the next start uploads, and is
// then handed on to the handler that was there before (on Android, the one that ends the process).
package crash.upload;

import android.content.Context;

import com.huawei.agconnect.crash.internal.AGConnectNativeCrash;
import com.huawei.agconnect.crash.internal.bean.Event;
import com.huawei.agconnect.crash.internal.bean.EventBody;
import com.huawei.agconnect.crash.internal.bean.StackInfo;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Context context;
    private final Thread.UncaughtExceptionHandler previous;

    private CrashHandler(Context context, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.previous = previous;
    }

    /** Makes a handler for context the default one, in place of one installed before. */
    public static void install(Context context) {
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        if (previous instanceof CrashHandler) {
            previous = ((CrashHandler) previous).previous;
        }
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context, previous));
    }

    @Override
    public void uncaughtException(Thread thread, Throwable error) {
        try {
            if (UploadConfig.instance.isCrashCollectionEnabled()) {
                writeReport(error);
            }
        } finally {
            if (previous != null) {
                previous.uncaughtException(thread, error);
            }
        }
    }

    /** A report of type "java" with this device's details, the error as summary and its stack. */
    private void writeReport(Throwable error) {
        AGConnectNativeCrash device = new AGConnectNativeCrash(context);
        device.collectInfo();
        EventBody body = device.getEventBody();
        Event event = body.getEvent();
        event.setType("java");
        event.setSummary(String.valueOf(error));
        event.setEventtime(System.currentTimeMillis());
        StringWriter trace = new StringWriter();
        error.printStackTrace(new PrintWriter(trace));
        StackInfo stack = new StackInfo();
        stack.setMessage(String.valueOf(error));
        stack.setStack(trace.toString());
        event.setStack(Collections.singletonList(stack));
        CrashFileStoreImpl store = (CrashFileStoreImpl) CrashFileStore.INSTANCE;
        store.writeCrashToFile(context, body, store.getCrashDir(context));
    }
}
