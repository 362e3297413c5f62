/*
 * Hosts the picker screen: EXTRA_MODE picks which tabs (photo, video or both) the ViewPager shows,
 * and an album spinner above them is fed by AlbumCollection. Album loads and spinner picks build
 * an Album from the cursor row and forward it to the photo fragment that SplitPagerAdapter holds.
 * The spinner is hidden while the video tab is showing. Child fragments end the screen through
 * setResult and finish, a successful preview result is passed straight back to the caller, and
 * onDestroy clears the listeners on the shared SelectionSpec.
 */
package com.zhihu.matisse.ui;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zhihu.matisse.R;
import com.zhihu.matisse.internal.entity.Album;
import com.zhihu.matisse.internal.entity.SelectionSpec;
import com.zhihu.matisse.internal.model.AlbumCollection;
import com.zhihu.matisse.internal.ui.adapter.AlbumsAdapter;
import com.zhihu.matisse.internal.ui.widget.AlbumsSpinner;
import com.zhihu.matisse.ui.view.flexindicator.ViewPagerTitle;

public class MatisseSplitActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener,
        ViewPager.OnPageChangeListener, AlbumCollection.AlbumCallbacks, VideoGridAdapter.OnVideoItemClickListener {

    /**
     * Shared SelectionSpec singleton, also handed to each photo fragment the pager builds.
     */
    private SelectionSpec spec;
    /**
     * Tab titles in pager order; getItem, getCount and updateSpinnerVisibility all read it by
     * position, so its strings decide which fragment each page gets.
     */
    private String[] tabTitles = new String[]{"照片", "视频"};
    private ViewPagerTitle viewPagerTitle;
    private ViewPager viewPager;
    private AlbumsSpinner albumsSpinner;
    private AlbumsAdapter albumCursorAdapter;
    private final AlbumCollection albumCollection = new AlbumCollection();
    private SplitPagerAdapter pagerAdapter;

    private static final String TAG = MatisseSplitActivity.class.getSimpleName();

    public static final int REQUEST_CODE_PREVIEW = 23;

    public static final String EXTRA_RESULT_SELECTION = "extra_result_selection";
    public static final String EXTRA_RESULT_SELECTION_PATH = "extra_result_selection_path";
    public static final String EXTRA_RESULT_ORIGINAL_ENABLE = "extra_result_original_enable";
    // 0默认显示全部，1显示照片，2显示视频,3显示照片和视频(扩展)
    public static final String EXTRA_MODE = "extra_mode";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        spec = SelectionSpec.getInstance();
        // The theme is applied before setContentView so the inflated views use it.
        setTheme(spec.themeId);
        setContentView(R.layout.activity_split);
        // Without an initialised spec the activity cancels, and the return keeps the rest of setup
        // from running.
        if (!spec.hasInited) {
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // lock the screen orientation when the spec restricts it
        if (spec.needOrientationRestriction()) {
            setRequestedOrientation(spec.orientation);
        }

        if (getIntent() != null) {
            // A missing extra means mode 1, so only the photo tab shows; mode 0 or any other value
            // keeps the default two tabs.
            int mode = getIntent().getIntExtra(EXTRA_MODE, 1);
            if (mode == 1) { // 显示照片
                tabTitles = new String[]{"照片"};
            } else if (mode == 2) { // 显示视频
                tabTitles = new String[]{"视频"};
            } else if (mode == 3) { // 显示照片和视频
                tabTitles = new String[]{"照片", "视频"};
            }
        }

        // The adapter starts with no cursor; onAlbumLoad swaps one in.
        albumCursorAdapter = new AlbumsAdapter(this, null, false);
        albumsSpinner = new AlbumsSpinner(this);
        albumsSpinner.setOnItemSelectedListener(this);
        albumsSpinner.setSelectedTextView((TextView) findViewById(R.id.selected_album));
        albumsSpinner.setPopupAnchorView(findViewById(R.id.rl_title));
        albumsSpinner.setAdapter(albumCursorAdapter);

        // Order matters here: state is restored before loadAlbums starts, and onAlbumLoad later
        // selects albumCollection.getCurrentSelection().
        albumCollection.onCreate(this, this);
        albumCollection.onRestoreInstanceState(savedInstanceState);
        albumCollection.loadAlbums();
        pagerAdapter = new SplitPagerAdapter(getSupportFragmentManager());
        int[] lineColors = new int[]{R.color.black_303030, R.color.black_303030};
        viewPager = (ViewPager) findViewById(R.id.vp_container);
        viewPagerTitle = (ViewPagerTitle) findViewById(R.id.vpt);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);
        // With showVideoFirst and two tabs, currentTab becomes 1; with a single tab it stays 0.
        int currentTab = 0;
        // with y set, open on the last tab
        if (spec.showVideoFirst && tabTitles.length > 1) {
            currentTab = tabTitles.length - 1;
        }
        if (tabTitles.length <= 1) {//if count of tab title <= 1 , hide view ViewPagerTitle
            viewPagerTitle.setVisibility(View.GONE);
        } else {
            viewPagerTitle.setVisibility(View.VISIBLE);
        }
        viewPagerTitle.setTextSize(16)
                .setTextColor(getResources().getColor(R.color.black_303030))
                .setTextSelectedColor(getResources().getColor(R.color.black))
                .setLineColors(lineColors)
                .setup(tabTitles, viewPager, currentTab);
        // Closing finishes without setResult, so the caller sees the default RESULT_CANCELED.
        findViewById(R.id.iv_timeline_title_close).setOnClickListener(this::onCloseClicked);
        viewPager.setCurrentItem(currentTab);
    }

    @Override
    public void onAttachFragment(@NonNull Fragment fragment) {
        super.onAttachFragment(fragment);
        // A restored photo fragment reads the spec in its onCreate, before the pager hands it out.
        if (fragment instanceof PhotoSelectionFragment) {
            ((PhotoSelectionFragment) fragment).setSpec(SelectionSpec.getInstance());
        }
    }

    private void onCloseClicked(View v) {
        finish();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        albumCollection.onSaveInstanceState(outState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        albumCollection.onDestroy();
        // The listeners live on the shared spec singleton, so they are cleared here to stop it
        // keeping them after this screen is gone.
        if (spec != null) {
            spec.onCheckedListener = null;
            spec.onSelectedListener = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful REQUEST_CODE_PREVIEW result is passed on; its data becomes this
        // activity's result unchanged.
        if (resultCode != RESULT_OK) return;
        if (requestCode == REQUEST_CODE_PREVIEW) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onAlbumReset() {
        // Dropping the cursor empties the spinner's album list.
        albumCursorAdapter.swapCursor(null);
    }

    @Override
    public void onAlbumLoad(final Cursor cursor) {
        // The cursor is swapped in before the post, so the spinner already has the new rows when
        // the runnable selects one.
        albumCursorAdapter.swapCursor(cursor);
        // select default album.
        final Handler handler = new Handler(Looper.getMainLooper());
        // Posting runs the default-album selection on a later main-loop pass, after this callback
        // returns. The cursor is moved to albumCollection.getCurrentSelection() before Album.valueOf reads the row.
        handler.post(new Runnable() {
            @Override
            public void run() {
                cursor.moveToPosition(albumCollection.getCurrentSelection());
                albumsSpinner.setSelection(MatisseSplitActivity.this, albumCollection.getCurrentSelection());
                Album album = Album.valueOf(cursor);
                if (album != null) {
                    // When album.isAll() and capture both hold, album.addCaptureCount() is called before the album
                    // is shown. onItemSelected applies the same rule.
                    if (album.isAll() && SelectionSpec.getInstance().capture) {
                        album.addCaptureCount();
                    }
                    forwardAlbum(album);
                }
            }
        });
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    /**
     * The position is kept in albumCollection, which this activity saves in onSaveInstanceState
     * and reads back in onAlbumLoad. The adapter cursor is then moved to that row so Album.valueOf
     * reads the picked album.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // 设置当前所在的相册的索引
        albumCollection.setStateCurrentSelection(position);
        albumCursorAdapter.getCursor().moveToPosition(position);
        Album album = Album.valueOf(albumCursorAdapter.getCursor());
        if (album != null) {
            if (album.isAll() && SelectionSpec.getInstance().capture) {
                album.addCaptureCount();
            }
            forwardAlbum(album);
        }
    }

    /**
     * Sends the album to the photo page only. Nothing happens until the pager has built or
     * restored a photo fragment, so in video-only mode (mode 2) albums are dropped.
     */
    private void forwardAlbum(Album album) {
        if (album != null && pagerAdapter != null) {
            if (pagerAdapter.photoFragment != null) {
                pagerAdapter.photoFragment.showAlbum(album);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        updateSpinnerVisibility(position);
    }

    /**
     * Visibility is decided by title text: in mode 3, page 1 has the video title, so the spinner
     * is hidden, and any other title shows it.
     */
    private void updateSpinnerVisibility(int position) {

        if (!tabTitles[position].equals("视频")) {
            albumsSpinner.setSpinnerVisible(true);

        } else {
            albumsSpinner.setSpinnerVisible(false);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onVideoItemClick(View view, String videoId, String videoName, int duration, String videoPath, Uri uri) {
        Log.e(TAG, "onVideoItemClick: videoId: " + videoId + " , videoName: " + videoName +
                ", duration: " + duration + " , videoPath: " + videoPath + " , uri: " + uri);
    }

    /**
     * FragmentPagerAdapter calls getItem only for pages it has no fragment for. photoFragment and
     * videoFragment hold the latest instances built or restored here.
     */
    public class SplitPagerAdapter extends FragmentPagerAdapter {
        private PhotoSelectionFragment photoFragment;
        private PickVideoFragment videoFragment;

        public SplitPagerAdapter(@NonNull FragmentManager fm) {
            super(fm);
        }

        /**
         * Runs for every page, including fragments the FragmentManager restored without calling
         * getItem, so the held references and the video click listener are refreshed here.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object item = super.instantiateItem(container, position);
            if (item instanceof PhotoSelectionFragment) {
                photoFragment = (PhotoSelectionFragment) item;
            } else if (item instanceof PickVideoFragment) {
                videoFragment = (PickVideoFragment) item;
                videoFragment.setClickListener(MatisseSplitActivity.this);
            }
            return item;
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {

            if (tabTitles[position].equals("照片")) {
                photoFragment = PhotoSelectionFragment.newInstance(position);
                photoFragment.setSpec(spec);
                return photoFragment;
            } else if (tabTitles[position].equals("视频")) {
                videoFragment = PickVideoFragment.newInstance();
                videoFragment.setClickListener(MatisseSplitActivity.this);
                return videoFragment;
            } else {
                photoFragment = PhotoSelectionFragment.newInstance(position);
                photoFragment.setSpec(spec);
                return photoFragment;
            }
        }

        /**
         * Page count follows tabTitles, so a single tab gives a single page.
         */
        @Override
        public int getCount() {
            return tabTitles.length;
        }
    }
}
