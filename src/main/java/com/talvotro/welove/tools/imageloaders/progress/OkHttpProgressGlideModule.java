/*
 * Glide module that swaps Glide's network stack for OkHttp with download progress reporting.
 * registerComponents builds one OkHttpClient whose network interceptor wraps each response body in
 * a ProgressResponseBody tied to a new OkHttpProgressListener, then installs that client as the
 * GlideUrl-to-InputStream loader. The static expect and forget calls register and drop per-URL
 * listeners through OkHttpProgressListener's static methods.
 */
package com.talvotro.welove.tools.imageloaders.progress;

import android.content.Context;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.talvotro.welove.rxnetwork.base.body.ProgressResponseBody;
import com.talvotro.welove.rxnetwork.base.progress.listener.OkHttpProgressListener;
import com.talvotro.welove.rxnetwork.base.progress.listener.ResponseProgressListener;
import com.talvotro.welove.rxnetwork.base.progress.listener.UrlProgressListener;

import java.io.IOException;
import java.io.InputStream;

public class OkHttpProgressGlideModule implements GlideModule {

    /**
     * Left empty, so Glide keeps its default builder options.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        Class<GlideUrl> urlClass = GlideUrl.class;
        Class<InputStream> streamClass = InputStream.class;
        // As a network interceptor it runs on each network hop, so the URL handed to
        // ProgressResponseBody is the one actually fetched, which after a redirect differs from
        // the URL first requested.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addNetworkInterceptor( createInterceptor( new OkHttpProgressListener() ) );
        OkHttpClient client = builder.build();
        // replace drops any loaders already registered for GlideUrl to InputStream, so Glide URL
        // loads use this client instead of the default one.
        registry.replace( urlClass, streamClass, new OkHttpUrlLoader.Factory( client ) );
    }

    // Wraps every response body so download progress is reported to the listener
    private static Interceptor createInterceptor(final ResponseProgressListener listener){
        return new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                Request request = chain.request();
                Response response = chain.proceed( request );
                // newBuilder keeps the status and headers; only the body is swapped.
                return response.newBuilder()
                        .body( new ProgressResponseBody( request.url(), response.body(), listener ) )
                        .build();
            }
        };
    }

    public static void forget(String url) {
        OkHttpProgressListener.forget( url );
    }

    public static void expect(String url, UrlProgressListener listener) {
        OkHttpProgressListener.expect( url, listener );
    }

}
