/*
 * Shows the photos passed in the launching Intent in a full-screen swipeable pager and lets the
 * user delete the photo on screen after a confirm dialog. onCreate binds the views, wires the
 * toolbar clicks, creates the deleted list and fills the pager. A confirmed delete records the
 * current item and removes it from the adapter. Leaving through back, or by deleting the only
 * photo, calls sendResult first, so the caller receives the deleted items under "deleteList". A
 * tap on an image, reported through either tap interface, toggles the toolbar with a fade
 * animation.
 */
package com.talvotro.welove.life.newlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.chrisbanes.photoview.OnViewTapListener;
import com.talvotro.qqsweet.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.life.newlife.adapter.ImagePagerAdapter;
import com.talvotro.welove.life.newlife.callback.CommentItem;
import com.talvotro.welove.screenlock.appcompat.ScreenLockBaseActivity;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.image.TouchImageView;

import java.util.ArrayList;
import java.util.List;

public class NewLifeEditSelectedImageActivity extends ScreenLockBaseActivity implements OnViewTapListener, SimpleConfirmDialogFragment.ConfirmListener, TouchImageView.OnSingleTapListener {

    @BindView(R.id.iv_back)
    ImageView ivBack;
    @BindView(com.zhihu.matisse.R.id.rl_back)
    RelativeLayout rlBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(com.talvotro.welove.R.id.iv_title_img1)
    ImageView ivTitleImg1;
    @BindView(com.talvotro.welove.R.id.rl_img)
    RelativeLayout rlImg;
    @BindView(com.talvotro.welove.R.id.toolbar)
    Toolbar toolbar;
    @BindView(com.talvotro.welove.R.id.view_pager)
    ViewPager viewPager;

    /**
     * Starts true because the toolbar is shown when the screen opens; toggleToolbarVisibility is
     * the only writer and picks fade-out or fade-in from it.
     */
    private boolean toolbarVisible = true;

    private ImagePagerAdapter adapter;
    private List<CommentItem> selectedPhotos;
    /**
     * Items are added in the order they were deleted and are handed back to the caller as one list
     * on every exit.
     */
    private ArrayList<CommentItem> deletedPhotos;

    /**
     * Set by the first confirmed delete and never reset, so it decides RESULT_OK versus
     * RESULT_CANCELED for the whole visit.
     */
    private boolean photoDeleted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(com.talvotro.welove.R.layout.timeline_edit_selected_image);
        // Binding must run before initViews, which reads the bound toolbar, back and delete views.
        ButterKnife.bind(this);

        initViews();
        // Created before any confirm callback can run, because onConfirm and sendResult both
        // read this list and assume it is non-null.
        deletedPhotos = new ArrayList<>();
        initViewPager();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void initTheme() {

    }


    /**
     * When no toolbar was bound, all of this is skipped and the back and delete areas get no click
     * handlers.
     */
    private void initViews() {
        if (toolbar != null) {
            ResourceUtil.setBackground(toolbar, ResourceUtil.getDrawable(com.talvotro.welove.R.drawable.transparent_actionbar_bg));
            rlBack.setOnClickListener(this::onBackClicked);
            ivBack.setImageResource(com.talvotro.welove.R.drawable.icon_main_nav_back);
            ivTitleImg1.setImageResource(com.talvotro.welove.R.drawable.btn_timeline_delete_photo);
            rlImg.setOnClickListener(this::showDeleteConfirm);
        }
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }


    /**
     * The dialog reports to this activity, so OK lands in onConfirm and cancel in onCancel.
     */
    private void showDeleteConfirm(View v) {
        SimpleConfirmDialogFragment deleteConfirmDialogFragment = new SimpleConfirmDialogFragment();
        deleteConfirmDialogFragment.setOkText(getResources().getString(com.talvotro.welove.R.string.str_dialog_positive_button_text));
        deleteConfirmDialogFragment.setCancelText(getResources().getString(com.talvotro.welove.R.string.str_dialog_negative_button_text));
        deleteConfirmDialogFragment.setContext(getResources().getString(com.talvotro.welove.R.string.delete_photo_confirm));
        deleteConfirmDialogFragment.setListener(this);
        deleteConfirmDialogFragment.show(getSupportFragmentManager(), "deletePhotoConfirmDialog");
    }

    @SuppressWarnings("unchecked")
    private void initViewPager() {
        // Replaces the bound ViewPager with a fresh lookup of the same id.
        viewPager = findViewById(com.talvotro.welove.R.id.view_pager);
        // The cast assumes the extra holds an ArrayList of CommentItem, which the adapter then
        // shows; position falls back to 0 when its extra is absent.
        selectedPhotos = (ArrayList<CommentItem>) getIntent().getSerializableExtra("selected_photo_path");
        int position = getIntent().getIntExtra("position", 0);

        adapter = new ImagePagerAdapter(this);
        adapter.setItems(selectedPhotos);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(position);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }

    private void sendResult() {
        Intent retIntent = new Intent();
        // The list is attached even when nothing was deleted, so the caller then gets an empty
        // list with RESULT_CANCELED.
        retIntent.putExtra("deleteList", deletedPhotos);
        if (photoDeleted) {
            setResult(RESULT_OK, retIntent);
        } else {
            setResult(RESULT_CANCELED, retIntent);
        }
    }

    @Override
    public void onBackPressed() {
        // The result has to be set before super finishes the activity, or the caller would not
        // receive it.
        sendResult();
        super.onBackPressed();
    }

    @Override
    public void onConfirm(Object obj, int which) {
        photoDeleted = true;
        // Count and index are read before any removal so both refer to the pager as the user saw
        // it.
        int originalPhotoCount = adapter.getCount();
        int currentPosition = viewPager.getCurrentItem();
        CommentItem deletedPhoto = adapter.getItems().get(currentPosition);
        deletedPhotos.add(deletedPhoto);

        if (originalPhotoCount == 1) {//只发了一张图，删之后，直接返回
            // With a single photo nothing would be left to show, so the result is sent and the
            // screen closes instead of showing an empty pager.
            adapter.removeItem(currentPosition);
            sendResult();
            finish();
        } else {
            // Example with 3 photos: deleting index 2 first moves to index 1 and then removes it,
            // while deleting index 0 stays at 0 so the next photo slides into place.
            if (currentPosition + 1 <= originalPhotoCount - 1) {//如果删除的不是最后一张
                viewPager.setCurrentItem(currentPosition);
            } else {
                viewPager.setCurrentItem(currentPosition - 1);
            }
            adapter.removeItem(currentPosition);
        }
    }

    @Override
    public void onCancel(Object obj, int which) {
        //do nothing
    }

    /**
     * Both tap callbacks lead to the same toggle, so a tap reported by TouchImageView or by
     * PhotoView has the same effect.
     */
    @Override
    public void onSingleTapUp() {
        toggleToolbarVisibility();
    }

    private void toggleToolbarVisibility() {
        if (toolbarVisible) {
            ResourceUtil.startAnimation(toolbar, com.talvotro.welove.R.anim.fade_out_anim);
            toolbarVisible = false;
        } else {
            ResourceUtil.startAnimation(toolbar, com.talvotro.welove.R.anim.fade_in_anim);
            toolbarVisible = true;
        }
    }

    @Override
    public void onViewTap(View view, float x, float y) {
        toggleToolbarVisibility();
    }
}
