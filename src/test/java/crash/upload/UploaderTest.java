package crash.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Crash report upload (J30): an upload run keeps only the ten newest stored crash reports. */
@RunWith(RobolectricTestRunner.class)
public class UploaderTest {

    @Test
    public void uploadRunKeepsTheTenNewestReports() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        CrashFileStoreImpl store = (CrashFileStoreImpl) CrashFileStore.INSTANCE;
        File dir = store.getCrashDir(context);
        long now = System.currentTimeMillis();
        for (int i = 0; i < 13; i++) {
            // Reports that do not parse are not sent, so the run makes no upload.
            File report = new File(dir, "report" + i);
            try (FileWriter writer = new FileWriter(report)) {
                writer.write("not a report " + i);
            }
            assertTrue(report.setLastModified(now - (13 - i) * 60_000L));
        }

        new Uploader.UploadTask(context).run();

        List<File> left = store.listCrashFiles(context, true, dir);
        assertEquals(10, left.size());
        assertEquals("report3", left.get(0).getName());
        assertEquals("report12", left.get(9).getName());
        assertFalse(new File(dir, "report2").exists());
    }
}
