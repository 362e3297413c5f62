/*
 * Supplies the preview grid's cells: one square ImageView per emotion in the list given at
 * construction, each showing that emotion's preview picture loaded through ImageLoader. getCount
 * treats a null list as empty. getItem and getItemId index the list directly, so positions must
 * lie below getCount. A cell is reused whenever the grid hands back an ImageView, and only newly
 * made cells get their size, scale type and padding.
 */
package com.talvotro.welove.emotion.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.talvotro.welove.R;
import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.emotion.tools.EmotionXmlParser;
import com.talvotro.welove.tools.DensityUtil;

import java.util.List;

/**
 * Cells of the emotion packet preview grid: each emotion's preview picture in a 70dp square, the
 * cell size EmotionDetailGridView measures the finger against.
 */
public class EmotionDetailGridViewAdapter extends BaseAdapter {

    /**
     * Converted to pixels with DensityUtil each time a cell is created, so the on-screen square is
     * the same physical size on every screen density.
     */
    private static final int CELL_SIZE_DP = 70;

    private final Context context;
    private final List<EmotionXmlParser.Emotion> emotions;

    public EmotionDetailGridViewAdapter(Context context, List<EmotionXmlParser.Emotion> emotions) {
        this.context = context;
        this.emotions = emotions;
    }

    @Override
    public int getCount() {
        return emotions == null ? 0 : emotions.size();
    }

    @Override
    public EmotionXmlParser.Emotion getItem(int position) {
        return emotions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The subType doubles as the row id, so two emotions with the same subType report the same
        // id.
        return emotions.get(position).getSubType();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // A recycled cell already has its layout params, scale type and padding, so only the
        // picture is rebound below.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(context);
            int size = DensityUtil.dip2px(CELL_SIZE_DP);
            imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            int padding = DensityUtil.dip2px(8);
            imageView.setPadding(padding, padding, padding, padding);
        }
        // The same placeholder colour is given for the loading state and for the error state.
        ImageLoader.with(context).load(getItem(position).getPreviewUrl())
                .placeholder(R.color.imageloader_thumbnail_placeholder)
                .error(R.color.imageloader_thumbnail_placeholder).into(imageView);
        return imageView;
    }
}
