/*
 * Hands out Retrofit instances that all use Gson conversion and RxJava call adapters. The shared
 * instance uses ApiUrls.baseUrl with the client from OkHttpManager. The custom instance uses the
 * client from OkHttpManagerAlt and is kept for whichever base URL was last requested. The reset
 * methods clear the cached fields so that the next getter call builds them again.
 */
package com.talvotro.welove.rxnetwork.base.request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * 构建 Retrofit 实例
 */

public class RetrofitFactory {

    /**
     * Volatile so that double-checked locking hands other threads a fully built instance.
     */
    private static volatile Retrofit retrofit;

    private static volatile Retrofit customRetrofit;

    public static Retrofit getRetrofit() {
        if (null == retrofit) {
            synchronized (RetrofitFactory.class) {
                if (null == retrofit) {
                    retrofit = new Retrofit.Builder()
                            .client(OkHttpManager.getInstance().enableCache(false).build())
                            .addConverterFactory(GsonConverterProvider.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .baseUrl(ApiUrls.baseUrl)
                            .build();
                }
            }
        }
        return retrofit;
    }

    public static Retrofit getCustomRetrofit(String baseUrl) {
        // Builds again whenever the requested URL differs from the cached base URL's string form,
        // so switching between two URLs replaces the instance each time.
        if (null == customRetrofit || !customRetrofit.baseUrl().toString().equals(baseUrl)) {
            synchronized (RetrofitFactory.class) {
                if (null == customRetrofit || !customRetrofit.baseUrl().toString().equals(baseUrl)) {
                    customRetrofit =  new Retrofit.Builder()
                            .client(OkHttpManagerAlt.getInstance().enableCache(false).build())
                            .addConverterFactory(GsonConverterProvider.create())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                            .baseUrl(baseUrl)
                            .build();
                }
            }
        }
        return customRetrofit;
    }

    /**
     * Never cached: each call returns a new instance that the caller keeps.
     */
    public static Retrofit buildCustomRetrofit(String baseUrl) {
        return  new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpManagerAlt.getInstance().enableCache(false).build())
                .addConverterFactory(GsonConverterProvider.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();
    }

    /**
     * Clears only the shared instance, and the custom one stays cached.
     */
    public static void resetRetrofit() {
        retrofit = null;
    }
    
    public static void resetAll() {
        if (null != retrofit) {
            retrofit = null;
        }
        if (null != customRetrofit) {
            customRetrofit = null;
        }
    }
}
