// Stand-in for the AppGallery Connect crash SDK's store of pending events (the crash upload code
// names it com.vendor.agc): a folder under the app's files; nothing here writes to it.
package com.vendor.agc.crash.upload.pending;

import android.content.Context;

import com.vendor.agc.ServiceLocator;

import java.io.File;

public class PendingEventStore {

    public static final PendingEventStore instance = new PendingEventStore();

    public final Context context = ServiceLocator.getInstance().getContext();

    /** Null when there is no context or the folder does not exist. */
    public File getEventDir(Context context) {
        if (context == null) {
            return null;
        }
        File dir = new File(context.getFilesDir(), ".AGConnectPendingEvents");
        return dir.isDirectory() ? dir : null;
    }
}
