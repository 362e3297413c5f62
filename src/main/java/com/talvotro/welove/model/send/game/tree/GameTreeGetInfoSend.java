/*
 * Holds a tree version, a screen type and a manual flag on top of ApiRequest, all as ints that
 * default to 0.
 */
package com.talvotro.welove.model.send.game.tree;

import com.talvotro.welove.request.ApiRequest;

public class GameTreeGetInfoSend extends ApiRequest {
    private int treeVersion;
    /**
     * Primitive here, so an unset screen type reads as 0 rather than null as in GameResourceSend.
     */
    private int screenType;
    private int isManual; //是否手动请求

    public int getTreeVersion() {
        return treeVersion;
    }

    public void setTreeVersion(int treeVersion) {
        this.treeVersion = treeVersion;
    }

    public int getScreenType() {
        return screenType;
    }

    public void setScreenType(int screenType) {
        this.screenType = screenType;
    }

    public int getIsManual() {
        return isManual;
    }

    public void setIsManual(int isManual) {
        this.isManual = isManual;
    }
}
