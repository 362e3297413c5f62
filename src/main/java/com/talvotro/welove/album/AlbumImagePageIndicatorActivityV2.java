/*
 * Shows a list of album photos in a ViewPager, one zoomable picture per page. launch packs the
 * list, the start index and the album id into the intent; onCreate unpacks them, clamps the index,
 * hides the controls not used here and installs the pager adapter. The page listener and one
 * direct call keep the i/n label in step with the page. A single tap on any page flips
 * barsVisible, which toggleBars applies to the toolbar, both bars and the label.
 */
package com.talvotro.welove.album;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.ButterKnife;

import com.talvotro.welove.R;
import com.talvotro.welove.component.image.loader.ImageLoader;
import com.talvotro.welove.model.receive.album.Photo;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.views.image.TouchImageView;
import com.talvotro.welove.views.pageindicator.TouchTextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Full-screen pager over an album's photos. It receives the photos under {@link #INTENT_PHOTOS}
 * (an ArrayList of album Photo), the page to open under {@link #INTENT_POSITION} and the album
 * under {@link #INTENT_ALBUM_ID}. Each page shows the large picture (huge, large, then main url,
 * or the local path of a photo still uploading); "i/n" tracks the page, and a tap on a picture
 * shows or hides the bars. Likes and comments do not exist for album photos, so their controls
 * stay hidden.
 */
public class AlbumImagePageIndicatorActivityV2 extends ScreenLockBaseActivity {

    public static final String INTENT_PHOTOS = "album_photos";
    public static final String INTENT_POSITION = "indicator_position";
    public static final String INTENT_ALBUM_ID = "album_id";

    // Bound by AlbumImagePageIndicatorActivityV2_ViewBinding.
    ViewPager vpAlbumPreview;
    ImageView mask;
    Toolbar toolbar;
    TextView debugPhotoUri;
    TouchTextView descriptionTv;
    TextView tvIndicator;
    ImageView ivGood;
    TextView tvGoodCount;
    ImageView ivComment;
    TextView commentsCount;
    LinearLayout commentsCountBtn;
    RelativeLayout fullScreenImgInfoBar;
    LinearLayout fullScreenImgBottomBar;
    RelativeLayout rlBackground;

    /**
     * Filled once in onCreate. The adapter reads it for its count and pages and is never notified
     * of changes, so the list must not change afterwards.
     */
    private final List<Photo> photos = new ArrayList<>();
    private long albumId;
    /**
     * Starts true to match the bars being shown when the screen opens.
     */
    private boolean barsVisible = true;

    public static void launch(Context context, ArrayList<Photo> photos, int position, long albumId) {
        Intent intent = new Intent(context, AlbumImagePageIndicatorActivityV2.class);
        intent.putExtra(INTENT_PHOTOS, photos);
        intent.putExtra(INTENT_POSITION, position);
        intent.putExtra(INTENT_ALBUM_ID, albumId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_album_image_page_indicator_v2);
        ButterKnife.bind(this);

        Serializable extra = getIntent().getSerializableExtra(INTENT_PHOTOS);
        // Only Photo elements are kept; a missing or differently typed extra leaves the list empty
        // instead of failing.
        if (extra instanceof List) {
            for (Object o : (List<?>) extra) {
                if (o instanceof Photo) {
                    photos.add((Photo) o);
                }
            }
        }
        albumId = getIntent().getLongExtra(INTENT_ALBUM_ID, 0);
        // Clamped into range: with 10 photos, 12 becomes 9 and -3 becomes 0. With no photos, min
        // gives -1 and max lifts it to 0.
        int position = Math.max(0, Math.min(getIntent().getIntExtra(INTENT_POSITION, 0), photos.size() - 1));

        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("");
        }
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rlBackground.setBackgroundColor(Color.BLACK);
        debugPhotoUri.setVisibility(View.GONE);
        mask.setVisibility(View.GONE);
        ivGood.setVisibility(View.GONE);
        tvGoodCount.setVisibility(View.GONE);
        ivComment.setVisibility(View.GONE);
        commentsCount.setVisibility(View.GONE);
        commentsCountBtn.setVisibility(View.GONE);
        descriptionTv.setVisibility(View.GONE);

        vpAlbumPreview.setAdapter(new PhotoPagerAdapter());
        vpAlbumPreview.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
            }
        });
        // With no photos there is no page to select, and updateIndicator clears the label instead.
        if (!photos.isEmpty()) {
            vpAlbumPreview.setCurrentItem(position, false);
        }
        // Called directly so the label is set even when no page-change callback arrives for the
        // starting page.
        updateIndicator(position);
    }

    private void updateIndicator(int position) {
        if (photos.isEmpty()) {
            tvIndicator.setText("");
            return;
        }
        tvIndicator.setText((position + 1) + "/" + photos.size());
    }

    private void toggleBars() {
        barsVisible = !barsVisible;
        int visibility = barsVisible ? View.VISIBLE : View.GONE;
        toolbar.setVisibility(visibility);
        fullScreenImgInfoBar.setVisibility(visibility);
        fullScreenImgBottomBar.setVisibility(visibility);
        tvIndicator.setVisibility(visibility);
    }

    private static String displayUrl(Photo photo) {
        // Tried from largest to smallest: with an empty huge url and a present large url, the
        // large one is shown. The local path is the last fallback.
        String[] candidates = {photo.getHugeUrl(), photo.getLargeUrl(), photo.getMainUrl(), photo.getPath()};
        for (String url : candidates) {
            if (url != null && url.length() > 0) {
                return url;
            }
        }
        // Null means the page stays an empty image view and no load is started.
        return null;
    }

    private class PhotoPagerAdapter extends PagerAdapter {

        /**
         * Pages are built fresh for each position and removed when destroyed, with no view reuse.
         */
        @Override
        public int getCount() {
            return photos.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's key object is its image view itself, as returned by instantiateItem.
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            TouchImageView imageView = new TouchImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // A single tap on the picture shows or hides the bars.
            imageView.setOnSingleTapListener(new TouchImageView.OnSingleTapListener() {
                @Override
                public void onSingleTapUp() {
                    toggleBars();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            String url = displayUrl(photos.get(position));
            if (url != null) {
                ImageLoader.getInstance().load(url)
                        .placeholder(R.color.imageloader_thumbnail_placeholder)
                        .error(R.color.imageloader_thumbnail_placeholder)
                        .into(imageView);
            }
            return imageView;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
        }
    }
}
