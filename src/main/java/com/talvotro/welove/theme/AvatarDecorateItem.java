/*
 * Plain data holder for one avatar hat: an id, a preview image resource, four image resources for
 * the male and female avatars on the left and right, and a text description. It has only getters
 * and setters with no checks, so each field holds whatever was last set, or 0 and null until then.
 */
package com.talvotro.welove.theme;

/**
 * 一顶头像帽子：预览图，男女左右头像上各自的图片和说明（HatInfoManager 中登记）
 */
public class AvatarDecorateItem {

    /**
     * The id is stored as given, and nothing here checks that it is unique.
     */
    private int id;
    private int previewRes;
    private int maleLeftRes;
    private int maleRightRes;
    private int femaleLeftRes;
    private int femaleRightRes;
    private String desc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getPreviewRes() {
        return previewRes;
    }

    public void setPreviewRes(int previewRes) {
        this.previewRes = previewRes;
    }

    public int getMaleLeftRes() {
        return maleLeftRes;
    }

    public void setMaleLeftRes(int maleLeftRes) {
        this.maleLeftRes = maleLeftRes;
    }

    public int getMaleRightRes() {
        return maleRightRes;
    }

    public void setMaleRightRes(int maleRightRes) {
        this.maleRightRes = maleRightRes;
    }

    public int getFemaleLeftRes() {
        return femaleLeftRes;
    }

    public void setFemaleLeftRes(int femaleLeftRes) {
        this.femaleLeftRes = femaleLeftRes;
    }

    public int getFemaleRightRes() {
        return femaleRightRes;
    }

    public void setFemaleRightRes(int femaleRightRes) {
        this.femaleRightRes = femaleRightRes;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
