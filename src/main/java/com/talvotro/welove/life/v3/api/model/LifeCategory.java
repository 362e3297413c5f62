/*
 * Holds one category of life posts as plain fields: a numeric id, a name, an icon address and a
 * description. Each has its own getter and setter with no checks, so null strings pass through
 * unchanged.
 */
package com.talvotro.welove.life.v3.api.model;

/**
 * A category of life posts.
 */
public class LifeCategory {
    private int categoryId;
    private String name;
    private String iconUrl;
    private String description;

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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
