/*
 * Holds the outcome of pairing by invitation code: a status value, pop-up fields for the failure
 * case, and the space with its members for the success case. The class does not tie these groups
 * together; every field is an independent plain value. Callers read status first to decide which
 * group to use.
 */
package com.talvotro.welove.rxapi.invite.response;

import com.talvotro.welove.model.receive.spaceinfo.Space;
import com.talvotro.welove.model.receive.spaceinfo.Users;
import com.talvotro.welove.rxnetwork.model.BaseResponse;

import java.util.List;

/**
 * 用邀请码配对的结果：status 1、2 为成功，附带空间与成员；失败时为弹窗。
 */
public class InvitationCodeResult extends BaseResponse {

    /**
     * Defaults to 0 when unset, which is neither of the success values.
     */
    private int status;
    /**
     * These four fields match those of PopWindowResult and describe the pop-up for the failure
     * case.
     */
    private int windowType;
    private String title;
    private String content;
    private String redirectUrl;
    private Space space;
    private List<Users> users;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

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
}
