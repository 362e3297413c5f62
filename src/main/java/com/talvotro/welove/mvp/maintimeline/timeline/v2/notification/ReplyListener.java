/*
 * Callback through which a list row passes the feed id to reply to.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.notification;

public interface ReplyListener {
    void replyTo(long feedId);
}
