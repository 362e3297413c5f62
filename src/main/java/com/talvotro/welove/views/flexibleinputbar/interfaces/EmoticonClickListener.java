/*
 * Receives each tap on an emoticon page, including the delete key, together with the set's action
 * type.
 */
package com.talvotro.welove.views.flexibleinputbar.interfaces;

/**
 * 表情面板的点击：被点的表情（删除键时为 null）、点击种类（见 welove.Constants）、是否删除键。
 */
public interface EmoticonClickListener {
    void onEmoticonClick(Object o, int actionType, boolean isDelBtn);
}
