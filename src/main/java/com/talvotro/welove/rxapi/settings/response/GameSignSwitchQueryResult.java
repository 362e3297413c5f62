/*
 * Response model for the game sign-in switch query; Gson fills the list of settings and toString
 * prints the whole object back as JSON.
 */
package com.talvotro.welove.rxapi.settings.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.talvotro.welove.rxapi.settings.model.GameSignSetting;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

public class GameSignSwitchQueryResult extends BaseResponse {
    /**
     * Gson fills this from the settings key by field name; it stays null when the reply has no
     * such key.
     */
    private List<GameSignSetting> settings;

    public List<GameSignSetting> getSettings() {
        return settings;
    }

    public void setSettings(List<GameSignSetting> settings) {
        this.settings = settings;
    }

    @Override
    public String toString() {
        // Gson also writes the fields inherited from BaseResponse, and by default it leaves out
        // any null field.
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
    }
}
