/*
 * Requests that a wish list view sends back to its host activity.
 */
package com.talvotro.welove.wish.listener;

public interface WishActionCallback {
    void reSendWish(String photoPath, String desc, String remark);
    void getPastWishDate();
    void reLoadData();
}
