/*
 * Carries the user's gender, which Gson writes as "gender". As an int it defaults to 0 and is
 * always written.
 */
package com.talvotro.welove.tools;

import com.google.gson.annotations.SerializedName;

/**
 * Who caused an event, as KibanaUtil.reportTopicData sends it.
 */
public class KibanaUserInfo {
    @SerializedName("gender")
    private int gender;

    public void setGender(int gender) {
        this.gender = gender;
    }
}
