/*
 * Lazily created singleton that owns one OkHttpClient.Builder. The constructor sets timeouts and
 * interceptors, enableCache can add a disk cache, and build turns the builder's current state into
 * a new client. The builder is shared and never reset, so every change stays in place for all
 * clients built later, and configuration calls must come before build.
 */
package com.talvotro.welove.rxnetwork.base.request;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.rxnetwork.base.client.interceptor.CacheInterceptor;
import com.talvotro.welove.rxnetwork.base.client.interceptor.HttpLogInterceptor;
import com.talvotro.welove.rxnetwork.base.client.interceptor.OfflineCacheInterceptor;
import com.talvotro.welove.tools.DiskUtil;
import com.talvotro.welove.tools.WeloveStringUtil;
import com.talvotro.welove.tools.log.WeloveLog;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkHttpManager {

    private static volatile OkHttpManager instance;
    private static final String TAG = OkHttpManager.class.getSimpleName();
    /**
     * Changed by the constructor and enableCache; each build call reads its state at that moment.
     */
    private OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();

    /**
     * generate single ton instance.
     * 
     * @return
     */
    public static OkHttpManager getInstance() {
        // Double-checked locking; the volatile field makes the fully constructed instance visible
        // to other threads.
        if (instance == null) {
            synchronized (OkHttpManager.class) {
                if (instance == null) {
                    instance = new OkHttpManager();
                }
            }
        }
        return instance;
    }

    // private constructors
    private OkHttpManager() {

        // A connect that takes longer than 15 s fails, and so does a read that waits longer than
        // 20 s.
        clientBuilder.connectTimeout(15, TimeUnit.SECONDS);
        clientBuilder.readTimeout(20, TimeUnit.SECONDS);
        clientBuilder.addInterceptor(new HttpLogInterceptor());

        // Body-level logging and Stetho are attached only when logging is enabled. They are
        // network interceptors, so they see each request as it goes over the wire, including
        // redirects.
        if (WeloveLog.isLogEnabled()) {
            clientBuilder.addNetworkInterceptor(createLoggingInterceptor()).addNetworkInterceptor(new StethoInterceptor());
        }
    }

    /**
     * add cache function.
     *
     * @return
     */
    public OkHttpManager enableCache(boolean isCache) {

        // false leaves the builder untouched; each true call adds another pair of cache
        // interceptors to the shared builder.
        if (isCache) {
            // 20 × 1024 × 1024 = 20,971,520 bytes of cache.
            final int cacheSize = 20 * 1024 * 1024;
            File cacheFile = new File(DiskUtil.getExternalCacheDir(AppContextHolder.getInstance().getContext()), "okhttp3");

            Cache cache = new Cache(cacheFile, cacheSize);

            clientBuilder.addNetworkInterceptor(new CacheInterceptor()).addInterceptor(new OfflineCacheInterceptor())
                    .cache(cache);

        }

        return this;

    }

    /**
     * 
     * build okhttp client instance
     * 
     * @return
     * @throws RuntimeException
     */
    public OkHttpClient build() throws RuntimeException {

        if (instance == null) {
            throw new RuntimeException("okhttp client instance not initialized...");
        }

        if (clientBuilder == null) {
            throw new NullPointerException("okhttp builder can not be null...");
        }

        // Each call returns a new client built from the builder as configured so far.
        return clientBuilder.build();
    }

    private static HttpLoggingInterceptor createLoggingInterceptor() {

        HttpLoggingInterceptor.Level logLevel = HttpLoggingInterceptor.Level.BODY;
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String message) {

                // Non-empty lines containing both "{" and "result" go to the JSON logger; headers
                // and other lines are logged as plain text.
                if (!WeloveStringUtil.isEmpty(message) && message.contains("{") && message.contains("result")) {

                    WeloveLog.json(message);

                } else {
                    WeloveLog.i(message);

                }
            }
        });

        loggingInterceptor.setLevel(logLevel);

        return loggingInterceptor;

    }
}
