/*
 * Blocking HTTP download into a file, for callers that run their own thread and judge the result
 * themselves. readData2Disk requires a 200 answer, creates the parent directory and copies the
 * body in 8 KB chunks. After each chunk it calls the optional listener with the running and the
 * announced size. It returns a PacketVerify holding both sizes instead of deciding completeness;
 * an IOException deletes the file and yields null.
 */
package com.talvotro.welove.emotion.tools;

import android.content.Context;

import com.talvotro.welove.tools.log.WeloveLog;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a URL into a file and reports how many bytes arrived against the size the server
 * announced, so the caller can reject a truncated file.
 */
public class ReadData2DiskFromURL {

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    public interface ProgressListener {
        void onProgress(long downloaded, long total);
    }

    /**
     * Bytes written and the stream size the server announced (-1 when unknown).
     */
    public static class PacketVerify {
        /**
         * Both fields are filled only inside readData2Disk; callers compare them, so 15000 written
         * against 20000 announced marks a truncated file, while an announced -1 leaves nothing to
         * compare.
         */
        private long writtenSize;
        private long streamSize;

        public long getWrittenSize() {
            return writtenSize;
        }

        public long getStreamSize() {
            return streamSize;
        }
    }

    private ReadData2DiskFromURL() {
    }

    /**
     * Blocking; call it off the main thread.
     *
     * @param context  unused by the download itself, kept for callers that have one
     * @param listener optional progress listener, called on this thread
     * @return the sizes, or null when the download failed (the partial file is deleted)
     */
    public static PacketVerify readData2Disk(Context context, String url, File file, ProgressListener listener) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            // Fails before the output file is opened, so on this path no file is created or
            // deleted.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                WeloveLog.e("ReadData2DiskFromURL", "download " + url + " failed: http " + connection.getResponseCode());
                return null;
            }
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            PacketVerify verify = new PacketVerify();
            // getContentLength returns an int: -1 when the size is unknown or above
            // Integer.MAX_VALUE bytes.
            verify.streamSize = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            try {
                byte[] buffer = new byte[8192];
                int read;
                // There is no cancellation check: the loop ends only at end of stream or on an
                // exception, such as the 30-second read timeout.
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                    verify.writtenSize += read;
                    if (listener != null) {
                        listener.onProgress(verify.writtenSize, verify.streamSize);
                    }
                }
            } finally {
                out.close();
                in.close();
            }
            // Returned even when the stream ended early, so the caller's size comparison decides
            // completeness.
            return verify;
        } catch (IOException e) {
            WeloveLog.e("ReadData2DiskFromURL", "download " + url + " failed", e);
            // Also reached when a close in the inner finally fails, so a file that could not be
            // flushed is removed as well.
            file.delete();
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
