/*
 * Carries the picker's options through an intent, which is why it is Serializable. Several setters
 * are aliases that lead to one field, so callers using different names reach the same state. The
 * single-or-multi choice lives in multiSelect, and getMaxCount derives the real selection limit
 * from it together with maxCount and selectLimit. The defaults, when nothing is set, are single
 * pick, 9 photos, 4 columns, with the camera tile and GIFs shown.
 */
package com.talvotro.welove.views.imagePicker.model;

import java.io.Serializable;

/**
 * 选图的要求，随 intent（"intent_pick_Data"）交给选图页面。
 * pickMode：1 拍照，2 选一张，5 选多张（其他值按选一张处理）。
 */
public class PickData implements Serializable {

    public static final int PICK_MODE_CAMERA = 1;
    public static final int PICK_MODE_SINGLE = 2;
    public static final int PICK_MODE_MULTI = 5;

    private int pickMode = PICK_MODE_SINGLE;
    private int sourceType;
    private int from;
    private boolean cropEnabled;
    private int cropType;
    private int cropCustomWidth;
    private int cropCustomHeight;
    private boolean multiSelect;
    private int maxCount = 9;
    private int selectLimit;
    private int spanCount = 4;
    private boolean showCamera = true;
    private boolean showGif = true;
    private boolean showOriginal;
    private int requestCode;

    public int getPickMode() {
        return pickMode;
    }

    public void setPickMode(int pickMode) {
        this.pickMode = pickMode;
        // Only multi mode changes multiSelect. Other modes leave it as it was, so a later
        // setSinglePick or setMultiSelect still decides the result.
        if (pickMode == PICK_MODE_MULTI) {
            multiSelect = true;
        }
    }

    public void setPickType(int pickType) {
        setPickMode(pickType);
    }

    public int getSourceType() {
        return sourceType;
    }

    public void setSourceType(int sourceType) {
        this.sourceType = sourceType;
    }

    /** 从哪个页面来的（选图页据此调整界面）。 */
    public int getFrom() {
        return from;
    }

    public void setFromType(int from) {
        this.from = from;
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    public void setCrop(boolean crop) {
        setCropEnabled(crop);
    }

    public void setNeedCrop(boolean needCrop) {
        setCropEnabled(needCrop);
    }

    /** 裁剪框的样式（CropImageView.CropMode 的 id）。 */
    public int getCropType() {
        return cropType;
    }

    public void setCropMode(int cropMode) {
        this.cropType = cropMode;
    }

    public int getCropCustomWidth() {
        return cropCustomWidth;
    }

    public int getCropCustomHeight() {
        return cropCustomHeight;
    }

    public boolean isMultiSelect() {
        return multiSelect;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    public void setSingleMode(boolean singleMode) {
        // Inverted: setSingleMode(true) turns multi-select off. setSinglePick below works the same
        // way.
        setMultiSelect(!singleMode);
    }

    public void setSinglePick(boolean singlePick) {
        setMultiSelect(!singlePick);
    }

    /** 这次最多能选几张：设了 selectLimit（剩余张数）时取两者中小的一个。 */
    public int getMaxCount() {
        // In single mode the result is always 1, whatever maxCount and selectLimit hold.
        if (!multiSelect) {
            return 1;
        }
        // With maxCount 9: a selectLimit of 3 gives 3, a selectLimit of 12 gives 9, and a
        // selectLimit of 0 or less is ignored, giving 9.
        return selectLimit > 0 ? Math.min(selectLimit, maxCount) : maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public void setSelectLimit(int selectLimit) {
        this.selectLimit = selectLimit;
    }

    public int getSpanCount() {
        return spanCount;
    }

    public void setSpanCount(int spanCount) {
        // Zero or negative counts are ignored, so the grid keeps its last valid count (4 by
        // default).
        if (spanCount > 0) {
            this.spanCount = spanCount;
        }
    }

    public void setColumnCount(int columnCount) {
        setSpanCount(columnCount);
    }

    public boolean isShowCamera() {
        return showCamera;
    }

    public void setShowCamera(boolean showCamera) {
        this.showCamera = showCamera;
    }

    public boolean isShowGif() {
        return showGif;
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    public boolean isShowOriginal() {
        return showOriginal;
    }

    public void setShowOriginal(boolean showOriginal) {
        this.showOriginal = showOriginal;
    }

    /** 选图结果回到调用页面时用的 requestCode，0 表示由弹框按选图方式决定。 */
    public int getRequestCode() {
        return requestCode;
    }

    public void setRequestCode(int requestCode) {
        this.requestCode = requestCode;
    }
}
