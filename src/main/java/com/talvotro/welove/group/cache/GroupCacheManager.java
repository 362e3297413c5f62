/*
 * Process-wide singleton holding the three group counts in memory only, so they start at 0 in each
 * new process until something sets them. The instance is built lazily with double-checked locking
 * on a volatile field, and every getter and setter locks the instance, so values set on one thread
 * are seen on others.
 */
package com.talvotro.welove.group.cache;

/**
 * 小组（社区的群组部分）在“我的”里的计数：发布、喜欢、告诉 TA。只在内存里保存。
 */
public class GroupCacheManager {
    /**
     * volatile lets the unlocked first check see a fully built instance.
     */
    private static volatile GroupCacheManager instance;

    private int publishCount;
    private int likeCount;
    private int tellCount;

    public static GroupCacheManager getInstance() {
        if (instance == null) {
            synchronized (GroupCacheManager.class) {
                if (instance == null) {
                    instance = new GroupCacheManager();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain one.
     */
    private GroupCacheManager() {
    }

    public synchronized int getPublishCount() {
        return publishCount;
    }

    public synchronized void setPublishCount(int publishCount) {
        this.publishCount = publishCount;
    }

    public synchronized int getLikeCount() {
        return likeCount;
    }

    public synchronized void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public synchronized int getTellCount() {
        return tellCount;
    }

    public synchronized void setTellCount(int tellCount) {
        this.tellCount = tellCount;
    }
}
