/*
 * Joins the pages of every emoticon set into one run for a ViewPager. Sets are kept in order in a
 * list, and a pager position is mapped to its set by adding up each set's page count in order.
 * instantiateItem asks that set to build the page at the local index. getItemPosition always
 * returns POSITION_NONE, so after add or remove the caller needs only notifyDataSetChanged for
 * every page to be rebuilt.
 */
package com.talvotro.welove.views.flexibleinputbar.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.talvotro.welove.views.flexibleinputbar.data.PageSetEntity;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 表情面板的翻页：依次排列各组表情的所有页。
 */
public class PageSetAdapter extends PagerAdapter {

    /**
     * The list is returned directly by its getter, so changing it from outside changes the pages
     * too.
     */
    private final ArrayList<PageSetEntity> pageSetEntityList = new ArrayList<>();

    public ArrayList<PageSetEntity> getPageSetEntityList() {
        return pageSetEntityList;
    }

    public void add(PageSetEntity pageSetEntity) {
        add(pageSetEntityList.size(), pageSetEntity);
    }

    public void add(int index, PageSetEntity pageSetEntity) {
        if (pageSetEntity != null) {
            // A null set is ignored, and the index is clamped into range. With two sets, index -3
            // inserts at 0 and index 10 inserts at 2, the end.
            pageSetEntityList.add(Math.max(0, Math.min(index, pageSetEntityList.size())), pageSetEntity);
        }
    }

    /** 是否已有这个 uuid 的一组表情。 */
    public boolean contains(String uuid) {
        return get(uuid) != null;
    }

    /**
     * Returns the first set whose uuid matches, or null. A null uuid never matches, because every
     * set's uuid is non-null and equals(null) is false.
     */
    public PageSetEntity get(String uuid) {
        for (PageSetEntity entity : pageSetEntityList) {
            if (entity.getUuid().equals(uuid)) {
                return entity;
            }
        }
        return null;
    }

    public void remove(String uuid) {
        Iterator<PageSetEntity> iterator = pageSetEntityList.iterator();
        while (iterator.hasNext()) {
            // Every set with this uuid is removed, not just the first one. The iterator's remove
            // avoids a concurrent-modification error.
            if (iterator.next().getUuid().equals(uuid)) {
                iterator.remove();
            }
        }
    }

    /** 这组表情的第一页在整个翻页里的位置。 */
    public int getPageSetStartPosition(PageSetEntity pageSetEntity) {
        int position = 0;
        for (PageSetEntity entity : pageSetEntityList) {
            // Matches on identity, not equals. A set that isn't in the list gets 0, the same
            // answer as the first set.
            if (entity == pageSetEntity) {
                return position;
            }
            position += entity.getPageCount();
        }
        return 0;
    }

    /** 翻页位置所在的那组表情。 */
    public PageSetEntity getPageSetAt(int position) {
        int start = 0;
        for (PageSetEntity entity : pageSetEntityList) {
            // Page counts [3, 2] and position 4: at start 0, 4<3 fails; at start 3, 4<5 holds, so
            // the second set is returned. A position of 5 or more gives null.
            if (position < start + entity.getPageCount()) {
                return entity;
            }
            start += entity.getPageCount();
        }
        return null;
    }

    @Override
    public int getCount() {
        // Every set has at least one page, so an empty set still takes up one page.
        int count = 0;
        for (PageSetEntity entity : pageSetEntityList) {
            count += entity.getPageCount();
        }
        return count;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        PageSetEntity entity = getPageSetAt(position);
        // The local page is the global position minus the set's start. With counts [3, 2],
        // position 4 is page 1 of the second set.
        View view = entity.createPageView(container.getContext(), position - getPageSetStartPosition(entity));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // 增删表情组后让翻页重建所有页
        return POSITION_NONE;
    }
}
