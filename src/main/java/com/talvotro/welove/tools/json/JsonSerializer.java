/*
 * Both methods write JSON with one shared Gson instance, which can be reused across threads. The
 * second method differs only in returning null for null input instead of passing it to Gson.
 */
package com.talvotro.welove.tools.json;

import com.google.gson.Gson;

/**
 * Turns models into the JSON text kept in the database (photo lists, timeline head info,
 * places); JSONHandler reads it back.
 */
public class JsonSerializer {
    private static final Gson GSON = new Gson();

    public static String serialize(Object object) {
        return GSON.toJson(object);
    }

    /**
     * A model received from the server, written with the same field names it came with; null
     * stays null.
     */
    public static String serializeApiReceiveBean(Object receive) {
        return receive == null ? null : GSON.toJson(receive);
    }
}
