package app;

import java.io.File;
import java.nio.file.Files;

/**
 * File helpers.
 */
public final class FileUtils {

    /**
     * Deletes a file, or a folder with all it holds. A file that does not exist is no error; the
     * result says whether the file is gone. A link is deleted, not what it points at.
     */
    public static boolean delete(File file) {
        File[] children = Files.isSymbolicLink(file.toPath()) ? null : file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete() || !file.exists();
    }
}
