/*
 * Unpacks each named zip asset under obb into the app files directory and reports progress through
 * NativeReceiver installer events. Each archive gets its own ResourceInfo. It is announced as
 * pending, read once to add up the entry sizes, then read again to extract the files while
 * progress counts the bytes written. It ends as INSTALLED or ERROR, is reported once more, and is
 * stored on the installer.
 */
package app.startup;

import app.product.ui.v1.DownloadState;
import app.install.AppContextHolder;

import com.evritro.activities.AppInstaller;
import com.evritro.common.NativeReceiver;
import com.evritro.common.productmanager.ResourceInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Extracts OBB resources in the background.
 */
public final class ObbInstallTask implements Runnable {
    public final AppInstaller installer;
    public final String[] obbPaths;

    public ObbInstallTask(AppInstaller installer, String[] paths) {
        super();
        this.installer = installer;
        this.obbPaths = paths;
    }

    @Override
    public void run() {
        final AppInstaller installer = this.installer;
        final String[] obbPaths = this.obbPaths;
        final String baseDir = AppContextHolder.getFilesPath(installer.getApplicationContext());

        for (String obbPath : obbPaths) {
            // For example, obbPath maps.zip opens the asset obb/maps.zip.
            final String resPath = "obb" + File.separator + obbPath;
            final ResourceInfo resInfo = new ResourceInfo();
            resInfo.state = DownloadState.PENDING_INSTALL;
            NativeReceiver.onInstallerEvent(resInfo);
            long time = System.nanoTime();
            ZipInputStream zipIS = null;
            try {
                BufferedInputStream buffIS = new BufferedInputStream(installer.getAssets().open(resPath));
                zipIS = new ZipInputStream(buffIS);
                ZipEntry ze;
                // Iterate and compute total uncompressed size
                while ((ze = zipIS.getNextEntry()) != null) {
                    resInfo.size += ze.getSize();
                }
                buffIS.close();
                zipIS.closeEntry();
                zipIS.close();
                // The asset is opened again because the first pass used up the stream. Extraction
                // therefore starts from the first entry.
                buffIS = new BufferedInputStream(installer.getAssets().open(resPath));
                zipIS = new ZipInputStream(buffIS);
                resInfo.state = DownloadState.EXTRACTING;
                while ((ze = zipIS.getNextEntry()) != null) {
                    // Progress events are limited to at most one per half second (500,000,000 ns)
                    // while extracting.
                    if (System.nanoTime() - time > 500000000) {
                        time = System.nanoTime();
                        NativeReceiver.onInstallerEvent(resInfo);
                    }
                    final String name = ze.getName();
                    // Entry names are appended to baseDir as they stand, so an entry such as
                    // a/b.dat ends up in a matching subfolder.
                    final File file = new File(baseDir + File.separator + name);
                    if (!name.endsWith("/")) { // this is a normal file
                        // Parent folders are created first because a file entry may come before
                        // its directory entry, or with no directory entry at all.
                        final File parent = file.getParentFile();
                        if (parent != null) {
                            parent.mkdirs();
                        }
                        FileOutputStream fout = new FileOutputStream(file);
                        try {
                            // Data is copied in 4096-byte chunks. read returns -1 at the end of
                            // the current entry, which ends the loop.
                            final byte[] buf = new byte[4096];
                            int read;
                            while ((read = zipIS.read(buf)) > 0) {
                                fout.write(buf, 0, read);
                                fout.flush();
                                resInfo.progress += read;
                            }
                        }
                        finally {
                            fout.close();
                        }
                    }
                    else { // this is a directory
                        file.mkdirs();
                    }
                }
                resInfo.state = DownloadState.INSTALLED;
                buffIS.close();
                zipIS.closeEntry();
                zipIS.close();
            }
            catch (IOException ioEx) {
                // Any IOException marks only this archive as failed. The loop still goes on to the
                // next path.
                resInfo.state = DownloadState.ERROR;
            }
            finally {
                // Closes the stream when an exception skipped the normal close. Closing it again
                // after success has no effect.
                if (zipIS != null) {
                    try {
                        zipIS.close();
                    }
                    catch (IOException ignored) {
                    }
                }
            }
            NativeReceiver.onInstallerEvent(resInfo);
            // Each pass overwrites this field, so after the loop it holds the last archive's info.
            installer.resourceInfo = resInfo;
        }
    }
}
