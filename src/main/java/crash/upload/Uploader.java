/*
 * Scans stored crash data and uploads it. UploadTask.run sends each readable crash file, then each
 * native crash file rebuilt as an NDK event. It then prunes both sets to ten files and sends the
 * pending event files. Every send goes through upload, which asks for tokens and chains
 * TokenCallback, UploadBackend and UploadCompleteCallback; sends start without waiting, so run
 * returns before they finish.
 */
package crash.upload;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.crash.internal.AGConnectNativeCrash;
import com.huawei.agconnect.crash.internal.AGConnectNativeInfo;
import com.huawei.agconnect.crash.internal.bean.Event;
import com.huawei.agconnect.crash.internal.bean.EventBody;
import com.huawei.agconnect.crash.internal.bean.LogInfo;
import com.huawei.agconnect.crash.internal.bean.StackInfo;
import com.huawei.agconnect.crash.internal.bean.StatusInfo;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;
import com.vendor.agc.ServiceLocator;
import com.vendor.agc.auth.token.service.TokenProvider;
import com.vendor.agc.crash.upload.pending.PendingEventStore;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import okio.Buffer;
import okio.Okio;
import okio.Source;

public class Uploader {
    public static final Uploader instance = new Uploader();

    public final HandlerThread uploadThread = new HandlerThread("upload-crash-thread");
    public final Handler handler;

    public Uploader() {
        // The thread is started before its looper is read, so the Handler can bind to it;
        // runnables posted to handler run one at a time on that thread.
        uploadThread.start();
        handler = new Handler(uploadThread.getLooper());
    }

    public static final class UploadTask implements Runnable {

        public Context context;

        public UploadTask(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            Logger.i("UploadFile", "upload crash files");

            CrashFileStoreImpl fileStore = (CrashFileStoreImpl) CrashFileStore.INSTANCE;
            File crashDir = fileStore.getCrashDir(context);
            // Read unsorted, in whatever order the directory listing gives.
            List<File> crashFiles = fileStore.listCrashFiles(context, false, crashDir);

            for (File file : crashFiles) {
                String content;
                try (Source source = Okio.source(file)) {
                    Buffer buffer = new Buffer();
                    buffer.writeAll(source);
                    content = buffer.readUtf8();
                } catch (IOException e2) {
                    continue;
                }

                EventBody body = EventBody.creatByJson(content);

                // A file that does not parse as an event is skipped, not deleted, and stays unless
                // pruning removes it.
                if (body == null) {
                    continue;
                }

                UploadRequest request = new UploadRequest();
                request.fillFromEvent(body);
                Uploader.instance.upload(context, request, file);
            }

            AGConnectNativeCrash agcNativeCrash = new AGConnectNativeCrash(context);
            List<File> nativeFileList = agcNativeCrash.loadFile(context, false);
            for (File file : nativeFileList) {
                String content;
                try (Source source = Okio.source(file)) {
                    Buffer buffer = new Buffer();
                    buffer.writeAll(source);
                    content = buffer.readUtf8();
                } catch (IOException e2) {
                    continue;
                }
                AGConnectNativeInfo aGConnectNativeInfo = AGConnectNativeInfo.creatByJson(content);
                if (aGConnectNativeInfo == null) {
                    // Unlike a crash-dir file, a native file that fails to parse is deleted.
                    if (!file.delete()) {
                        Logger.e("UploadFile", "creat json failed and delete file failed");
                    }
                    continue;
                }

                // Each crash gets its own event, with a new request id and the device and app
                // details, as the upload sends it later.
                agcNativeCrash.collectInfo();
                EventBody eventBodyNative = agcNativeCrash.getEventBody();
                String summary = aGConnectNativeInfo.getSummary();
                long eventtime = aGConnectNativeInfo.getEventtime();
                List<LogInfo> logInfos = aGConnectNativeInfo.getLogInfos();
                List<StatusInfo> statusInfos = aGConnectNativeInfo.getStatusInfos();
                String userId = aGConnectNativeInfo.getUserId();
                Event originEvent = eventBodyNative.getEvent();

                // The native record's summary, time, logs, status, user and stack replace the
                // collected values, and the type becomes NDK. The summary is also used as the
                // single stack entry's message.
                originEvent.setSummary(summary);
                originEvent.setEventtime(eventtime);
                originEvent.setLogInfos(logInfos);
                originEvent.setStatusInfos(statusInfos);
                originEvent.setUserId(userId);
                originEvent.setType("NDK");

                StackInfo stackInfo = new StackInfo();
                stackInfo.setMessage(summary);
                stackInfo.setStack(aGConnectNativeInfo.getStack());
                List<StackInfo> stackInfos = new ArrayList<>();
                stackInfos.add(stackInfo);
                originEvent.setStack(stackInfos);
                UploadRequest request = new UploadRequest();
                request.fillFromEvent(eventBodyNative);
                // The native file is passed along so a successful upload deletes it.
                Uploader.instance.upload(context, request, file);
            }

            CrashFileStoreImpl crashFileStore = (CrashFileStoreImpl) CrashFileStore.INSTANCE;
            File dir = crashFileStore.getCrashDir(context);
            List<File> files = crashFileStore.listCrashFiles(context, true, dir);
            int fileCount = files.size();
            final int MAX_FILES_COUNT = 10;

            // Delete the oldest files beyond MAX_FILES_COUNT
            for (int i = 0; i < fileCount - MAX_FILES_COUNT; i++) {
                if (!files.get(i).delete()) {
                    Logger.e("UploadFile", "delete file failed");
                }
            }

            AGConnectNativeCrash aGConnectNativeCrash = new AGConnectNativeCrash(context);
            List<File> nativeFiles = aGConnectNativeCrash.loadFile(context, false);
            int fileCountNative = nativeFiles.size();

            // The native files get the same limit, deleting from the front of the list loadFile
            // returns, which is read here without sorting.
            for (int i = 0; i < fileCountNative - MAX_FILES_COUNT; i++) {
                if (!nativeFiles.get(i).delete()) {
                    Logger.e("UploadFile", "delete native file failed");
                }
            }
            PendingEventStore mgr = PendingEventStore.instance;
            File refDir = mgr.getEventDir(mgr.context);
            List<File> nativeRefFiles;
            // A missing event directory or a failed listing gives an empty list, so this pass
            // sends nothing.
            if (refDir == null) {
                nativeRefFiles = new ArrayList<File>(0);
            } else {
                File[] refFiles = refDir.listFiles();
                nativeRefFiles = (refFiles == null) ?
                        Collections.EMPTY_LIST :
                        Arrays.asList(refFiles);
            }
            for (File file : nativeRefFiles) {
                String content;
                try (Source source = Okio.source(file)) {
                    Buffer buffer = new Buffer();
                    buffer.writeAll(source);
                    content = buffer.readUtf8();
                } catch (IOException e2) {
                    continue;
                }

                EventBody body = EventBody.creatByJson(content);

                if (body == null) {
                    continue;
                }

                UploadRequest request = new UploadRequest();
                request.fillFromEvent(body);
                Uploader.instance.upload(context, request, file);
            }
        }
    }

    public Task<Void> upload(Context context, UploadRequest request, File file) {
        // Tokens are fetched first. TokenCallback continues on the completing thread through the
        // immediate executor, and the chain ends by completing f2, whose task is returned.
        TokenProvider provider = ServiceLocator.getInstance().getService(TokenProvider.class);
        TaskCompletionSource f2 = new TaskCompletionSource<>();

        provider.getTokens().addOnCompleteListener(TaskExecutors.immediate(),
                new TokenCallback(this, request, context, file, f2));

        return f2.getTask();
    }
}
