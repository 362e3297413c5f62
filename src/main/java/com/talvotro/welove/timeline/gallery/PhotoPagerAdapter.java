/*
 * Gives a ViewPager one full-screen, zoomable photo page for each PhotoData. The list passed to
 * setPhotos is kept by reference, so removeItem also changes the caller's list. getItemPosition
 * returns POSITION_NONE, so every page is rebuilt after notifyDataSetChanged and a removed photo
 * drops out. Each page reports taps to the activity, and dragging a page down closes the activity.
 */
package com.talvotro.welove.timeline.gallery;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.talvotro.welove.R;
import com.talvotro.welove.component.image.base.ImageManager;
import com.talvotro.welove.timeline.gallery.model.PhotoData;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.views.gallery.SlideDownDragView;

import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

  /**
   * Receives photo taps, and the slide-down gesture finishes it.
   */
  private EditSelectedImageActivity activity;
  private LayoutInflater inflater;
  /**
   * Starts as an empty list, which setPhotos then replaces rather than copies.
   */
  private List<PhotoData> photos;
  private View primaryView;

  public PhotoPagerAdapter(EditSelectedImageActivity activity) {
    photos = new ArrayList<>();
    this.activity = activity;
    inflater = LayoutInflater.from(activity);
  }

  /**
   * The position must be in range, or List.remove throws IndexOutOfBoundsException.
   */
  public void removeItem(int position) {
    photos.remove(position);
    notifyDataSetChanged();
  }

  @Override public int getCount() {
    return photos.size();
  }

  /**
   * Each page's key object is the row view that instantiateItem returns, so a reference comparison
   * is enough.
   */
  @Override public boolean isViewFromObject(View view, Object object) {
    return view == (RelativeLayout) object;
  }

  @Override public void setPrimaryItem(ViewGroup container, int position, Object object) {
    primaryView = (View) object;
  }

  @Override
  public Object instantiateItem(final ViewGroup container, final int position) {
    // The row is inflated without a parent, and it is added to the pager only when the item is not
    // null.
    final PhotoData item = photos.get(position);
    final View rowView = inflater.inflate(R.layout.image_view_pager_item, null);
    if (item != null) {
      int width = item.getHeight();
      int height = item.getOrientation();
      // If either size is zero, both sizes are read from the thumbnail file instead.
      if (width == 0 || height == 0) {
        BitmapUtil.BitmapSize size = BitmapUtil.getBitmapSize(item.getThumbnailPath());
        width = size.getWidth();
        height = size.getHeight();
      }
      ImageUtil.ImageSize imageSize = ImageUtil.getPhotoDisplaySize(width, height);
      imageSize.getWidth();
      imageSize.getHeight();
      final SlideDownDragView sddv = (SlideDownDragView) rowView.findViewById(R.id.sddv_image);
      // When the drag completes, the activity finishes with a fast fade-out exit animation; 0
      // means no enter animation.
      sddv.setOnStatusChangeListener(new SlideDownDragView.OnStatusChangeListener() {
        @Override
        public void onFinished() {
          if (activity != null) {
            activity.finish();
            activity.overridePendingTransition(0, R.anim.activity_transition_fade_out_fast);
          }
        }
      });
      final PhotoView image = (PhotoView) rowView.findViewById(R.id.image);
      image.setOnViewTapListener(activity);
      ViewGroup.LayoutParams params = image.getLayoutParams();
      // The photo fills its page, and PhotoView zooms and pans inside that area.
      params.width = ViewGroup.LayoutParams.MATCH_PARENT;
      params.height = ViewGroup.LayoutParams.MATCH_PARENT;
      image.setLayoutParams(params);
      // Loads the thumbnail path into the view, not the url.
      ImageManager.getInstance().load(item.getThumbnailPath(), image);

      ((ViewPager) container).addView(rowView, 0);
    }
    return rowView;
  }

  @Override public void destroyItem(ViewGroup container, int position, Object object) {
    ((ViewPager) container).removeView((RelativeLayout) object);
  }

  public List<PhotoData> getPhotos() {
    return photos;
  }

  public void setPhotos(List<PhotoData> data) {
    photos = data;
  }

  @Override public int getItemPosition(Object object) {

    // Returning POSITION_NONE for every page makes the pager destroy and re-create all pages on
    // each notifyDataSetChanged, which is how a removal shows at once.
    return POSITION_NONE;
  }
}
