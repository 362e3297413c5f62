package com.talvotro.welove.phonecode.quicksidebar;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.talvotro.welove.tools.DensityUtil;

/**
 * 按字母栏时在手指旁显示的大字母
 */
public class QuickSideBarTipsView extends TextView {

    public QuickSideBarTipsView(Context context) {
        this(context, null);
    }

    public QuickSideBarTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setBackgroundColor(Color.argb(0xaa, 0x30, 0x30, 0x32));
        setTextSize(28);
        setMinWidth(DensityUtil.dip2px(56));
        setMinHeight(DensityUtil.dip2px(56));
    }

    /**
     * 显示字母，并移到字母栏上该字母的高度
     */
    public void setText(String letter, int position, float y) {
        setText(letter);
        setTranslationY(y - getHeight() / 2f);
    }
}
