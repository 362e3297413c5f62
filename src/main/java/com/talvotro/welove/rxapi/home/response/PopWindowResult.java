/*
 * Holds one server pop-up: display text, a target link, counters and a status, plus optional
 * space, member and entrance data. The getters and setters only store and return values. toString
 * renders the whole object as JSON through Gson, which suits logging or passing the pop-up on as a
 * single string.
 */
package com.talvotro.welove.rxapi.home.response;

import com.google.gson.GsonBuilder;
import com.talvotro.welove.model.receive.game.Entrance;
import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 服务端下发的弹窗（v1/app/popWindow）：windowType 为 1 时打开 redirectUrl；toString 为 JSON。
 */
public class PopWindowResult extends BaseResponse {

    /**
     * Selects how the pop-up behaves and defaults to 0 until set.
     */
    private int windowType;
    private String title;
    private String content;
    private String redirectUrl;
    private int type;
    private int count;
    private int status;
    private Space space;
    private List<Users> users;
    private List<Entrance> entrances;

    public int getWindowType() {
        return windowType;
    }

    public void setWindowType(int windowType) {
        this.windowType = windowType;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public Space getSpace() {
        return space;
    }

    public void setSpace(Space space) {
        this.space = space;
    }

    public List<Users> getUsers() {
        return users;
    }

    public void setUsers(List<Users> users) {
        this.users = users;
    }

    public List<Entrance> getEntrances() {
        return entrances;
    }

    public void setEntrances(List<Entrance> entrances) {
        this.entrances = entrances;
    }

    @Override
    public String toString() {
        // A fresh Gson is built on every call, and fields declared in BaseResponse are included
        // too. With Gson's default settings, null fields such as an unset title or space are left
        // out. An empty object therefore yields only its primitive fields, each written as 0.
        return new GsonBuilder().create().toJson(this);
    }
}
