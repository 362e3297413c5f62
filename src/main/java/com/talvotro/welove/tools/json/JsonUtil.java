/*
 * Flattens one JSON object's top-level members into an ordered map of string parameters.
 */
package com.talvotro.welove.tools.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Request parameters given as JSON.
 */
public class JsonUtil {

    /**
     * The top-level members of a JSON object as name to text value (nested objects and arrays as
     * their JSON text); an empty map for null or text that is no JSON object.
     */
    public static Map<String, String> jsonParamToMap(String json) {
        // LinkedHashMap keeps names in the order JSONObject's key iterator yields them.
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (json == null || json.trim().length() == 0) {
            return params;
        }
        // Only the JSONObject constructor can throw here, so a parse failure leaves the map empty.
        try {
            JSONObject object = new JSONObject(json);
            Iterator<String> keys = object.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object value = object.opt(key);
                // Members set to JSON null are dropped rather than stored as the text "null".
                // Numbers and booleans become their String.valueOf form, for example 3 becomes
                // "3".
                if (value != null && value != JSONObject.NULL) {
                    params.put(key, String.valueOf(value));
                }
            }
        } catch (JSONException e) {
            // not a JSON object: no parameters
        }
        return params;
    }
}
