/*
 * Keeps the life community's "mine" counters, the selected home tab, and the user's talent flag
 * and role in memory. A lazily built singleton holds them, and every getter and setter is
 * synchronized on that instance, so a read sees the last write from any thread. Nothing here
 * validates the values, and ProfileListFragment reads the counters when it reports totals.
 */
package com.talvotro.welove.life.v3.manager;

/**
 * 社区“我的”里的计数（发布、喜欢、告诉 TA）与用户的社区身份（达人、角色），以及社区首页选中的页签。
 * 只在内存里保存，随进程结束清空。
 */
public class LifeCountManager {
    /**
     * Volatile so that the double-checked getInstance cannot hand a half-built object to another
     * thread.
     */
    private static volatile LifeCountManager instance;

    private int publishCount;
    private int likeCount;
    private int tellCount;
    private int selectedTab;
    private boolean talent;
    /**
     * A plain int; no check limits it to the two values described on getUserRole.
     */
    private int userRole;

    public static LifeCountManager getInstance() {
        if (instance == null) {
            synchronized (LifeCountManager.class) {
                if (instance == null) {
                    instance = new LifeCountManager();
                }
            }
        }
        return instance;
    }

    private LifeCountManager() {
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

    public synchronized int getSelectedTab() {
        return selectedTab;
    }

    public synchronized void setSelectedTab(int selectedTab) {
        this.selectedTab = selectedTab;
    }

    public synchronized boolean isTalent() {
        return talent;
    }

    public synchronized void setTalent(boolean talent) {
        this.talent = talent;
    }

    /** 1 为管理员，0 为普通用户。 */
    public synchronized int getUserRole() {
        return userRole;
    }

    public synchronized void setUserRole(int userRole) {
        this.userRole = userRole;
    }
}
