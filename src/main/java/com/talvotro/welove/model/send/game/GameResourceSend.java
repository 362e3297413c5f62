/*
 * Holds a version string, a screen type and a manual flag on top of ApiRequest, each set and read
 * through a plain getter and setter.
 */
package com.talvotro.welove.model.send.game;

import com.talvotro.welove.request.ApiRequest;

public class GameResourceSend extends ApiRequest {
    private String version;
    /**
     * A boxed Integer, so it stays null until set, while the primitive isManual defaults to 0.
     */
    private Integer screenType;
    private int isManual;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public Integer getScreenType() {
        return screenType;
    }

    public void setScreenType(Integer screenType) {
        this.screenType = screenType;
    }

    public int getIsManual() {
        return isManual;
    }

    public void setIsManual(int isManual) {
        this.isManual = isManual;
    }
}
