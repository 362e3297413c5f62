/*
 * Pages full-screen previews of the selected images inside the edit activity, with one
 * pinch-zoomable photo per page wrapped in a slide-down drag container. Each page is built from
 * the CommentItem at its index, and the image is loaded from that item's path. Dragging a page
 * down to the end closes the owning activity, and taps on the photo go to the activity. Since
 * getItemPosition returns POSITION_NONE, removeItem and any notifyDataSetChanged rebuild every
 * page from the current list.
 */
package com.talvotro.welove.life.newlife.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.github.chrisbanes.photoview.PhotoView;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.life.newlife.NewLifeEditSelectedImageActivity;
import com.talvotro.welove.life.newlife.callback.CommentItem;
import com.talvotro.welove.tools.BitmapUtil;
import com.talvotro.welove.tools.ImageUtil;
import com.talvotro.welove.views.gallery.SlideDownDragView;

import java.util.ArrayList;
import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {
    /**
     * Backing list indexed by page position; replaced wholesale by setItems and shrunk by
     * removeItem.
     */
    private List<CommentItem> items = new ArrayList<CommentItem>();

    private LayoutInflater inflater;
    /**
     * Holds the page the ViewPager last reported as primary, updated on every setPrimaryItem call.
     */
    private View currentView;
    private NewLifeEditSelectedImageActivity activity;

    public ImagePagerAdapter(NewLifeEditSelectedImageActivity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list; otherwise the notify makes
     * the pager rebuild all pages with the shifted indices.
     */
    public void removeItem(int position){
        items.remove(position);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // The page object is the inflated root view itself, so the layout root must be a
        // RelativeLayout or this cast fails.
        return view == ((RelativeLayout) o);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        currentView = (View)object;
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        CommentItem commentItem = items.get(position);
        // Inflated with no parent, so the root's layout attributes are not resolved against the
        // pager; the view is attached to the container further down.
        View view = inflater.inflate(R.layout.image_view_pager_item, null);
        if (commentItem != null) {
            //对图片进行初始化设置
            BitmapUtil.BitmapSize bitmapSize = BitmapUtil.getBitmapSize(commentItem.getImagePath());
            ImageUtil.ImageSize imageSize = ImageUtil.getPhotoDisplaySize(bitmapSize.getWidth(), bitmapSize.getHeight());
            int width = imageSize.getWidth();
            int height = imageSize.getHeight();
            SlideDownDragView gd = (SlideDownDragView) view.findViewById(R.id.sddv_image);

            // When the drag view reports it has finished, the activity closes with no enter
            // animation and a fast fade-out.
            gd.setOnStatusChangeListener(new SlideDownDragView.OnStatusChangeListener() {
                @Override
                public void onFinished() {
                    if (activity != null) {
                        activity.finish();
                        activity.overridePendingTransition(0, R.anim.activity_transition_fade_out_fast);
                    }
                }
            });

            PhotoView photoView = (PhotoView) view.findViewById(R.id.image);
            // 设置图片点击的响应事件
            photoView.setOnViewTapListener(activity);

            // Forces the photo to fill its page, whatever size the layout file declares.
            ViewGroup.LayoutParams params = photoView.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            photoView.setLayoutParams(params);
            // The photo is loaded from the same path that was measured above.
            ImageLoader.getInstance().load(commentItem.getImagePath()).into(photoView);

            ((ViewPager) container).addView(view, 0);
        }

        return view;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPager) container).removeView((RelativeLayout) object);
    }

    public List<CommentItem> getItems() {
        return items;
    }

    /**
     * Replaces the list reference without notifying, so the caller must call notifyDataSetChanged
     * for the pager to show the new list.
     */
    public void setItems(List<CommentItem> items) {
        this.items = items;
    }

    @Override
    public int getItemPosition(Object object) {
        // every page is recreated on notifyDataSetChanged
        return POSITION_NONE;
    }
}
