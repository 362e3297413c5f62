/*
 * Hashes text or file content with MD5 and renders the 16-byte digest as hex. Both public methods
 * take a fresh MessageDigest from newDigest and finish through toHex, so a result is always 32
 * characters. A null string, or a path that is null or not a regular file, gives null instead of a
 * digest.
 */
package com.talvotro.welove.tools;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 as 32 lower-case hex digits: of a string's UTF-8 bytes (password hashes, cache file names)
 * or of a file's content (download checks).
 */
public class MD5Utils {

    public static String digest(String content) {
        if (content == null) {
            return null;
        }
        // A new instance on every call, since a MessageDigest keeps state between update and
        // digest and is not meant to be shared between threads.
        MessageDigest md = newDigest();
        return toHex(md.digest(content.getBytes(Charset.forName("UTF-8"))));
    }

    /**
     * Returns null when there is no such file; a read failure is thrown to the caller.
     */
    public static String getFileMD5String(String filePath) throws IOException {
        File file = filePath == null ? null : new File(filePath);
        if (file == null || !file.isFile()) {
            return null;
        }
        MessageDigest md = newDigest();
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The file is read in 8 KB chunks, so a large file is never held in memory whole; only
            // the len bytes actually read go into the digest.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                md.update(buffer, 0, len);
            }
            return toHex(md.digest());
        } finally {
            if (in != null) {
                // A close failure is swallowed, so it neither replaces the computed result nor
                // hides an earlier read error.
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static MessageDigest newDigest() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide MD5, so the checked exception becomes an unchecked
            // one and callers need not handle it.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The shift and mask take the high nibble without sign extension: byte 0xAB (-85)
            // gives a then b, and 0x05 gives 0 then 5, so every byte always yields two digits.
            sb.append(Character.forDigit((b >> 4) & 0xF, 16));
            sb.append(Character.forDigit(b & 0xF, 16));
        }
        return sb.toString();
    }
}
