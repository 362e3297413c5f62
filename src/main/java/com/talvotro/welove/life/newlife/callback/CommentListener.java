/*
 * Callbacks for a comment list: a click and a long click, each passing the comment and its
 * position, plus four argument-less calls.
 */
package com.talvotro.welove.life.newlife.callback;

import com.talvotro.welove.rxapi.newLife.model.LifeComment;

public interface CommentListener {

    void onItemClickListener(LifeComment comment, int position);

    void onItemLongClickListener(LifeComment comment, int position);

    void onDefault();

    void onAuthorSelected();

    void onInverted();

    void onAllSelected();

}
