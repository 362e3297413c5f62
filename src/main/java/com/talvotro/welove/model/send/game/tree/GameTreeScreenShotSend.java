/*
 * Screenshot report with one int type code that is not interpreted in this class.
 */
package com.talvotro.welove.model.send.game.tree;

import com.talvotro.welove.request.ApiRequest;

/**
 * 爱情树截图分享的上报。
 */
public class GameTreeScreenShotSend extends ApiRequest {

    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
