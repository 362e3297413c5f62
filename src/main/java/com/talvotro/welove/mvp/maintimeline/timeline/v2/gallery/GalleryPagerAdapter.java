/*
 * Supplies ViewPager pages from a list of GalleryFeed entries, one page per entry, each created
 * through GalleryItemFragment.newInstance. As a FragmentStatePagerAdapter it destroys pages that
 * move far off screen and saves their state. The list is kept by reference, so changes to it show
 * only after notifyDataSetChanged.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.gallery;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5;

import java.util.List;

public class GalleryPagerAdapter extends FragmentStatePagerAdapter {

    private List<TimelineFeedListV5.GalleryFeed> galleryFeeds;

    public GalleryPagerAdapter(FragmentManager manager, List<TimelineFeedListV5.GalleryFeed> galleryFeeds){
        super(manager);
        this.galleryFeeds = galleryFeeds;
    }

    @Override
    public int getCount() {
        // A null list yields zero pages rather than an exception.
        return galleryFeeds != null ? galleryFeeds.size(): 0;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call builds a new fragment; the base adapter restores saved state for it when a
        // page comes back.
        return GalleryItemFragment.newInstance(galleryFeeds, position);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        return super.instantiateItem(container, position);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // POSITION_NONE tells the ViewPager that every existing page is stale, so
        // notifyDataSetChanged rebuilds all pages instead of keeping them.
        return POSITION_NONE;
    }
}
