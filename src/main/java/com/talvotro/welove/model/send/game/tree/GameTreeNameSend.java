/*
 * Rename request on ApiRequest holding the new name; no length or empty check happens here.
 */
package com.talvotro.welove.model.send.game.tree;

import com.talvotro.welove.request.ApiRequest;

/**
 * 给爱情树改名。
 */
public class GameTreeNameSend extends ApiRequest {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
