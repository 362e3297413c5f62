package com.talvotro.welove.rxnetwork.base.request;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

public class GsonConverterProvider {

    public static d.e.a_2 create() {
        return d.b.a.a_2
                .a(new GsonBuilder()
                        .setFieldNamingPolicy(
                                FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create());
    }
}
