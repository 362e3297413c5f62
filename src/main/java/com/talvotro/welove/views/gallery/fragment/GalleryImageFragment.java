package com.talvotro.welove.views.gallery.fragment;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.bumptech.glide.load.DecodeFormat;
import com.github.chrisbanes.photoview.OnViewTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.lib.imageloader.progress.ProgressListener;
import com.talvotro.lib.imageloader.progress.ProgressTarget;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;
import com.talvotro.welove.mvp.maintimeline.timeline.v2.net.model.TimelineFeedListV5;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.tools.ProxyServerUtils;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.tools.WeloveImgUrlUtil;
import com.talvotro.welove.tools.log.WeloveLog;
import com.talvotro.welove.views.gallery.GalleryPage;
import com.talvotro.welove.views.gallery.ImageFinishListener;
import com.talvotro.welove.views.gallery.SlideDownDragView;
import com.talvotro.welove.views.loading.ProgressWheel;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery page that shows one photo in a zoomable view, either from a resource id or from a URL
 * loaded with progress display.
 */
public class GalleryImageFragment extends GalleryPage implements View.OnLongClickListener, OnViewTapListener {

    private static final String TAG = GalleryImageFragment.class.getSimpleName();

    @BindView(R.id.image)
    PhotoView mImageView;
    @BindView(R.id.pb_loading)
    ProgressBar pbLoading;
    @BindView(R.id.progressBar)
    ProgressWheel progressWheel;
    @BindView(R.id.download_progress)
    TextView downloadProgress;
    @BindView(R.id.download_detail)
    RelativeLayout downloadDetail;
    @BindView(R.id.sddv_image)
    SlideDownDragView sddvImage;

    private String photoUri = "";
    private String largeUrl = null;
    private int photoResId = 0;
    private boolean isOriginalPhoto;
    private ImageFinishListener finishListener;

    private String clientId = "";

    Unbinder unbinder;

    private ArrayList<Rect> zoomRects;

    private ProgressListener imageLoadListener = new ProgressListener() {
        @Override
        public void onStart() {
            Log.e(TAG, "onStart ");
        }

        @Override
        public void onLoading() {
            Log.e(TAG, "onLoading");
        }

        @Override
        public void onSuccess() {
            Log.e(TAG, "onSuccess: ");
        }

        @Override
        public void onFailed(Exception e) {
            if(e != null){
                Log.e(TAG, "onFailed: " + e.toString());
            }
        }

        @Override
        public void onProgressUpdate(long bytesLoaded, long totalBytes) {
            Log.e(TAG, "onProgressUpdate bytesRead:" + bytesLoaded + " , total: " + totalBytes);
        }
    };

    public ImageView getImageView() {
        return mImageView;
    }

    /**
     * Must run before the view is created, since setupView reads the fields filled here; null or
     * unknown item types leave them unchanged.
     */
    public void bindData(Object item) {
        if (item != null) {
            if(item instanceof com.talvotro.welove.timeline.gallery.model.PhotoData){
                com.talvotro.welove.timeline.gallery.model.PhotoData photoItem = (com.talvotro.welove.timeline.gallery.model.PhotoData)item;
                photoUri = photoItem.getThumbnailPath();
                largeUrl = photoItem.getUrl();
                // For PhotoData, the width value is used as the drawable resource id; a non-zero
                // value wins over the URL in setupView.
                photoResId = photoItem.getWidth();
                clientId = photoItem.getName();

                // Falls back to the thumbnail path when no name is given, so clientId is never
                // left empty while a path exists.
                if(clientId == null || "".equals(clientId)){
                    clientId = photoUri;
                }

                // A photo counts as original when its thumbnail path equals its description; only
                // then is the byte-progress panel shown.
                if(photoItem.getThumbnailPath() != null && photoItem.getDescription() != null &&
                        photoItem.getThumbnailPath().equals(photoItem.getDescription())){
                    isOriginalPhoto = true;
                }
            }else if(item instanceof TimelineFeedListV5.FeedsBean){
                // Only the first photo and its first huge and large URL are used; an empty list
                // throws here.
                TimelineFeedListV5.FeedsBean.PhotosV5Bean photo = ((TimelineFeedListV5.FeedsBean) item).getPhotosV5().get(0);
                photoUri = WeloveImgUrlUtil.subImgHugeUrl(photo.getHugeUrl().get(0));
                largeUrl = photo.getLargeUrl().get(0);

                if(clientId == null || "".equals(clientId)){
                    clientId = photoUri;
                }
            }
        }
    }

    @Override
    public boolean onScale(float scale) {
        return false;
    }

    @Override
    public boolean onTouch(MotionEvent event) {
        if(mImageView != null) {
            return mImageView.onTouchEvent(event);
        }
        return false;
    }

    @Override
    public void reset() {
        if(mImageView != null) {
            mImageView.setScale(1f);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Restored values only fill fields that bindData left empty, so fresh bound data takes
        // precedence over saved state.
        if (savedInstanceState != null) {
            if(savedInstanceState.containsKey("ImageViewFragment:photoUri") && (photoUri == null || "".equals(photoUri))){
                photoUri = savedInstanceState.getString("ImageViewFragment:photoUri");
            }

            if(savedInstanceState.containsKey("ImageViewFragment:photoResId") && photoResId == 0){
                photoResId = savedInstanceState.getInt("ImageViewFragment:photoResId");
            }

            if(savedInstanceState.containsKey("ImageViewFragment:clientId") && (clientId == null || "".equals(clientId))){
                clientId = savedInstanceState.getString("ImageViewFragment:clientId");
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so layout params of the root come from the layout file
        // defaults.
        View view = inflater.inflate(R.layout.image_view_pager_item, null);
        unbinder = ButterKnife.bind(this, view);

        setupView(view);

        return view;
    }

    private void setupView(View view) {
        // zoomRect comes from the first entry of the list given to the factory, and may be null.
        sddvImage.setZoomRect(zoomRect);
        sddvImage.setBackgroundColor(Color.argb(255, 0, 0, 0));
        sddvImage.setOnStatusChangeListener(new SlideDownDragView.OnStatusChangeListener() {
            @Override
            public void onFinished() {
                if (getActivity() != null) {
                    if(finishListener != null){
                        finishListener.onImageFinish();
                    }

                    // The finish listener runs before the activity is finished so callers can
                    // react while it still exists.
                    getActivity().finish();
                    getActivity().overridePendingTransition(0, R.anim.activity_transition_fade_out_fast);
                }
            }
        });

        mImageView.setOnViewTapListener(this);
        mImageView.setOnLongClickListener(this);

        final ProgressWheel loadingWheel = (ProgressWheel) view.findViewById(R.id.progressBar);
        final RelativeLayout detailLayout = (RelativeLayout)view.findViewById(R.id.download_detail);
        final TextView progressText = (TextView) detailLayout.findViewById(R.id.download_progress);

        final ProgressBar loadingBar = (ProgressBar) view.findViewById(R.id.pb_loading);
        // A resource id takes priority; the URL path is only reached when photoResId is 0.
        if(photoResId != 0) {
            mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            mImageView.setImageResource(photoResId);
        } else if(photoUri != null) {

            ImageUtil.getScreenSize();
            ViewGroup.LayoutParams params = mImageView.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            mImageView.setLayoutParams(params);

            List<String> imgUrlList;
            imgUrlList = ProxyServerUtils.getImageUrls(photoUri);
            // Only the first URL from the proxy list is loaded.
            String thumbUrl = imgUrlList.get(0);

            ProgressListener loadCallback = new ProgressListener() {
                @Override
                public void onStart() {
                    if(loadListener != null){
                        loadListener.onGalleryShown();
                    }

                    loadingWheel.setVisibility(View.VISIBLE);
                    if(isOriginalPhoto){
                        detailLayout.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onLoading() {

                }

                @Override
                public void onSuccess() {
                    if(loadingWheel != null) {
                        loadingWheel.setVisibility(View.INVISIBLE);
                        detailLayout.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void onFailed(Exception e) {
                    if(loadingWheel != null) {
                        loadingWheel.setVisibility(View.INVISIBLE);
                        detailLayout.setVisibility(View.INVISIBLE);
                    }
                    mImageView.setImageResource(R.drawable.feed_photo_loading_failed);
                    if(loadListener != null){
                        loadListener.onGalleryHidden();
                    }

                    WeloveLog.e(e.getMessage());
                }

                @Override
                public void onProgressUpdate(long bytesRead, long total) {
                    int mTotal = 360;
                    // Scales progress to the wheel's 360-step range, e.g. 512 of 1024 bytes gives
                    // 180. A total of 0 throws an ArithmeticException.
                    int rotatePer = (int)(mTotal * bytesRead / total);
                    loadingWheel.setProgress(rotatePer);

                    // Converts wheel steps back to a whole percent: 180 of 360 shows "50%".
                    String percentVal = String.valueOf(Math.round((float)(rotatePer)/(float)mTotal*100));
                    percentVal += "%";
                    loadingWheel.setText(percentVal);

                    String original = ResourceUtil.getStr(R.string.download_original_photo_progress);
                    String bRead = ResourceUtil.getFileSize(bytesRead);
                    String bTotal = ResourceUtil.getFileSize(total);
                    progressText.setText(original + " (" + bRead + "/" + bTotal + ")");
                }
            };
            ProgressTarget downloader = new ProgressTarget<>(
                    mImageView.getContext(),
                    new com.bumptech.glide.request.target.BitmapImageViewTarget(mImageView), loadCallback);
            downloader.setUrl(thumbUrl);
            // Loads through the application context so the request is not tied to this fragment's
            // lifecycle; as a bitmap, the type the BitmapImageViewTarget inside the downloader takes.
            ImageLoader.with(AppContextHolder.getInstance().getContext()).load(thumbUrl).asBitmap().dontAnimate().format(DecodeFormat.PREFER_ARGB_8888).into(downloader);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keys match those read in onCreate; renaming one side breaks restoration.
        outState.putString("ImageViewFragment:photoUri", photoUri);
        outState.putInt("ImageViewFragment:photoResId", photoResId);
        outState.putString("ImageViewFragment:clientId", clientId);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Releases the view bindings so views from the destroyed layout are not held.
        unbinder.unbind();
    }

    public void setZoomRects(ArrayList<Rect> zoomRects) {
        this.zoomRects = zoomRects;
    }

    public void setFinishListener(ImageFinishListener finishListener) {
        this.finishListener = finishListener;
    }

    @Override
    public boolean onLongClick(View v) {
        if (longPressListener != null) {
            longPressListener.onGalleryViewLongPress();
        }
        // Returning true consumes the long press so no click follows it.
        return true;
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        if (tapListener != null){
            tapListener.onGalleryViewSingleTap();
        }
    }
}
