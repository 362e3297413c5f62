/*
 * With no connection, rewrites GET requests so they are served only from OkHttp's cache, accepting
 * entries up to seven days stale. Online requests and non-GET requests go out unchanged.
 */
package com.talvotro.welove.rxnetwork.base.client.interceptor;

import com.talvotro.welove.tools.NetworkUtil;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 应用拦截器：没有网络时 GET 请求只读缓存（最长使用 7 天前的缓存）
 */
public class OfflineCacheInterceptor implements Interceptor {

    /** 离线时可以使用的缓存的最长时间（秒） */
    private static final int MAX_STALE = 7 * 24 * 60 * 60;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // Checked per request, so the rewrite follows the connection state at the moment each GET
        // is made.
        if ("GET".equals(request.method()) && !NetworkUtil.isConnectionAvailable()) {
            // If no usable cached copy exists, OkHttp answers with a 504 instead of using the
            // network.
            request = request.newBuilder()
                    .removeHeader("Pragma")
                    .cacheControl(new CacheControl.Builder()
                            .onlyIfCached()
                            .maxStale(MAX_STALE, TimeUnit.SECONDS)
                            .build())
                    .build();
        }
        return chain.proceed(request);
    }
}
