/*
 * Callbacks for the user toggling a LikeButton on or off.
 */
package com.talvotro.welove.views.likebutton;

/**
 * 点赞按钮状态被用户点击切换时的回调。
 */
public interface LikeButtonListener {
    void onLiked(LikeButton likeButton);

    void onUnliked(LikeButton likeButton);
}
