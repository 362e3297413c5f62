/*
 * A horizontal photo strip for the chat input bar. The constructor inflates the layout and calls
 * initView, which sets up a horizontal list, starts a quick photo scan, selects the "All Photos"
 * folder and subscribes to AlternatePickFilter events on RxBus. Each delivered event makes Action
 * read the "All Photos" paths and install a fresh adapter. The subscription is shared by initView
 * and the attach and detach callbacks: it is released on detach and recreated on attach when
 * missing or already unsubscribed.
 */
package com.talvotro.welove.views.flexibleinputbar.welove.widget;

import android.content.Context;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.talvotro.qqsweet.R;
import com.talvotro.welove.views.flexibleinputbar.welove.adapter.PhotoGalleryAdapter;
import com.talvotro.welove.views.imagePicker.filter.AlternatePickFilter;
import com.talvotro.welove.views.imagePicker.helper.PhotoDataManager;
import com.talvotro.welove.views.imagePicker.helper.PhotoScanner;
import com.talvotro.welove.views.imagePicker.helper.RxBus;
import com.talvotro.welove.views.xrecyclerview.DividerItemDecoration2;

import java.lang.ref.WeakReference;
import java.util.List;

import rx.Subscription;
import rx.functions.Action1;

/**
 * 聊天模块照片选择器面板
 */

public class PhotoGalleryView extends RelativeLayout {
    /**
     * Kept for the layout manager, the item decoration and each Action created for a subscription.
     */
    private Context context;
    protected View view;
    private RecyclerView recyclerView;
    /**
     * Current event subscription; onAttachedToWindow and onDetachedFromWindow rely on it to avoid
     * double subscribing and to stop event delivery.
     */
    private Subscription subscription;

    public PhotoGalleryView(Context context) {
        super(context);
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Because the root passed is this panel, the inflated children are added to it, so view is
        // what later findViewById lookups search.
        view = inflater.inflate(R.layout.input_bar_view_photo_gallery, this);
        initView();
    }

    private void initView() {
        PhotoDataManager albumManager = PhotoDataManager.getInstance(getContext());
        recyclerView = (RecyclerView) view.findViewById(R.id.chat_photo_grallery);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration2(context, 1, 15, 0));
        PhotoScanner imageScanner = new PhotoScanner(getContext(), false);
        imageScanner.scanImagesQuick();
        // The same "All Photos" key is read back in Action.call, so the two strings must match.
        albumManager.selectFolder("All Photos");
        // Subscribe after starting the scan; the adapter is only set when the scan event is
        // delivered.
        subscription = RxBus.getInstance().observe(AlternatePickFilter.class).subscribe(new Action(context));
    }

    private void setPhotoGalleryAdapter(PhotoGalleryAdapter adapter) {
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // initView has already subscribed before the first attach, so this only subscribes again
        // after a detach has unsubscribed.
        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = RxBus.getInstance().observe(AlternatePickFilter.class).subscribe(new Action(context));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Fills the gallery with the scanned photos once the scan event arrives.
     */
    class Action implements Action1<AlternatePickFilter> {

        /**
         * When the referenced context has been cleared, incoming events are ignored.
         */
        private WeakReference<Context> mContext;

        public Action(Context context) {
            mContext = new WeakReference<>(context);
        }

        @Override
        public void call(AlternatePickFilter mediaScanEvent) {
            Context context = mContext.get();
            if (context != null) {
                PhotoDataManager albumManager = PhotoDataManager.getInstance(context);
                List<String> mediaPath = albumManager.getDirPhotoMap().dirPhotos.get("All Photos");

                // A null or empty path list leaves the current adapter, or none, in place.
                if (mediaPath != null && !mediaPath.isEmpty()) {

                    PhotoGalleryAdapter mPhotoGalleryAdapter = new PhotoGalleryAdapter(context, mediaPath);
                    // Every qualifying event replaces the adapter with a new one built from the
                    // latest list.
                    setPhotoGalleryAdapter(mPhotoGalleryAdapter);
                }
            }
        }
    }
}
