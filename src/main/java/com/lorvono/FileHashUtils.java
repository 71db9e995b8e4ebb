/*
 * Hashes a file by streaming it through MD5 in 8 KiB chunks. A null path gives null, and any
 * failure to open or read the file also gives null.
 */
package com.lorvono;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/** MD5 of a file's bytes as 32 hex digits, or null when the file can't be read. */
public class FileHashUtils {

    public static String hashOfPath(String path) {
        return path == null ? null : hashOfFile(new File(path));
    }

    public static String hashOfFile(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            // read blocks until at least one byte arrives and returns -1 at the end, so 0 cannot
            // occur with this non-empty buffer.
            for (int n; (n = in.read(buffer)) > 0; ) {
                md5.update(buffer, 0, n);
            }
            // BigInteger(1, ...) reads the 16 digest bytes as a positive number, and %032x
            // restores the leading zeros it would drop, so a digest starting 0x0a still gives 32
            // digits.
            return String.format("%032x", new BigInteger(1, md5.digest()));
        } catch (Exception e) {
            return null;
        }
    }
}
