/*
 * Keeps the refresh flags in one instance, created when the class loads, which screens share
 * through getInstance.
 */
package com.talvotro.welove.tools;

/**
 * Flags that tell screens built earlier to refresh: the chat feeds were all cleared, or the
 * gender shown on the timeline album changed.
 */
public class UIModifyFlagContainer {

    private static final UIModifyFlagContainer instance = new UIModifyFlagContainer();

    /**
     * Volatile, so a flag set on one thread is seen by a screen that reads it on another.
     */
    private volatile boolean clearAllFeeds;
    private volatile boolean timelineAlbumGender;

    public static UIModifyFlagContainer getInstance() {
        return instance;
    }

    private UIModifyFlagContainer() {
    }

    public void setClearAllFeeds(boolean clearAllFeeds) {
        this.clearAllFeeds = clearAllFeeds;
    }

    public void setTimelineAlbumGender(boolean timelineAlbumGender) {
        this.timelineAlbumGender = timelineAlbumGender;
    }
}
