/*
 * Backs the cover editor grid with a list of HeadPhotoItem slots that the activity fills through
 * setCovers or setCover and reads back through getCover. For each slot getView draws the path from
 * coverPath, else the built-in drawable, else the add icon, shows a spinner while the item is
 * loading, and attaches a PhotoSlotListener carrying that path and the position. Row views are
 * built in code and recycled through a SlotHolder kept in the view's tag.
 */
package com.talvotro.welove.timeline.headphoto;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.talvotro.lib.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The slots of the timeline cover editor grid: each slot shows its cover (local file while it
 * uploads, else the server photo, else the built-in image) and opens {@link PhotoSlotListener} on
 * click. An empty slot shows the add image.
 */
public class TimelineHeadPhotoAdapter extends BaseAdapter {

    /**
     * Passed to every PhotoSlotListener so a slot click can reach the activity.
     */
    private final TimelineHeadPhotoActivity activity;
    private final List<HeadPhotoItem> covers = new ArrayList<>();

    public TimelineHeadPhotoAdapter(TimelineHeadPhotoActivity activity) {
        this.activity = activity;
    }

    /**
     * Copies the items into the adapter's own list, so later changes to the caller's list do not
     * reach the grid; null just empties it.
     */
    public void setCovers(List<HeadPhotoItem> items) {
        covers.clear();
        if (items != null) {
            covers.addAll(items);
        }
    }

    public HeadPhotoItem getCover(int position) {
        // An out-of-range position gives null rather than throwing, unlike getView, which reads
        // the list directly.
        if (position < 0 || position >= covers.size()) {
            return null;
        }
        return covers.get(position);
    }

    public void setCover(int position, HeadPhotoItem item) {
        // Pads with empty items so set never runs past the end: with two slots, setCover(4, x)
        // adds three empty items and then replaces the last, leaving five. A negative position
        // skips the loop and set throws IndexOutOfBoundsException.
        while (covers.size() <= position) {
            covers.add(new HeadPhotoItem());
        }
        covers.set(position, item);
    }

    @Override
    public int getCount() {
        return covers.size();
    }

    @Override
    public Object getItem(int position) {
        return getCover(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id follows the slot, not the photo.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SlotHolder holder;
        // A new row stores its holder in the tag; a recycled row takes it back from there, so no
        // view lookup is needed.
        if (convertView == null) {
            holder = new SlotHolder(parent);
            convertView = holder.root;
            convertView.setTag(holder);
        } else {
            holder = (SlotHolder) convertView.getTag();
        }

        // A slot may hold null if a caller stored one; every use of item below allows for that.
        HeadPhotoItem item = covers.get(position);
        String path = coverPath(item);
        if (path != null) {
            // The scale type is set in every branch because a recycled view keeps the previous
            // slot's setting.
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader.getInstance().load(path).into(holder.image);
        } else if (item != null && item.getDrawableRes() != 0) {
            holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            holder.image.setImageResource(item.getDrawableRes());
        } else {
            holder.image.setScaleType(ImageView.ScaleType.CENTER);
            holder.image.setImageResource(android.R.drawable.ic_input_add);
        }
        // Always set to visible or gone, so a recycled row never keeps another slot's spinner.
        holder.progress.setVisibility(item != null && item.isLoading() ? View.VISIBLE : View.GONE);
        // an empty slot (path null) opens the picker directly, a filled one offers replace / clear
        convertView.setOnClickListener(new PhotoSlotListener(activity, path, position));
        return convertView;
    }

    /**
     * Prefers the local file, then the huge url, then the main url, with empty strings counting as
     * missing; e.g. localPath empty, hugeUrl empty and mainUrl set gives mainUrl. Null means
     * nothing to load.
     */
    private static String coverPath(HeadPhotoItem item) {
        if (item == null) {
            return null;
        }
        if (!TextUtils.isEmpty(item.getLocalPath())) {
            return item.getLocalPath();
        }
        if (!TextUtils.isEmpty(item.getHugeUrl())) {
            return item.getHugeUrl();
        }
        if (!TextUtils.isEmpty(item.getMainUrl())) {
            return item.getMainUrl();
        }
        return null;
    }

    private static class SlotHolder {
        final FrameLayout root;
        final ImageView image;
        final ProgressBar progress;

        SlotHolder(ViewGroup parent) {
            float density = parent.getResources().getDisplayMetrics().density;
            root = new FrameLayout(parent.getContext());
            // Fixed row height of 110 dp, 330 px at density 3.0; the width fills the grid cell.
            root.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (110 * density)));
            root.setBackgroundColor(Color.parseColor("#EEEEEE"));
            image = new ImageView(parent.getContext());
            root.addView(image, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            progress = new ProgressBar(parent.getContext());
            // A 32 dp square spinner centred over the image.
            root.addView(progress, new FrameLayout.LayoutParams((int) (32 * density), (int) (32 * density), Gravity.CENTER));
        }
    }
}
