/*
 * Builds the pager page for one gallery entry and picks a photo, video or default page from the
 * entry's feed layout type. Photo and default pages get a Bundle that holds the whole list and the
 * entry's gallery position. Video pages are built from the entry and the pager index instead. All
 * three share this base type, so the pager adapter can treat them alike.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.gallery;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5;
import com.talvotro.welove.views.gallery.fragment.GalleryDefaultFragment;
import com.talvotro.welove.views.gallery.fragment.GalleryVideoFragment;

import java.io.Serializable;
import java.util.List;

public class GalleryItemFragment extends Fragment {

    public static GalleryItemFragment newInstance(List<TimelineFeedListV5.GalleryFeed> galleryFeeds, int position){
        return buildFragment(galleryFeeds, position);
    }

    // 按动态类型创建图片、视频或默认页面
    private static GalleryItemFragment buildFragment(List<TimelineFeedListV5.GalleryFeed> galleryFeeds, int position){

        Bundle bundle = new Bundle();
        // The cast needs the runtime list to be Serializable, for example an ArrayList; any other
        // list type throws ClassCastException here.
        bundle.putSerializable("key_extra_gallery_feeds", (Serializable) galleryFeeds);
        // Throws if position is outside the list, so callers must pass a valid pager index.
        TimelineFeedListV5.GalleryFeed galleryFeed = galleryFeeds.get(position);
        // Stores the entry's gallery position, not the pager index. GalleryPhotoFragment later
        // uses this value as an index into the same list, so it must be a valid index.
        bundle.putInt("key_extra_gallery_position", galleryFeed.getGalleryPosition());
        int layoutType = galleryFeed.getFeed().getLayoutType();
        if(layoutType == TimelineFeedListV5.FeedsBean.LAYOUT_TYPE_SINGLE_PHOTO || layoutType == TimelineFeedListV5.FeedsBean.LAYOUT_TYPE_MULTI_PHOTO){
            GalleryPhotoFragment fragment = new GalleryPhotoFragment();
            fragment.setArguments(bundle);
            return fragment;
        }else if(layoutType == TimelineFeedListV5.FeedsBean.LAYOUT_TYPE_VIDEO){
            // Video pages take the entry itself and the pager index; the Bundle built above is not
            // used for them.
            return GalleryVideoFragment.newInstance(galleryFeed, null, position);
        }
        return GalleryDefaultFragment.newInstance(bundle);
    }
}
