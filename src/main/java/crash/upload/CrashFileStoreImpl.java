/*
 * Keeps crash events as files in a hidden directory under the app's files dir. getCrashDir finds
 * or creates that directory. writeCrashToFile stores one event as JSON text in a file with a
 * random UUID name, and listCrashFiles returns the directory's files, optionally oldest first.
 * Callers pass the directory from getCrashDir into the other two methods, which return null or an
 * empty list when it is null.
 */
package crash.upload;

import android.content.Context;

import com.huawei.agconnect.common.api.Logger;
import com.huawei.agconnect.crash.internal.bean.EventBody;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;

import okio.BufferedSink;
import okio.Okio;

public class CrashFileStoreImpl implements CrashFileStore {

    /**
     * Returns the directory if it already exists, else tries mkdir. If a regular file already has
     * that name, mkdir fails and the result is null.
     */
    public final File getCrashDir(Context context) {
        File crashDir = new File(context.getFilesDir(), ".AGConnectCrash");

        if (crashDir.exists()) {
            if (crashDir.isDirectory()) {
                return crashDir;
            }
        }

        if (!crashDir.mkdir()) {
            Logger.e("CrashFileImpl", "create dir failed");
            return null;
        }
        return crashDir;
    }

    public File writeCrashToFile(Context context, EventBody event, File crashDir) {
        Logger.d("CrashFileImpl", "writeFile");
        if (crashDir == null) {
            return null;
        }
        // A random UUID name gives each event written its own file without any counter to keep.
        String fileName = UUID.randomUUID().toString();
        File file = new File(crashDir, fileName);

        BufferedSink sink = null;
        boolean written = false;
        try {
            sink = Okio.buffer(Okio.sink(file));
            // Written with the platform default charset; Uploader reads these files back as UTF-8,
            // the default charset on Android.
            sink.writeString(event.toJsonString(), Charset.defaultCharset());
            sink.close();
            // Set only after close succeeds, so any failure while writing or flushing leaves it
            // false.
            written = true;
        } catch (FileNotFoundException e) {
            Logger.e("CrashFileImpl", "FileNotFoundException");
        } catch (IOException e) {
            Logger.e("CrashFileImpl", "IOException");
        } finally {
            try {
                if (sink != null) {
                    sink.close();
                }
            } catch (IOException e) {
                Logger.e("CrashFileImpl", "write crash to file failed");
            }
        }

        // A partly written file is removed so the upload scan does not find broken JSON, and the
        // caller gets null.
        if (!written) {
            file.delete();
            return null;
        }
        return file;
    }

    public List<File> listCrashFiles(Context context, boolean sort, File crashDir) {
        if (crashDir == null) {
            return new ArrayList<>(0);
        }

        // listFiles gives null when the path is not a directory or listing fails; both cases end
        // as an empty list below.
        File[] files = crashDir.listFiles();
        if (sort && files != null) {
            // Oldest first
            Arrays.sort(files, new Comparator<File>() {
                @Override
                public int compare(File o1, File o2) {
                    long lm1 = o1.lastModified();
                    long lm2 = o2.lastModified();
                    // The difference is reduced to -1, 0 or 1 so it fits an int: lm1=5000 and
                    // lm2=2000 give 3000, then 1, so o1 sorts after o2.
                    long result = lm1 - lm2;
                    return (result == 0L) ? 0 : (result > 0L ? 1 : -1);
                }
            });
        }
        // Both branches give a fixed-size list, so callers can read and index it but cannot add or
        // remove entries.
        List<File> res = (files == null) ? Collections.EMPTY_LIST : Arrays.asList(files);
        return res;
    }
}
