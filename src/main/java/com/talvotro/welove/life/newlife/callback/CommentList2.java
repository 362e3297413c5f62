/*
 * Serializable holder for a list of CommentItem entries; the list is null until setComments is
 * called.
 */
package com.talvotro.welove.life.newlife.callback;

import java.io.Serializable;
import java.util.List;

public class CommentList2 implements Serializable{
    private List<CommentItem> comments;

    public List<CommentItem> getComments() {
        return comments;
    }

    public void setComments(List<CommentItem> comments) {
        this.comments = comments;
    }
}
