package com.talvotro.welove.rxnetwork.base.request;

import d.a.a.i;
import d.n;

/**
 * 构建 Retrofit 实例
 */

public class RetrofitFactory {

    private static volatile n retrofit;

    private static volatile n customRetrofit;

    public static n getRetrofit() {
        if (null == retrofit) {
            synchronized (RetrofitFactory.class) {
                if (null == retrofit) {
                    retrofit = new n.a_2()
                            .a(OkHttpManager.getInstance().enableCache(false).build())
                            .a(GsonConverterProvider.create())
                            .a(i.a())
                            .a(ApiUrls.baseUrl)
                            .a();
                }
            }
        }
        return retrofit;
    }

    public static n getCustomRetrofit(String baseUrl) {
        if (null == customRetrofit) {
            synchronized (RetrofitFactory.class) {
                if (null == customRetrofit) {
                    customRetrofit =  new n.a_2()
                            .a(OkHttpManagerAlt.getInstance().enableCache(false).build())
                            .a(GsonConverterProvider.create())
                            .a(i.a())
                            .a(baseUrl)
                            .a();
                }
            }
        }
        return customRetrofit;
    }

    public static n buildCustomRetrofit(String baseUrl) {
        return  new n.a_2()
                .a(baseUrl)
                .a(OkHttpManagerAlt.getInstance().enableCache(false).build())
                .a(GsonConverterProvider.create())
                .a(i.a())
                .a();
    }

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
