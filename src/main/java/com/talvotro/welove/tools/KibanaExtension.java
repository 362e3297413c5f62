/*
 * Holds two fields that Gson writes as "from" and "new_user"; KibanaUtil turns them into the
 * "extension" JSON object.
 */
package com.talvotro.welove.tools;

import com.google.gson.annotations.SerializedName;

/**
 * Extra fields of an event, as KibanaUtil.reportTopicData sends them: where it came from and
 * whether the user is new ("1") or not ("0").
 */
public class KibanaExtension {
    /**
     * A field left unset stays null, and default Gson leaves it out of the JSON.
     */
    @SerializedName("from")
    private String from;
    @SerializedName("new_user")
    private String newUser;

    public void setFrom(String from) {
        this.from = from;
    }

    public void setNewUser(String newUser) {
        this.newUser = newUser;
    }
}
