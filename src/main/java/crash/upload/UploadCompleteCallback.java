/*
 * Finishes an upload. On success it deletes the uploaded crash file and completes the token
 * callback's completer. On failure it passes the exception on and leaves the file in place, where
 * a later scan can find it again.
 */
package crash.upload;

import com.huawei.agconnect.common.api.Logger;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;

import java.io.File;

public class UploadCompleteCallback implements OnCompleteListener<Void> {

    public final TokenCallback tokenCallback;

    public UploadCompleteCallback(TokenCallback tokenCallback) {
        this.tokenCallback = tokenCallback;
    }

    @Override
    public void onComplete(Task<Void> task) {
        Logger.i("UploadFile", "upload finished");
        if (task.isSuccessful()) {
            Logger.d("UploadFile", "upload success");
            File file = tokenCallback.file;
            // A failed delete is only logged; the upload still counts as successful.
            if (file != null && !file.delete()) {
                Logger.e("UploadFile", "delete file failed");
            }
            tokenCallback.completer.setResult(task);
        } else {
            Logger.e("UploadFile", "upload failed");
            Exception exception = task.getException();
            tokenCallback.completer.setException(exception);
        }
    }
}
