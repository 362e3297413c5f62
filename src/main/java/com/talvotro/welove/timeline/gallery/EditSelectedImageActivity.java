/*
 * Shows the photos passed in the intent as a full-screen swipeable pager and lets the user delete
 * them one at a time before returning. The photo list from the intent is handed to
 * PhotoPagerAdapter by reference, so removing a page also shrinks selectedPhotos. A delete goes
 * through a confirm dialog, and its onConfirm callback records the photo in deletedPhotos and sets
 * hasDeleted. The custom back area, the system back and deleting the last photo all call
 * sendResult before finishing, which returns the deleted list as the activity result. Taps on a
 * photo fade the toolbar out or back in.
 */
package com.talvotro.welove.timeline.gallery;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.github.chrisbanes.photoview.OnViewTapListener;
import com.talvotro.qqsweet.R;
import com.talvotro.welove.dialog.SimpleConfirmDialogFragment;
import com.talvotro.welove.screenlock.appcompat.ScreenLockFullActivity;
import com.talvotro.welove.timeline.gallery.model.PhotoData;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.image.TouchImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * PhotoView taps and TouchImageView single taps both lead to toggleToolbar, and the confirm
 * dialog's OK and cancel callbacks drive deletion.
 */
public class EditSelectedImageActivity extends ScreenLockFullActivity implements OnViewTapListener,
    SimpleConfirmDialogFragment.ConfirmListener, TouchImageView.OnSingleTapListener {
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
  private PhotoPagerAdapter pagerAdapter;
  /**
   * This is the same list object the adapter holds after setPhotos, so adapter removals show here
   * too.
   */
  private List<PhotoData> selectedPhotos;
  /**
   * Holds the photos confirmed for deletion, in the order they were deleted; sendResult returns it
   * under "deleteList" even when it is empty.
   */
  private ArrayList<PhotoData> deletedPhotos;
  /**
   * Starts true, so the first tap fades the toolbar out.
   */
  private boolean toolbarVisible = true;
  /**
   * Becomes true on the first confirmed delete, and it makes sendResult choose RESULT_OK over
   * RESULT_CANCELED.
   */
  private boolean hasDeleted = false;

  @Override protected void initTheme() {

  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The full-screen flag is set before setContentView, so the layout is built without the status
    // bar.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
    setContentView(com.talvotro.welove.R.layout.timeline_edit_selected_image);
    // Binding has to follow setContentView, because initToolbar reads rlBack and rlImg right after
    // this.
    ButterKnife.bind(this);

    initToolbar();
    // The list is created before initViews wires the delete button, because a confirmed delete
    // adds to it.
    deletedPhotos = new ArrayList<>();
    initViews();
  }

  @Override protected void onResume() {
    super.onResume();
  }

  @Override protected void onPause() {
    super.onPause();
  }

  @Override public void onDestroy() {
    super.onDestroy();
  }

  private void initToolbar() {
    // Looks the toolbar up again and overwrites the bound field; the null check skips the styling
    // when the layout has no toolbar.
    toolbar = findViewById(com.talvotro.welove.R.id.toolbar);
    if (toolbar != null) {
      ResourceUtil.setBackground(toolbar,
          ResourceUtil.getDrawable(com.talvotro.welove.R.drawable.transparent_actionbar_bg));
      setSupportActionBar(toolbar);
    }
    rlBack.setVisibility(View.GONE);
    rlImg.setVisibility(View.GONE);

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      // Only the custom view is displayed, so the default title and home icon are hidden.
      actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
      actionBar.setCustomView(com.talvotro.welove.R.layout.toolbar_edit_select_image);
    }
  }

  private void initViews() {
    viewPager = findViewById(com.talvotro.welove.R.id.view_pager);

    // The intent must carry an ArrayList of PhotoData under "selected_photo_path"; any other
    // Serializable type fails this cast.
    selectedPhotos = (ArrayList<PhotoData>) getIntent().getSerializableExtra("selected_photo_path");
    // Gives the page to open first, which defaults to index 0.
    int position = getIntent().getIntExtra("position", 0);

    pagerAdapter = new PhotoPagerAdapter(this);
    pagerAdapter.setPhotos(selectedPhotos);
    viewPager.setAdapter(pagerAdapter);

    // This runs after setAdapter, so the requested position has pages to select.
    viewPager.setCurrentItem(position);
    viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override public void onPageScrolled(int position, float positionOffset,
          int positionOffsetPixels) {

      }

      @Override public void onPageSelected(int position) {

      }

      @Override public void onPageScrollStateChanged(int state) {

      }
    });

    RelativeLayout abBackLayout = findViewById(com.talvotro.welove.R.id.ab_back_layout);
    abBackLayout.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The result is set before finish so that the calling screen receives it.
        sendResult();
        finish();
      }
    });

    ImageView buttonDelete = findViewById(com.talvotro.welove.R.id.top_bar_delete_btn);
    buttonDelete.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // A fresh dialog is built on each tap, and the activity is its listener, so OK lands in
        // onConfirm and cancel lands in onCancel.
        SimpleConfirmDialogFragment dialogFragment = new SimpleConfirmDialogFragment();
        dialogFragment.setOkText(
            getResources().getString(com.talvotro.welove.R.string.str_dialog_positive_button_text));
        dialogFragment.setCancelText(
            getResources().getString(com.talvotro.welove.R.string.str_dialog_negative_button_text));
        dialogFragment.setContext(
            getResources().getString(com.talvotro.welove.R.string.delete_photo_confirm));
        dialogFragment.setListener(EditSelectedImageActivity.this);
        dialogFragment.show(getSupportFragmentManager(), "deletePhotoConfirmDialog");
      }
    });
  }

  /**
   * Only sets the result, which reaches the caller when the activity finishes; for that reason its
   * callers run it just before finishing.
   */
  private void sendResult() {
    Intent data = new Intent();
    data.putExtra("deleteList", deletedPhotos);
    // For example, one confirmed delete gives RESULT_OK with a one-item list, and no delete gives
    // RESULT_CANCELED with an empty list.
    if (hasDeleted) {
      setResult(RESULT_OK, data);
    } else {
      setResult(RESULT_CANCELED, data);
    }
  }

  @Override public void onBackPressed() {
    sendResult();
    // sendResult has to run before super, because super finishes the activity.
    super.onBackPressed();
  }

  /**
   * Records the current photo as deleted, then removes its page and picks which page to show next.
   */
  @Override public void onConfirm(Object data, int flag) {
    hasDeleted = true;

    int pageCount = pagerAdapter.getCount();
    int currentPagePosition = viewPager.getCurrentItem();
    PhotoData photoData = pagerAdapter.getPhotos().get(currentPagePosition);
    deletedPhotos.add(photoData);
    // When only one photo is left, nothing remains to show, so the activity closes with the
    // result.
    if (pageCount == 1) {
      pagerAdapter.removeItem(currentPagePosition);
      sendResult();
      finish();
    } else if (currentPagePosition + 1 <= pageCount - 1) {
      viewPager.setCurrentItem(currentPagePosition);
      pagerAdapter.removeItem(currentPagePosition);
    } else {
      // Last page: the pager steps back one before removing. With 3 pages at index 2, it moves to
      // 1 and removes 2, which leaves 2 pages.
      viewPager.setCurrentItem(currentPagePosition - 1);
      pagerAdapter.removeItem(currentPagePosition);
    }
  }

  /**
   * Cancelling keeps every photo and changes no state.
   */
  @Override public void onCancel(Object data, int flag) {

  }

  @Override public void onSingleTapUp() {
    toggleToolbar();
  }

  /**
   * Plays the fade animation and flips the flag, so repeated taps alternate between fading out and
   * fading in.
   */
  private void toggleToolbar() {
    getWindow().getDecorView();
    if (toolbarVisible) {
      ResourceUtil.startAnimation(toolbar, com.talvotro.welove.R.anim.fade_out_anim);
      toolbarVisible = false;
    } else {
      ResourceUtil.startAnimation(toolbar, com.talvotro.welove.R.anim.fade_in_anim);
      toolbarVisible = true;
    }
  }

  /**
   * Each PhotoView page calls this, because the adapter registers the activity as its tap
   * listener.
   */
  @Override public void onViewTap(View view, float x, float y) {
    toggleToolbar();
  }
}
