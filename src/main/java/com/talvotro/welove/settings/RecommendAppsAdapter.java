/*
 * Supplies rows for a list of recommended apps. getView reuses the recycled row view when the list
 * passes one and otherwise inflates a fresh row, then bindView fills its logo, name and
 * description from the item at that position. The logo is fetched through ImageLoader, which shows
 * the same placeholder colour while loading and on error.
 */
package com.talvotro.welove.settings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.app.AppContextHolder;

import java.util.List;

public class RecommendAppsAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<RecommendApp2> apps;

    private int imageWidth;
    private int imageHeight;

    public RecommendAppsAdapter(RecommendAppsActivity activity, List<RecommendApp2> apps) {
        inflater = LayoutInflater.from(activity);
        this.apps = apps;

        imageWidth = activity.getResources().getDimensionPixelSize(R.dimen.recommend_app_image_width);
        imageHeight = activity.getResources().getDimensionPixelSize(R.dimen.recommend_app_image_height);
    }

    /**
     * Replaces the backing list; getCount, getItem and bindView read the new list on their next
     * call.
     */
    public void setApps(List<RecommendApp2> apps) {
        this.apps = apps;
    }

    @Override
    public int getCount() {
        return apps.size();
    }

    @Override
    public Object getItem(int position) {
        return apps.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are the positions themselves, so an item's id changes when items before it are added
        // or removed.
        return position;
    }

    private View createItemView() {
        return inflater.inflate(R.layout.recommend_app_item_layout, null);
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        // A recycled row already has the item layout, so only a null view needs inflating; every
        // row is rebound either way.
        if (view == null) {
            view = createItemView();
        }
        bindView(view, position);
        return view;
    }

    private void bindView(View view, int position) {
        RecommendApp2 app = apps.get(position);
        ImageView logo = (ImageView)view.findViewById(R.id.app_logo);
        ImageLoader.with(AppContextHolder.getInstance().getContext()).load(app.getLogoUrl()).placeholder(R.color.imageloader_thumbnail_placeholder).error(R.color.imageloader_thumbnail_placeholder).into(logo);
        ((TextView)view.findViewById(R.id.app_name)).setText(app.getName());
        ((TextView)view.findViewById(R.id.app_desc)).setText(app.getDesc());
    }
}
