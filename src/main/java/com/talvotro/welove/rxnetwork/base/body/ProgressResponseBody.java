/*
 * Wraps an OkHttp response body so that every read through source() reports progress. The wrapping
 * source counts bytes and calls ResponseProgressListener.update with the url, the running total
 * and the body length. Content type and length pass straight through from the wrapped body.
 */
package com.talvotro.welove.rxnetwork.base.body;

import com.talvotro.welove.rxnetwork.base.progress.listener.ResponseProgressListener;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 包装响应体：读取数据时把已读字节数和总长度报告给 ResponseProgressListener
 */
public class ProgressResponseBody extends ResponseBody {

    private final HttpUrl url;
    private final ResponseBody responseBody;
    private final ResponseProgressListener progressListener;
    /**
     * Created lazily and then reused, so every caller reads through the same counting source and
     * the count never restarts.
     */
    private BufferedSource bufferedSource;

    public ProgressResponseBody(HttpUrl url, ResponseBody responseBody, ResponseProgressListener progressListener) {
        this.url = url;
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(source(responseBody.source()));
        }
        return bufferedSource;
    }

    private Source source(Source source) {
        return new ForwardingSource(source) {
            long totalBytesRead = 0L;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                long fullLength = responseBody.contentLength();
                // At end of stream read returns -1, and the total is set to the full length so the
                // final report shows completion. If the length is unknown, that final report
                // carries -1.
                if (bytesRead == -1) {
                    // 读完了
                    totalBytesRead = fullLength;
                } else {
                    totalBytesRead += bytesRead;
                }
                // Called on every read, the final one included, on whatever thread is reading the
                // body.
                if (progressListener != null) {
                    progressListener.update(url, totalBytesRead, fullLength);
                }
                return bytesRead;
            }
        };
    }
}
