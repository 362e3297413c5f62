/*
 * Rewrites GET responses so that OkHttp's cache treats them as fresh for MAX_AGE seconds;
 * responses to other methods pass through unchanged.
 */
package com.talvotro.welove.rxnetwork.base.client.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 网络拦截器：让 GET 请求的响应可以缓存一段时间（服务器没有给出缓存头时也能写入 OkHttp 的缓存）
 */
public class CacheInterceptor implements Interceptor {

    /** 在线时缓存的有效时间（秒） */
    private static final int MAX_AGE = 60;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        if (!"GET".equals(request.method())) {
            return response;
        }
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=" + MAX_AGE)
                .build();
    }
}
