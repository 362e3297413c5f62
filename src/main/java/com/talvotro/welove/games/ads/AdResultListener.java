/*
 * Callback for an ad request: load success or failure per code id, then completion.
 */
package com.talvotro.welove.games.ads;

import org.json.JSONObject;

public interface AdResultListener {
    void onAdFinished();
    void onAdResult(boolean success, String codeId, JSONObject data);
}
