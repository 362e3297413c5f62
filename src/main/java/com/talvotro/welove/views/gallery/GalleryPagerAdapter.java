/*
 * Supplies gallery pages to a ViewPager from a list of item holders, building each page on demand
 * through one of GalleryPage's two factories and caching it by position. getItem goes through
 * getFragmentAt, which consults the cache first. destroyItem evicts the entry, and getItemPosition
 * makes the pager rebuild every page whenever the data set changes. The listeners and zoom
 * rectangles given at construction are shared by every page it creates.
 */
package com.talvotro.welove.views.gallery;

import android.graphics.Rect;
import android.util.Log;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.views.gallery.fragment.DebugVisibilityListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    private static final String TAG = GalleryPagerAdapter.class.getSimpleName();
    /**
     * Live list handed out by getItems and replaced wholesale by setItems; getCount and
     * getFragmentAt read it directly.
     */
    private List<SerializableHolder> items = new ArrayList<>();

    private GalleryTapListener tapListener;
    private GalleryLongPressListener longPressListener;
    private DebugVisibilityListener loadListener;

    private ArrayList<Rect> zoomRects;
    /**
     * Position-to-page cache in insertion order; holds only pages the pager has not yet destroyed.
     */
    private Map<Integer, GalleryPage> fragmentCache;
    /**
     * Chooses the factory: 2 uses createFragmentFromItem, any other value uses createFragment.
     */
    private int mode;
    private ViewPager viewPager;
    private ImageFinishListener finishListener;

    public GalleryPagerAdapter(FragmentManager fm, GalleryTapListener tapListener, GalleryLongPressListener longPressListener, DebugVisibilityListener loadListener, ArrayList<Rect> zoomRects, ImageFinishListener imageFinish, int mode) {
        super(fm);

        this.tapListener = tapListener;
        this.longPressListener = longPressListener;
        this.loadListener = loadListener;
        this.zoomRects = zoomRects;
        this.finishListener = imageFinish;
        this.mode = mode;
        fragmentCache = new LinkedHashMap<>();
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Fragment getItem(int position) {
        return getFragmentAt(position);
    }

    /**
     * Returns the cached page for position, or builds and caches a new one; items.get throws when
     * position is outside the list.
     */
    public GalleryPage getFragmentAt(int position) {
        Log.e(TAG, "getItem: " + position);
        if(mode == 2) {
            if (fragmentCache.containsKey(position)) {
                return fragmentCache.get(position);
            } else {
                GalleryPage fragment = GalleryPage.createFragmentFromItem(items.get(position), tapListener, longPressListener, loadListener, zoomRects, finishListener, position);
                fragmentCache.put(position, fragment);

                return fragment;
            }
        } else {
            if (fragmentCache.containsKey(position)) {
                return fragmentCache.get(position);
            } else {
                GalleryPage fragment = GalleryPage.createFragment(items.get(position), tapListener, longPressListener, loadListener, zoomRects, finishListener, position);
                fragmentCache.put(position, fragment);

                return fragment;
            }
        }
    }

    public List<SerializableHolder> getItems() {
        return items;
    }

    /**
     * Swaps the list reference without notifying; the pager reloads only after
     * notifyDataSetChanged is called.
     */
    public void setItems(List<SerializableHolder> items) {
        this.items = items;
    }

    /**
     * Evicting here makes the next getItem for this position build a fresh page rather than return
     * the destroyed one.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
        if(fragmentCache != null) {
            fragmentCache.remove(position);
        }
    }

    /**
     * POSITION_NONE tells the pager that every page is gone after notifyDataSetChanged, so pages
     * are destroyed and rebuilt for the current items.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /**
     * Returns the live cache map itself, keyed by pager position.
     */
    public Map<Integer, GalleryPage> getFragmentCache() {
        return fragmentCache;
    }
}
