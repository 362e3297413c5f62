/*
 * Holds one entry for the "more" panel. AppsAdapter passes icon to setImageResource and shows
 * funcName under it.
 */
package com.talvotro.welove.views.flexibleinputbar.welove.data;

/**
 * 输入栏“更多”面板里的一项：编号、图标、名称。
 */
public class AppBean {
    private final int id;
    /**
     * A drawable resource id.
     */
    private final int icon;
    private final String funcName;

    public AppBean(int id, int icon, String funcName) {
        this.id = id;
        this.icon = icon;
        this.funcName = funcName;
    }

    public int getId() {
        return id;
    }

    public int getIcon() {
        return icon;
    }

    public String getFuncName() {
        return funcName;
    }
}
