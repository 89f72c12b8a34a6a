/*
 * Streams a file through an MD5 digest in 8 KiB chunks, so large files are never held whole, then
 * writes the 16 digest bytes as 32 hex characters.
 */
package app.navigation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The MD5 digest of a file's content, as lower-case hex.
 */
public final class FileChecksum {
    private FileChecksum() {
    }

    public static String calculate(File file) throws NoSuchAlgorithmException, IOException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) > 0) {
                digest.update(buffer, 0, read);
            }
        }
        StringBuilder hex = new StringBuilder();
        for (byte b : digest.digest()) {
            // Each byte becomes two digits, with a negative byte read as unsigned: -1 gives ff,
            // and 10 gives 0a.
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
