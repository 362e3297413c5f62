/*
 * Holds one category entry of the life home page as plain fields: id, name, icon address and a
 * post count. Unlike LifeCategory, it carries feedCount but no description.
 */
package com.talvotro.welove.life.v3.api.model.receive;

/**
 * A category entry on the life home page.
 */
public class LifeHomeCategoryReceive {
    private int categoryId;
    private String name;
    private String iconUrl;
    /**
     * This is 0 until set and is never checked for negative values.
     */
    private int feedCount;

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public int getFeedCount() {
        return feedCount;
    }

    public void setFeedCount(int feedCount) {
        this.feedCount = feedCount;
    }
}
