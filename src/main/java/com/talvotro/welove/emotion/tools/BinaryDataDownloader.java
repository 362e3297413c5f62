/*
 * Streams one HTTP response into a file on an AsyncTask worker thread and reports to the listener
 * on the main thread. doInBackground checks its two parameters, requires a 200 answer and creates
 * the parent directory. It then copies the body in 8 KB chunks, checking for cancellation before
 * each write and publishing the total and downloaded byte counts after it. The result is true only
 * when the whole announced length arrived or no length was announced. onPostExecute then calls
 * downloadSucceed or downloadFailed with the path stored by doInBackground plus the constructor's
 * context and extra.
 */
package com.talvotro.welove.emotion.tools;

import android.content.Context;
import android.os.AsyncTask;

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
 * Downloads one URL into a file in the background: execute(url, filePath). Progress, success and
 * failure are reported on the main thread to the listener, together with the context and the
 * extra object given to the constructor. cancel(true) stops the download; nothing is reported
 * then.
 */
public class BinaryDataDownloader extends AsyncTask<String, Integer, Boolean> {

    private static final int CONNECT_TIMEOUT = 15 * 1000;
    private static final int READ_TIMEOUT = 30 * 1000;

    public interface DownloadStatusListener {
        void downloading(int total, int downloaded, Object extra);

        void downloadSucceed(String filePath, Context context, Object extra);

        void downloadFailed(String filePath, Context context, Object extra);
    }

    private final Context context;
    private final Object extra;
    private DownloadStatusListener listener;
    private String filePath;

    public BinaryDataDownloader(Context context, Object extra) {
        this.context = context;
        this.extra = extra;
    }

    public void setListener(DownloadStatusListener listener) {
        this.listener = listener;
    }

    /**
     * @param params the URL, then the file to write
     */
    @Override
    protected Boolean doInBackground(String... params) {
        // A missing URL or path fails at once, before filePath is set, so the failure report then
        // carries a null path.
        if (params == null || params.length < 2 || params[0] == null || params[1] == null) {
            return false;
        }
        filePath = params[1];
        File file = new File(filePath);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(params[0]).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT);
            connection.setReadTimeout(READ_TIMEOUT);
            // Any final status other than 200 fails, including 206 partial content.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                WeloveLog.e("BinaryDataDownloader", "download " + params[0] + " failed: http " + connection.getResponseCode());
                return false;
            }
            // -1 when the server sends no length; being an int, it is also -1 for a body larger
            // than Integer.MAX_VALUE bytes.
            int total = connection.getContentLength();
            File dir = file.getParentFile();
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            InputStream in = connection.getInputStream();
            OutputStream out = new BufferedOutputStream(new FileOutputStream(file));
            int downloaded = 0;
            try {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Cancellation is noticed only between chunks; after cancel, AsyncTask calls
                    // onCancelled instead of onPostExecute, so the listener hears nothing.
                    if (isCancelled()) {
                        return false;
                    }
                    out.write(buffer, 0, read);
                    downloaded += read;
                    // Published once per chunk: a 20000-byte body read in full 8192-byte chunks
                    // gives (20000, 8192), (20000, 16384), (20000, 20000).
                    publishProgress(total, downloaded);
                }
            } finally {
                // Closing in finally releases the file and the stream even on cancel or a write
                // failure; a failing close surfaces as an IOException caught below.
                out.close();
                in.close();
            }
            // A stream that ends early without an exception fails here: 15000 bytes received
            // against 20000 announced gives false, while with no announced length (-1) any
            // finished stream passes.
            return total <= 0 || downloaded == total;
        } catch (IOException e) {
            WeloveLog.e("BinaryDataDownloader", "download " + params[0] + " failed", e);
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        if (listener != null) {
            listener.downloading(values[0], values[1], extra);
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // Without a listener the result is dropped.
        if (listener == null) {
            return;
        }
        if (Boolean.TRUE.equals(success)) {
            listener.downloadSucceed(filePath, context, extra);
        } else {
            listener.downloadFailed(filePath, context, extra);
        }
    }
}
