/*
 * Lets a notification list tell its host activity which type it just fetched.
 */
package com.talvotro.welove.life.v3.notification;

/**
 * 通知列表页拿到某一类通知（bizType：0 小组，1 社区，2 系统）后通知宿主，宿主据此清除小红点。
 */
public interface RequestCallback {
    void onNotificationListGetSuccess(int type);
}
