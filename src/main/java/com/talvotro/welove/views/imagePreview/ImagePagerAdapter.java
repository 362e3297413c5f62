/*
 * Backs a ViewPager with one zoomable GestureImageView per path in the list, and loads each image
 * as a local file through ImageManager. The pager asks for pages on demand and removes them when
 * it drops them. The page object is the view itself.
 */
package com.talvotro.welove.views.imagePreview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.alexvasilkov.gestures.views.GestureImageView;
import com.talvotro.welove.component.image.base.ImageManager;

import java.util.List;

public class ImagePagerAdapter extends PagerAdapter {

    private Context context;
    private List<String> paths;
    private View.OnClickListener clickListener;
    private View.OnLongClickListener longClickListener;
    private boolean loadAsGif;

    public ImagePagerAdapter(Context context, List<String> paths, View.OnClickListener clickListener, View.OnLongClickListener longClickListener, boolean loadAsGif) {
        this.context = context;
        this.paths = paths;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
        this.loadAsGif = loadAsGif;
    }

    @Override
    public int getCount() {
        return paths.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GestureImageView imageView = new GestureImageView(container.getContext());
        imageView.setOnClickListener(clickListener);
        imageView.setOnLongClickListener(longClickListener);
        // -1 is MATCH_PARENT, so each page fills the pager in both directions.
        container.addView(imageView, -1, -1);

        if(loadAsGif) {
            ImageManager.getInstance().load("file://" + paths.get(position), imageView);
        }else{
            ImageManager.getInstance().loadWithPlaceholder("file://" + paths.get(position), imageView, 0, 0);
        }

        imageView.setTag(position);
        return imageView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The identity check works because instantiateItem returns the same view it added to the
        // container.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
