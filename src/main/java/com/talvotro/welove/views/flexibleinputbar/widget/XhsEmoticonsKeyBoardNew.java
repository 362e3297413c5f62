/*
 * Adds nothing to XhsEmoticonsKeyBoardTimeLine. It only provides the XML-inflation constructor
 * under its own name.
 */
package com.talvotro.welove.views.flexibleinputbar.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 评论用的输入栏（动态详情、社区评论、发动态），与时光轴的回复输入栏相同。
 */
public class XhsEmoticonsKeyBoardNew extends XhsEmoticonsKeyBoardTimeLine {

    public XhsEmoticonsKeyBoardNew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
