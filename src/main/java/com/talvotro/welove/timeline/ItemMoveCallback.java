/*
 * A single callback that moves one list item between two positions.
 */
package com.talvotro.welove.timeline;

/**
 * 由可拖动排序的照片列表适配器实现：把一项从 originalPosition 移到 targetPosition。
 */
public interface ItemMoveCallback {
    void moveItem(int originalPosition, int targetPosition);
}
