// Stand-in for Facebook Stetho's OkHttp 3 interceptor (stetho-okhttp3 is not served by the registry).
// Stetho shows traffic in Chrome's developer tools, which can't run here: the call goes on unchanged.
package com.facebook.stetho.okhttp3;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

public class StethoInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        return chain.proceed(chain.request());
    }
}
