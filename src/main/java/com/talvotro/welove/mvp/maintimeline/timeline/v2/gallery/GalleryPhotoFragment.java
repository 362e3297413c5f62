/*
 * Shows one photo entry full screen and closes the gallery when the user drags it down. After the
 * view is created, it reads the shared list and a position from its arguments and loads the
 * photo's first huge URL into a zoomable PhotoView. It hides the loading animation once the load
 * succeeds or fails. ButterKnife binds the views in onCreateView and clears them in onDestroyView,
 * so view fields are non-null only between those calls. The arguments must come from
 * GalleryItemFragment's builder, because the keys are read without checks.
 */
package com.talvotro.welove.mvp.maintimeline.timeline.v2.gallery;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.github.chrisbanes.photoview.PhotoView;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5;
import com.talvotro.welove.views.gallery.SlideDownDragView;

import java.util.List;

public class GalleryPhotoFragment extends GalleryItemFragment {

    @BindView(R.id.iv_gallery)
    PhotoView ivGallery;
    @BindView(com.talvotro.qqsweet.R.id.sddv_preview)
    SlideDownDragView sddvPreview;
    /**
     * Set in onCreateView and released in onDestroyView; unbinding a second time throws.
     */
    Unbinder unbinder;
    @BindView(R.id.lav_loading_icon)
    LottieAnimationView lavLoadingIcon;

    /**
     * Filled by loadPhoto from the arguments each time the view is created.
     */
    private TimelineFeedListV5.FeedsBean.PhotosV5Bean photo;
    private List<TimelineFeedListV5.GalleryFeed> galleryFeeds;
    private int position;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With a null parent the root view's layout_* attributes are not applied against the
        // container.
        View view = inflater.inflate(R.layout.fragment_gallery_photo, null);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after binding, because loading writes into ivGallery and sddvPreview.
        loadPhoto();
    }

    private void loadPhoto() {
        Bundle bundle = getArguments();
        // getArguments is null if the fragment was created without the builder, and this line then
        // throws. The keys must match those written in GalleryItemFragment.
        galleryFeeds = (List<TimelineFeedListV5.GalleryFeed>) bundle.getSerializable("key_extra_gallery_feeds");
        position = bundle.getInt("key_extra_gallery_position");
        // position is the stored gallery position; get throws if it is not below the list size.
        TimelineFeedListV5.GalleryFeed galleryFeed = galleryFeeds.get(position);

        photo = galleryFeed.getPhoto();
        // Only the first huge URL is used. A null photo, a null list or an empty list falls
        // through to the failure image below.
        if(photo != null && photo.getHugeUrl() != null && photo.getHugeUrl().size() > 0){
            // Errors show the failure drawable; the listener hides the loading icon in both
            // outcomes.
            ImageLoader.getInstance().load(photo.getHugeUrl().get(0)).error(R.drawable.feed_photo_loading_failed).diskCacheStrategy(2).listener(new RequestListener<Drawable>(){

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target,
                                            boolean isFirstResource) {
                    // Returning false lets the loader show the error drawable; the loading icon is
                    // hidden after a failure.
                    setLoadingVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                               DataSource dataSource, boolean isFirstResource) {
                    //加载完成后
                    setLoadingVisibility(View.GONE);
                    // Returning false lets Glide put the loaded drawable into ivGallery itself.
                    return false;
                }
            }).into(ivGallery);
        }else{
            // Without a usable URL there is nothing to wait for, so the loading icon is hidden at
            // once.
            ImageLoader.getInstance().loadResource(R.drawable.feed_photo_loading_failed).diskCacheStrategy(2).into(ivGallery);
            setLoadingVisibility(View.GONE);
        }

        // Any status change reported by the drag view closes the whole gallery activity, not just
        // this page.
        sddvPreview.setOnStatusChangeListener(() -> {
            closeGallery();
        });
    }

    private void closeGallery(){
        // getActivity is null once the fragment is detached, and then nothing happens.
        if(getActivity() != null){
            getActivity().finish();
            // Called after finish, this replaces the default exit animation with a fast fade-out.
            getActivity().overridePendingTransition(0, R.anim.activity_transition_fade_out_fast);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this call the bound view fields are null, while Glide callbacks may still arrive.
        unbinder.unbind();
    }

    /**
     * The null check covers load callbacks that fire after onDestroyView has cleared
     * lavLoadingIcon.
     */
    private void setLoadingVisibility(int visibility){
        if(lavLoadingIcon != null){
            lavLoadingIcon.setVisibility(visibility);
        }
    }
}
