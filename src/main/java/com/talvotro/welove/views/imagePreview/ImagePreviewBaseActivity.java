/*
 * Full-screen image preview that subclasses fill in through hooks. onCreate runs a fixed order:
 * initContentView sets the layout, the preview list is copied from SelectedPhotos and the start
 * index is read from the intent, then initData, initToolbar and initBottomBar run before the pager
 * gets its adapter. Page selections, image taps and long presses are forwarded to onPageChanged,
 * onImageClick and onImageLongClick.
 */
package com.talvotro.welove.views.imagePreview;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.viewpager.widget.ViewPager;

import com.talvotro.welove.R;
import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;
import com.talvotro.welove.views.imagePicker.SelectedPhotos;

import java.util.ArrayList;

public class ImagePreviewBaseActivity extends ScreenLockFullActivity {

    protected boolean needGif;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        initContentView();
        // Defaults to true, which makes the adapter use ImageManager.load rather than
        // loadWithPlaceholder.
        needGif = getIntent().getBooleanExtra("intent_param_need_gif", true);
        imageList = new ArrayList<>();
        // Copies the shared preview paths. A null list leaves imageList empty, so hooks that index
        // it need a valid position.
        if(SelectedPhotos.getInstance().getPreviewPaths()!=null){
            imageList.addAll(SelectedPhotos.getInstance().getPreviewPaths());
        }
        position = getIntent().getIntExtra("intent_param_position", 0);
        initData();
        setupViewPager();

    }

    @Override
    protected void initTheme() {

    }

    @Override
    protected void onDestroy() {
        pager.removeOnPageChangeListener(pageListener);
        super.onDestroy();
    }

    protected void initContentView(){
    }

    protected void initData(){
    }

    protected void initToolbar(){
    }

    protected void initBottomBar(){
    }

    protected void onPageChanged(int currPage){
    }

    protected void onImageClick(){
    }

    protected void onImageLongClick(){
    }

    protected ImagePagerAdapter adapter;
    protected ViewPager pager;
    protected ArrayList<String> imageList;
    protected int position;

    private ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            ImagePreviewBaseActivity.this.onPageChanged(position);

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private void setupViewPager(){
        initToolbar();
        initBottomBar();

        adapter = new ImagePagerAdapter(getApplicationContext(), imageList, clickListener,longClickListener,needGif);
        pager = (ViewPager) findViewById(R.id.view_pager);
        // Keeps two pages on each side of the current one alive, so up to five image views exist
        // at once.
        pager.setOffscreenPageLimit(2);
        pager.setAdapter(adapter);
        // The position from the intent picks the first page shown. The listener is added only
        // after this call, so onPageChanged fires only for later selections.
        pager.setCurrentItem(position);
        pager.addOnPageChangeListener(pageListener);

    }


    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            onImageClick();
        }
    };

    View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            onImageLongClick();
            // Returning false reports the long press as not consumed.
            return false;
        }
    };

}
