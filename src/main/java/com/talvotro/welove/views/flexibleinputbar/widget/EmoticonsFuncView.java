/*
 * A ViewPager over all pages of all emoticon sets. PageSetAdapter maps a global page position to
 * its set and to that set's first position. Each page selection is turned into a page index within
 * its set and reported to the listener in one of two ways. A move inside the same set goes to
 * playBy. A jump to another set goes to playTo, followed by emoticonSetChanged.
 */
package com.talvotro.welove.views.flexibleinputbar.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.views.flexibleinputbar.adapter.PageSetAdapter;
import com.talvotro.welove.views.flexibleinputbar.data.PageSetEntity;

/**
 * 表情翻页：翻页时告诉监听者当前是哪组表情的第几页（给圆点指示与页签选中用）。
 */
public class EmoticonsFuncView extends ViewPager {

    public interface OnEmoticonsPageViewListener {
        /** 翻到了另一组表情 */
        void emoticonSetChanged(PageSetEntity pageSetEntity);

        /** 直接跳到这组的第 position 页 */
        void playTo(int position, PageSetEntity pageSetEntity);

        /** 在同一组内从 oldPosition 翻到 newPosition */
        void playBy(int oldPosition, int newPosition, PageSetEntity pageSetEntity);
    }

    private PageSetAdapter pageSetAdapter;
    private OnEmoticonsPageViewListener listener;
    private int currentPagePosition;

    public EmoticonsFuncView(Context context) {
        this(context, null);
    }

    public EmoticonsFuncView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Must run before currentPagePosition is updated, because checkPageChange reads it
                // as the previous page.
                checkPageChange(position);
                currentPagePosition = position;
            }
        });
    }

    public void setAdapter(PageSetAdapter adapter) {
        super.setAdapter(adapter);
        this.pageSetAdapter = adapter;
        currentPagePosition = 0;
        // The first set is announced only if a listener is already set, so setOnIndicatorListener
        // should be called before setAdapter.
        if (adapter != null && adapter.getCount() > 0 && listener != null) {
            PageSetEntity first = adapter.getPageSetAt(0);
            listener.playTo(0, first);
            listener.emoticonSetChanged(first);
        }
    }

    public void setOnIndicatorListener(OnEmoticonsPageViewListener listener) {
        this.listener = listener;
    }

    public void setCurrentPageSet(PageSetEntity pageSetEntity) {
        if (pageSetAdapter == null || pageSetAdapter.getCount() <= 0) {
            return;
        }
        // Jumps to the set's first page. onPageSelected then reports the change just like a swipe.
        setCurrentItem(pageSetAdapter.getPageSetStartPosition(pageSetEntity));
    }

    private void checkPageChange(int position) {
        if (pageSetAdapter == null || listener == null) {
            return;
        }
        PageSetEntity newSet = pageSetAdapter.getPageSetAt(position);
        PageSetEntity oldSet = pageSetAdapter.getPageSetAt(currentPagePosition);
        if (newSet == null) {
            return;
        }
        // Finds the index within the set: if a set starts at position 3 and position 5 is
        // selected, the result is page 2.
        int newInSet = position - pageSetAdapter.getPageSetStartPosition(newSet);
        // A null oldSet never equals newSet, so that case is reported as a jump.
        if (newSet == oldSet) {
            int oldInSet = currentPagePosition - pageSetAdapter.getPageSetStartPosition(oldSet);
            listener.playBy(oldInSet, newInSet, newSet);
        } else {
            listener.playTo(newInSet, newSet);
            listener.emoticonSetChanged(newSet);
        }
    }
}
