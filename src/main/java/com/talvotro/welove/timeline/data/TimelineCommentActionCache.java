/*
 * A process-wide singleton, created on first use, that holds a list of pending comment actions per
 * feed. Writers add actions while comments change elsewhere. The reader takes a snapshot with
 * getActionList, applies it, then calls remove for each feed. All list access is synchronized on
 * the instance, and the volatile field with its double check creates the instance only once.
 */
package com.talvotro.welove.timeline.data;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 评论操作的缓存：评论在别的页面增删或整体刷新后，记下动态 id 和操作，
 * 时光轴列表回到前台时逐条应用到列表上，再按动态 id 移除。
 * type 0: 评论数设为 commentCount；1: 加一条；2: 减一条。
 */
public class TimelineCommentActionCache {
    private static volatile TimelineCommentActionCache sInstance;

    private final List<Action> actionList = new ArrayList<>();

    public static TimelineCommentActionCache getInstance() {
        if (sInstance == null) {
            synchronized (TimelineCommentActionCache.class) {
                if (sInstance == null) {
                    sInstance = new TimelineCommentActionCache();
                }
            }
        }
        return sInstance;
    }

    private TimelineCommentActionCache() {
    }

    public synchronized void add(long feedId, int type, int commentCount) {
        actionList.add(new Action(feedId, type, commentCount));
    }

    /** @return a copy of the cached actions in the order they were added */
    public synchronized List<Action> getActionList() {
        // Returning a copy lets a caller iterate while other threads add or remove actions.
        return new ArrayList<>(actionList);
    }

    /** removes every cached action of the feed */
    public synchronized void remove(long feedId) {
        // Uses the iterator's own remove, so entries can be dropped during the loop without a
        // ConcurrentModificationException. Every entry for the feed is removed, duplicates
        // included.
        Iterator<Action> iterator = actionList.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().getFeedId() == feedId) {
                iterator.remove();
            }
        }
    }

    public static class Action {
        private final long feedId;
        private final int type;
        private final int commentCount;

        public Action(long feedId, int type, int commentCount) {
            this.feedId = feedId;
            this.type = type;
            this.commentCount = commentCount;
        }

        public long getFeedId() {
            return feedId;
        }

        public int getType() {
            return type;
        }

        public int getCommentCount() {
            return commentCount;
        }
    }
}
