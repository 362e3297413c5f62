/*
 * Plain bean for one user's flag on one theme; the annotation names the two columns that make a
 * row unique.
 */
package com.talvotro.welove.model;

/**
 * 用户的主题状态，表名 user_theme；同一用户同一主题只留一行，UserThemeDAO 以 CONFLICT_REPLACE 覆盖。
 */
@UniqIndex("user_id,theme_id")
public class UserTheme {

    private long userId;
    private int themeId;
    /**
     * A replacing row has the same user and theme, so in effect only this value changes.
     */
    private int flag;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public int getThemeId() {
        return themeId;
    }

    public void setThemeId(int themeId) {
        this.themeId = themeId;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }
}
