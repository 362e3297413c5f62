/*
 * Holds one topic as Gson fills it from topic_id and topic_name. There are getters only, so the
 * values always come from parsed JSON.
 */
package com.talvotro.welove.tools;

import com.google.gson.annotations.SerializedName;

/**
 * One topic an event belongs to, sent in the topics list of KibanaUtil.reportTopicData.
 */
public class TopicBean {
    @SerializedName("topic_id")
    private String topicId;
    @SerializedName("topic_name")
    private String topicName;

    public String getTopicId() {
        return topicId;
    }

    public String getTopicName() {
        return topicName;
    }
}
