/*
 * Continues an upload once the client token request finishes. On success it puts the token on the
 * request, loads the comma-separated collector urls into UploadBackend and starts the upload from
 * the first url, handing the outcome to UploadCompleteCallback. On failure it fails completer,
 * whose task Uploader.upload returned to its caller.
 */
package crash.upload;

import android.content.Context;

import com.huawei.agconnect.common.api.Logger;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hmf.tasks.TaskExecutors;
import com.vendor.agc.ServiceLocator;
import com.vendor.agc.auth.token.service.TokenResult;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

public class TokenCallback implements OnCompleteListener<TokenResult> {

    public final Context context;
    /**
     * The crash file behind the request; UploadCompleteCallback deletes it after a successful
     * upload.
     */
    public final File file;
    /**
     * Completed exactly once along this chain, either here on token failure or in
     * UploadCompleteCallback.
     */
    public final TaskCompletionSource completer;
    public final UploadRequest request;

    public TokenCallback(Uploader uploader,
                         UploadRequest request,
                         Context context,
                         File file,
                         TaskCompletionSource completer
    ) {
        this.request = request;
        this.context = context;
        this.file = file;
        this.completer = completer;
    }

    @Override
    public void onComplete(Task<TokenResult> task) {
        Logger.i("UploadFile", "getClientToken finished");
        if (task.isSuccessful()) {
            Logger.d("UploadFile", "getClientToken success");
            TokenResult tokenResult = task.getResult();
            String clientToken = tokenResult.getTokenString();
            request.setToken(clientToken);
            UploadBackend backend = UploadBackend.instance;
            // Replaces the shared url list on each token completion; for example "a,b" gives [a,
            // b]. uploadFromIndex reads this list again when it moves on to the next url.
            backend.collectorUrls = Arrays.asList(
                    ServiceLocator.getInstance().getConfig()
                            .getString("service/analytics/collector_url")
                            .split(",")
            );
            TaskCompletionSource f2 = new TaskCompletionSource<>();
            Task<Void> uploadTask;
            // Only one to ten urls are accepted. Any other count fails the upload task at once
            // with an IOException, which still reaches UploadCompleteCallback and so fails
            // completer.
            if (!backend.collectorUrls.isEmpty() && backend.collectorUrls.size() <= 10) {
                uploadTask = backend.uploadFromIndex(0, context, request, f2);
            } else {
                String message = "the collector_url is empty or large than 10, please check the json";
                Logger.e("CrashBackend", message);
                f2.setException(new IOException(message));
                uploadTask = f2.getTask();
            }
            uploadTask.addOnCompleteListener(TaskExecutors.immediate(),
                    new UploadCompleteCallback(this));

        } else {
            Exception error = task.getException();
            completer.setException(error);
        }
    }
}
