/*
 * Describes one tab as an int id and three strings. It is Serializable so it can sit inside other
 * serialized objects, and LifeHotListResult and LifeNotificationReplyResult both embed it as a
 * field.
 */
package com.talvotro.welove.rxapi.newLife.model;

import java.io.Serializable;

/**
 * “生活”的一个版块：id、名称、说明与图标。
 */
public class LifeTabModel implements Serializable {

    private static final long serialVersionUID = 1L;

    private int tabId;
    private String name;
    private String desc;
    private String img;

    public int getTabId() {
        return tabId;
    }

    public void setTabId(int tabId) {
        this.tabId = tabId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
