package com.talvotro.welove.rxnetwork.base.request;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

public class GsonConverterProvider {

    public static retrofit2.Converter.Factory create() {
        return retrofit2.converter.gson.GsonConverterFactory
                .create(new GsonBuilder()
                        .setFieldNamingPolicy(
                                FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create());
    }
}
