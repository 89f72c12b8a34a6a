/*
 * Tests crash-report handling through the single CrashFileStore instance. The first test writes 13
 * unparseable reports with staggered modification times and runs one UploadTask. Only the ten
 * newest must remain, listed oldest first. The second test points uploads at a local HTTPS
 * collector through system properties and a PKCS12 trust store, then starts the crash SDK's init
 * provider. A thread dies with an uncaught exception, which must leave one crash file, and a
 * second provider start must send that file to the collector. The default handler and the
 * properties are restored in finally.
 */
package crash.upload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.huawei.agconnect.crash.CrashInitProvider;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.CrashCollector;

/**
 * Crash reports (J30): an uncaught exception is written and the next start uploads it; an upload
 * run keeps only the ten newest stored crash reports.
 */
@RunWith(RobolectricTestRunner.class)
public class UploaderTest {

    @Test
    public void uploadRunKeepsTheTenNewestReports() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        // The cast reaches getCrashDir and listCrashFiles, which are used on the implementation
        // class.
        CrashFileStoreImpl store = (CrashFileStoreImpl) CrashFileStore.INSTANCE;
        File dir = store.getCrashDir(context);
        long now = System.currentTimeMillis();
        // Thirteen files: three more than the ten that are kept.
        for (int i = 0; i < 13; i++) {
            // Reports that do not parse are not sent, so the run makes no upload.
            File report = new File(dir, "report" + i);
            try (FileWriter writer = new FileWriter(report)) {
                writer.write("not a report " + i);
            }
            // report0 gets now minus 13 minutes and report12 now minus 1 minute, so a higher
            // number means newer. Asserting the setter's result makes a refused timestamp fail
            // here, not in the ordering checks.
            assertTrue(report.setLastModified(now - (13 - i) * 60_000L));
        }

        // run() is called directly, so the upload and pruning finish on this thread before the
        // checks.
        new Uploader.UploadTask(context).run();

        List<File> left = store.listCrashFiles(context, true, dir);
        assertEquals(10, left.size());
        // report0 to report2 are removed; the list starts with report3, the oldest kept, and ends
        // with report12.
        assertEquals("report3", left.get(0).getName());
        assertEquals("report12", left.get(9).getName());
        assertFalse(new File(dir, "report2").exists());
    }

    @Test
    public void uncaughtExceptionIsWrittenAndTheNextStartUploadsIt() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        CrashFileStoreImpl store = (CrashFileStoreImpl) CrashFileStore.INSTANCE;
        // Saved because the provider installs its own default handler; finally puts this one back
        // for later tests.
        Thread.UncaughtExceptionHandler hostHandler = Thread.getDefaultUncaughtExceptionHandler();
        try (CrashCollector collector = new CrashCollector(0)) {
            System.setProperty("evritro.crash.collector", collector.host());
            // These standard JSSE properties make the HTTPS client trust the collector's
            // certificate from its PKCS12 key store.
            System.setProperty("javax.net.ssl.trustStore", collector.keyStore().getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", CrashCollector.PASSWORD);
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            // The upload client keeps the collector of its first upload.
            UploadBackend.instance.client = null;
            // The app's start, as the host creates the crash SDK's provider.
            Robolectric.setupContentProvider(CrashInitProvider.class);
            // The thread has no handler of its own, so the default handler installed by the
            // provider receives the exception.
            Thread crashing = new Thread(() -> {
                throw new IllegalStateException("route lost");
            });
            crashing.start();
            // join returns only after the thread has ended, and the handler runs on that thread
            // before it ends.
            crashing.join();
            assertEquals(1, store.listCrashFiles(context, false, store.getCrashDir(context)).size());

            // The next start sends it to the collector.
            Robolectric.setupContentProvider(CrashInitProvider.class);
            // poll returns null if nothing arrives within 20 seconds.
            String report = collector.received.poll(20, TimeUnit.SECONDS);
            // String.valueOf prints the received report, or "null", as the failure message.
            assertTrue(String.valueOf(report), report != null && report.contains("\"summary\":\"java.lang.IllegalStateException: route lost\""));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(hostHandler);
            System.clearProperty("evritro.crash.collector");
            System.clearProperty("javax.net.ssl.trustStore");
            System.clearProperty("javax.net.ssl.trustStorePassword");
            System.clearProperty("javax.net.ssl.trustStoreType");
        }
    }
}
