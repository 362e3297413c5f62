// Replacement for the Qiniu Android upload SDK (com.qiniu.android, not served by the registry). put uploads the file in one multipart form POST (OkHttp) to the configured address, with the
// fields "token", "key", the options' "x:" params, "crc32" when asked, and the file as "file"; it
// retries network failures up to retryMax times, reports progress as the file goes out, stops when
// the cancellation signal says so, and hands the server's status and JSON answer to the completion
// handler on the main thread.
package com.qiniu.android.storage;

import android.os.Handler;
import android.os.Looper;

import com.qiniu.android.http.ResponseInfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.CRC32;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

public final class UploadManager {

    private final Configuration config;
    private final OkHttpClient client;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public UploadManager(Configuration config) {
        this.config = config;
        this.client = new OkHttpClient.Builder()
                .connectTimeout(config.connectTimeout, TimeUnit.SECONDS)
                .readTimeout(config.responseTimeout, TimeUnit.SECONDS)
                .writeTimeout(config.responseTimeout, TimeUnit.SECONDS)
                // retries are counted here (retryMax), and a cancelled upload must not be sent again
                .retryOnConnectionFailure(false)
                .build();
    }

    /**
     * Files of every size go up in the single form request below, whereas the SDK sends files
     * above its putThreshold as resumable chunked uploads.
     */
    public void put(final String filePath, final String key, final String token,
                    final UpCompletionHandler completionHandler, UploadOptions options) {
        final UploadOptions opts = options != null ? options : new UploadOptions(null, null, false, null, null);
        new Thread("qiniu-upload") {
            @Override
            public void run() {
                upload(new File(filePath), key, token, completionHandler, opts);
            }
        }.start();
    }

    private static final class CancelledException extends IOException {
    }

    private void upload(File file, String key, String token, UpCompletionHandler handler, UploadOptions opts) {
        long start = System.currentTimeMillis();
        if (config.uploadUrl == null || config.uploadUrl.isEmpty()) {
            finish(handler, key, new ResponseInfo(ResponseInfo.INVALID_ARGUMENT, null, "no upload address", 0), null);
            return;
        }
        if (!file.isFile()) {
            finish(handler, key, new ResponseInfo(ResponseInfo.INVALID_ARGUMENT, null, "no file " + file, 0), null);
            return;
        }
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        form.addFormDataPart("token", token == null ? "" : token);
        if (key != null) {
            form.addFormDataPart("key", key);
        }
        for (Map.Entry<String, String> param : opts.params.entrySet()) {
            if (param.getKey() != null && param.getKey().startsWith("x:") && param.getValue() != null) {
                form.addFormDataPart(param.getKey(), param.getValue());
            }
        }
        try {
            if (opts.checkCrc) {
                form.addFormDataPart("crc32", String.valueOf(crc32(file)));
            }
        } catch (IOException e) {
            finish(handler, key, new ResponseInfo(ResponseInfo.INVALID_ARGUMENT, null, e.toString(), 0), null);
            return;
        }
        form.addFormDataPart("file", file.getName(), new FileBody(file, MediaType.parse(opts.mimeType), key, opts));
        Request request = new Request.Builder().url(config.uploadUrl).post(form.build()).build();

        ResponseInfo info = null;
        JSONObject answer = null;
        for (int attempt = 0; attempt <= Math.max(0, config.retryMax); attempt++) {
            try (Response response = client.newCall(request).execute()) {
                String body = response.body() != null ? response.body().string() : "";
                String reqId = response.header("X-Reqid");
                info = new ResponseInfo(response.code(), reqId,
                        response.isSuccessful() ? null : body, System.currentTimeMillis() - start);
                answer = parse(body);
                break;
            } catch (CancelledException e) {
                info = new ResponseInfo(ResponseInfo.CANCELLED, null, "cancelled by user", System.currentTimeMillis() - start);
                break;
            } catch (IOException e) {
                info = new ResponseInfo(ResponseInfo.NETWORK_ERROR, null, e.toString(), System.currentTimeMillis() - start);
            }
        }
        finish(handler, key, info, answer);
    }

    private static JSONObject parse(String body) {
        try {
            return body.isEmpty() ? null : new JSONObject(body);
        } catch (JSONException e) {
            return null;
        }
    }

    private void finish(final UpCompletionHandler handler, final String key, final ResponseInfo info,
                        final JSONObject answer) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.complete(key, info, answer);
            }
        });
    }

    private static long crc32(File file) throws IOException {
        CRC32 crc = new CRC32();
        byte[] buffer = new byte[8192];
        try (InputStream in = new FileInputStream(file)) {
            int n;
            while ((n = in.read(buffer)) > 0) {
                crc.update(buffer, 0, n);
            }
        }
        return crc.getValue();
    }

    /** The file as a request body that reports progress and stops when the upload is cancelled. */
    private static final class FileBody extends RequestBody {
        private final File file;
        private final MediaType type;
        private final String key;
        private final UploadOptions opts;

        FileBody(File file, MediaType type, String key, UploadOptions opts) {
            this.file = file;
            this.type = type;
            this.key = key;
            this.opts = opts;
        }

        @Override
        public MediaType contentType() {
            return type;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            long total = file.length();
            long written = 0;
            byte[] buffer = new byte[8192];
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buffer)) > 0) {
                    if (opts.cancellationSignal != null && opts.cancellationSignal.isCancelled()) {
                        throw new CancelledException();
                    }
                    sink.write(buffer, 0, n);
                    written += n;
                    if (opts.progressHandler != null) {
                        opts.progressHandler.progress(key, total == 0 ? 1.0 : (double) written / total);
                    }
                }
            }
        }
    }
}
