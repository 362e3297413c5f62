/*
 * A plain mutable holder for the fields every video decoration shares; subclasses add what their
 * kind needs. No field is checked or given a default beyond Java's own, so an unset type or id
 * reads as 0 and an unset desc as null.
 */
package com.talvotro.welove.videoCompo.videoDecoration;

/**
 * One video decoration: type 0 none, 1 animation, 2 text; id, preview image and description.
 */
public class VideoDecoInfo {
    private int type;
    private int id;
    private int previewRes;
    private String desc;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
