/*
 * Shared progress hub. ProgressResponseBody calls update on the reading thread, where the url is
 * looked up among listeners registered by expect, throttled by granularity, and delivered on the
 * main thread. forget removes a url's listener and its stored bucket.
 */
package com.talvotro.welove.rxnetwork.base.progress.listener;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;

/**
 * 所有响应共用的进度监听：按 url 找到 expect 登记的 UrlProgressListener，在主线程上把进度交给它。
 * 进度变化不足 getGranularityPercentage() 时不回调。
 */
public class OkHttpProgressListener implements ResponseProgressListener {

    /**
     * Both maps are static and guarded by LISTENERS' monitor, so all instances share one registry
     * keyed by url text; PROGRESSES keeps the last reported bucket per url.
     */
    private static final Map<String, UrlProgressListener> LISTENERS = new HashMap<>();
    private static final Map<String, Long> PROGRESSES = new HashMap<>();

    /**
     * Posting here makes onProgress run on the main thread even though update runs on the reading
     * thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void forget(String url) {
        synchronized (LISTENERS) {
            LISTENERS.remove(url);
            PROGRESSES.remove(url);
        }
    }

    public static void expect(String url, UrlProgressListener listener) {
        synchronized (LISTENERS) {
            LISTENERS.put(url, listener);
        }
    }

    @Override
    public void update(HttpUrl url, final long bytesRead, final long contentLength) {
        String key = url.toString();
        final UrlProgressListener listener;
        synchronized (LISTENERS) {
            listener = LISTENERS.get(key);
        }
        if (listener == null) {
            return;
        }
        // On completion the url is forgotten before dispatch, so later reads of it report nothing,
        // while this last update still goes out through the captured listener.
        if (contentLength > 0 && bytesRead >= contentLength) {
            forget(key);
        }
        if (needsDispatch(key, bytesRead, contentLength, listener.getGranularityPercentage())) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onProgress(bytesRead, contentLength);
                }
            });
        }
    }

    private boolean needsDispatch(String key, long current, long total, float granularity) {
        // Always dispatches the first read, unknown lengths and completion, and dispatches every
        // update when granularity is 0.
        if (granularity == 0 || current == 0 || total <= 0 || total <= current) {
            return true;
        }
        // Progress is bucketed by granularity. With total 1000, current 250 and granularity 10, 25
        // divided by 10 truncates to bucket 2, and a report goes out only when the bucket changes.
        long percent = (long) ((100f * current / total) / granularity);
        synchronized (LISTENERS) {
            Long last = PROGRESSES.get(key);
            if (last == null || percent != last) {
                PROGRESSES.put(key, percent);
                return true;
            }
        }
        return false;
    }
}
