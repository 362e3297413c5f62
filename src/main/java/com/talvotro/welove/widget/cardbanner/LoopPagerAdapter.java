/*
 * Serves Fragment pages to a card pager and, when loop is set, fakes an endless strip by reporting
 * 1000 pages and folding each position back onto the real list with a modulo. instantiateItem
 * folds the position before the parent looks up or creates a Fragment, so getItem receives folded
 * indexes. destroyItem folds the same way and, in loop mode, asks the CardViewPager container
 * whether nearby pages should be kept.
 */
package com.talvotro.welove.widget.cardbanner;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.List;

public class LoopPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Elements must be Fragment instances, because getItem casts each one to Fragment.
     */
    private List<Object> items;
    private boolean loop;

    protected LoopPagerAdapter() {
        super(null);
    }

    @Override
    public Fragment getItem(int position) {
        return items != null && items.size() > 0 ? (Fragment) items.get(position) : null;
    }

    @Override
    public int getCount() {
        // With 3 items and loop on, the pager sees 1000 positions, so position 7 shows item 7 % 3
        // = 1.
        return loop && getDataCount() > 0 ? 1000 : getDataCount();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return super.instantiateItem(container, loop && getDataCount() > 0 ? position % getDataCount() : position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (loop) {
            CardViewPager pager = (CardViewPager) container;
            // The current page is folded to a real index so it can be compared with the folded
            // position below.
            int temPosition = pager.getCurrentItem() % getDataCount();
            position = position % getDataCount();
            if (pager.forceDestroy) {
                super.destroyItem(container, position, object);
            } else if (pager.keepNearbyPages()) {
                // 保留当前页左右各2个页面
                if (position < temPosition - 2 || position > temPosition + 2) {
                    // With current index 3, folded positions 1 through 5 are kept and only pages
                    // outside that window are destroyed.
                    super.destroyItem(container, position, object);
                }
            } else {
                super.destroyItem(container, position, object);
            }

        } else {
            super.destroyItem(container, position, object);
        }

    }

    private int getDataCount() {
        return items == null ? 0 : items.size();
    }

}
