/*
 * One shared Gson instance parses JSON text into the class the caller asks for.
 */
package com.talvotro.welove.tools;

import com.google.gson.Gson;

/**
 * Turns the server's JSON answers (and JSON kept in preferences and the database) into their
 * model classes, through Gson. null or empty text gives null; text that is not valid JSON for the
 * class throws Gson's JsonSyntaxException.
 */
public class JSONHandler {
    /**
     * Gson is thread-safe, so one instance serves every call.
     */
    private static final Gson GSON = new Gson();

    public static <T> T parse(String json, Class<T> clazz) {
        if (json == null || json.length() == 0) {
            return null;
        }
        return GSON.fromJson(json, clazz);
    }
}
