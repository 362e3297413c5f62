/*
 * Builds the Retrofit Gson converter with underscore naming, so a Java field such as loveSpaceId
 * maps to the JSON key love_space_id.
 */
package com.talvotro.welove.rxnetwork.base.request;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.GsonBuilder;

import retrofit2.Converter;
import retrofit2.converter.gson.GsonConverterFactory;

public class GsonConverterProvider {

    public static Converter.Factory create() {
        return GsonConverterFactory
                .create(new GsonBuilder()
                        .setFieldNamingPolicy(
                                FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
                        .create());
    }
}
