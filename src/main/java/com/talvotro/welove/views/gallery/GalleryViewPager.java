/*
 * Passes touch handling to ViewPager, but turns an IllegalArgumentException thrown there into a
 * plain false result.
 */
package com.talvotro.welove.views.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * 看大图的翻页：页面里的缩放手势（多指）有时让 ViewPager 拿到无效的手指下标而抛出
 * IllegalArgumentException，这里把它吞掉，当作这次不拦截 / 不处理。
 */
public class GalleryViewPager extends ViewPager {

    public GalleryViewPager(Context context) {
        super(context);
    }

    public GalleryViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        try {
            return super.onInterceptTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False means the pager doesn't take the gesture, so the event keeps going to the
            // page.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
            return super.onTouchEvent(ev);
        } catch (IllegalArgumentException e) {
            // False reports the event as not handled.
            return false;
        }
    }
}
