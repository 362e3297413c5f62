/*
 * Builds JSON event bodies and hands them to StatisticUtil.postStatistic, or forwards the whole
 * call to one of StatisticUtil's own report methods. The photo-upload and topic reports assemble a
 * JSONObject field by field. The miss-you report posts the model's toString JSON unchanged.
 */
package com.talvotro.welove.tools;

import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/**
 * The app's event reports (ads, photo uploads, topics, "miss you", devices). Each is turned into
 * JSON and posted by StatisticUtil's poster on a background thread; nothing is returned and a
 * failed post is dropped. The ad, plain and device reports are StatisticUtil's own.
 */
public class KibanaUtil {
    /**
     * Re-exports StatisticUtil's value, so callers need only this class.
     */
    public static final String SV_DEVICE = StatisticUtil.SV_DEVICE;

    public static final String UPLOAD_SUCCESS = "upload succeed";
    public static final String UPLOAD_ERR = "upload err";

    public static final String EVENT_NAME_SHARE_MINI_TO_QZONE = "share_mini_to_qzone";

    private static final Gson GSON = new Gson();

    public static void reportAdData(String sv, String adName, String adId, String adAction) {
        StatisticUtil.reportAdData(sv, adName, adId, adAction);
    }

    public static void reportAdDataError(String sv, String adName, String adId, String adAction, int code, String msg) {
        StatisticUtil.reportAdDataError(sv, adName, adId, adAction, code, msg);
    }

    public static void reportData(String sv, String bn, String eventName, String eventValue) {
        StatisticUtil.reportData(sv, bn, eventName, eventValue);
    }

    public static void reportDeviceData(String sv, String from, String deviceId) {
        StatisticUtil.reportDeviceData(sv, from, deviceId);
    }

    /**
     * The outcome of one photo upload: eventValue is UPLOAD_SUCCESS or UPLOAD_ERR, desc the
     * server's or the uploader's message.
     */
    public static void reportPhotoUploadData(String sv, String bn, String eventName, String eventValue, String desc) {
        // org.json's put removes a key whose value is null, so a null desc or other null argument
        // is simply not sent.
        JSONObject json = new JSONObject();
        try {
            json.put("sv", sv);
            json.put("bn", bn);
            json.put("event_name", eventName);
            json.put("event_value", eventValue);
            json.put("desc", desc);
        } catch (JSONException e) {
            // A JSONException ends the report without posting, so a half-built body is never sent.
            return;
        }
        StatisticUtil.postStatistic(json.toString());
    }

    /**
     * An event of a business (bn) with the topics it concerns (TopicBeans, or plain names), and
     * optionally where it came from and who caused it; a null extension or user is left out.
     */
    public static void reportTopicData(String bn, List<?> topics, String eventName, String eventValue,
                                       KibanaExtension extension, KibanaUserInfo userInfo) {
        JSONObject json = new JSONObject();
        try {
            // sv is fixed to "app" here, unlike the other reports, which take it as a parameter.
            json.put("sv", "app");
            json.put("bn", bn);
            json.put("event_name", eventName);
            json.put("event_value", eventValue);
            // Topics are serialized by Gson and then parsed into a JSONArray, so beans and plain
            // strings both become JSON values. A null list is sent as [].
            json.put("topics", new JSONArray(GSON.toJson(topics == null ? new java.util.ArrayList<Object>() : topics)));
            if (extension != null) {
                // The extension and the user info are likewise serialized by Gson and parsed, so
                // they carry their SerializedName keys.
                json.put("extension", new JSONObject(GSON.toJson(extension)));
            }
            if (userInfo != null) {
                json.put("user_info", new JSONObject(GSON.toJson(userInfo)));
            }
        } catch (JSONException e) {
            return;
        }
        StatisticUtil.postStatistic(json.toString());
    }

    public static void reportMissYouData(KibanaMissYouModel model) {
        // A null model is ignored and nothing is posted.
        if (model != null) {
            StatisticUtil.postStatistic(model.toString());
        }
    }
}
