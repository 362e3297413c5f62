/*
 * Holds the state of one chat upload task, including a stage and a retry count that callers update
 * through setters. toString gives a compact JSON line for logs with client id, type, stage and
 * retry count, leaving out task id and extra. The two static helpers turn a list of strings into
 * JSON array text and back, so a list can travel as one string.
 */
package com.talvotro.welove.chat.upload.model;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 *聊天上传任务信息
 */
public class UploadTask {
    //任务标识
    private int taskId;
    //任务类型标识
    private int taskType;
    //上传阶段
    private int stage;
    private String clientId;
    //重试次数
    private int retryTime;
    private String extra;

    /**
     * @param taskId the taskId to set
     */
    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    /**
     * @return the taskType
     */
    public int getTaskType() {
        return taskType;
    }

    /**
     * @param taskType the taskType to set
     */
    public void setTaskType(int taskType) {
        this.taskType = taskType;
    }

    /**
     * @return the clientId
     */
    public String getClientId() {
        return clientId;
    }

    /**
     * @param clientId the clientId to set
     */
    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    /**
     * @return the retryTime
     */
    public int getRetryTime() {
        return retryTime;
    }

    /**
     * @param retryTime the retryTime to set
     */
    public void setRetryTime(int retryTime) {
        this.retryTime = retryTime;
    }

    public int getStage() {
        return stage;
    }

    public void setStage(int stage) {
        this.stage = stage;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        JSONObject object = new JSONObject();
        try {
            object.put("clientId", clientId);
            object.put("taskType", taskType);
            object.put("stage", stage);
            object.put("retryTime", retryTime);
        } catch (Exception e) {
        }
        return object.toString();
    }

    /**
     * A null list gives null rather than "[]", while an empty list gives "[]". Example: the list
     * a, b becomes ["a","b"], which parseStringList reads back to the same two entries.
     */
    public static String toJsonArray(List<String> stringList) {
        if (stringList != null) {
            JSONArray array = new JSONArray();
            for (String item : stringList) {
                array.put(item);
            }
            return array.toString();
        }
        return null;
    }

    /**
     * Null input, or text that is not a JSON array, yields null, because the list is created only
     * after parsing succeeds. Entries that are not strings are converted to text by optString, so
     * 5 becomes "5".
     */
    public static List<String> parseStringList(String jsonArray) {
        List<String> stringList = null;
        if (jsonArray != null) {
            try {
                JSONArray array = new JSONArray(jsonArray);
                stringList = new ArrayList<String>(array.length());
                String item;
                for (int i = 0; i < array.length(); i++) {
                    item = array.optString(i, null);
                    if (item != null) {
                        stringList.add(item);
                    }
                }
            } catch (JSONException e) {
            }
        }
        return stringList;
    }
}
