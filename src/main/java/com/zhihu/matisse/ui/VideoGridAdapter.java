/*
 * Binds MediaStore video rows from a cursor into grid cells that show a thumbnail, a duration
 * label and a mask, and routes taps to a listener. onCreateViewHolder inflates each cell, and
 * onBindViewHolder passes each row to bindVideoItem. bindVideoItem reads the id, name, file path
 * and duration, checks the file on disk, and picks either a broken layout or a playable one. Taps
 * on playable cells go through onPlayableItemClick, which checks the duration limits in the shared
 * SelectionSpec instance before calling the listener. formatDuration and twoDigits turn seconds
 * into the label text.
 */
package com.zhihu.matisse.ui;

import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zhihu.matisse.R;
import com.zhihu.matisse.internal.entity.SelectionSpec;

import java.io.File;

public class VideoGridAdapter extends CursorRecyclerAdapter {

    /**
     * Receives taps on playable items; while it is null, taps that pass the duration checks are
     * dropped.
     */
    private OnVideoItemClickListener listener;



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                                 final Cursor cursor) {
        // The cast holds because onCreateViewHolder only ever creates VideoViewHolder.
        bindVideoItem((VideoViewHolder)holder,cursor);
    }


    /**
     * Caches the cell's child views so each bind skips the lookups; the ids must exist in the
     * inflated layout, or the fields stay null.
     */
    static class VideoViewHolder extends RecyclerView.ViewHolder{
        ImageView coverImage;
        ImageView coverMask;
        TextView durationText;
        TextView errorText;
        FrameLayout itemContainer;
        VideoViewHolder(final View view) {
            super(view);
            coverImage = view.findViewById(R.id.cover_image);
            coverMask = view.findViewById(R.id.iv_cover_image_mask);
            errorText = view.findViewById(R.id.tv_file_error);
            durationText = view.findViewById(R.id.video_duration);
            itemContainer = view.findViewById(R.id.video_item_view);
        }
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                      final int viewType) {
        return onCreateVideoViewHolder(parent,viewType);
    }


    /**
     * Constructor for default usage
     *
     * @param context Context
     * @param cursor  Cursor from DB
     */
    public VideoGridAdapter(Context context, Cursor cursor) {
        super(context, cursor);
    }

    /**
     * Inflates a grid item and wraps it in a VideoViewHolder
     *
     * @param parent   The parent of the ViewHolder
     * @param viewType unused integer
     * @return the VideoViewHolder to be used
     */
    public VideoViewHolder onCreateVideoViewHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every cell uses the same layout.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_select_gridview_item,null);
        return new VideoViewHolder(view);
    }




    /**
     * Reads the row the cursor currently points at. The cursor must carry the _ID, DISPLAY_NAME,
     * DATA and DURATION columns, since getColumnIndex gives -1 for a missing one. DURATION is in
     * milliseconds.
     */
    public void bindVideoItem(VideoViewHolder videoViewHolder, Cursor cursor) {
        final String itemId = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
        final String itemTitle = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DISPLAY_NAME));
        final String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        final int duration = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
        final Uri thumbnailUri = buildVideoUri(itemId);

        // A row can outlive its file, so the path is checked on disk on every bind.
        boolean exists = new File(videoPath).exists();
        if(!exists){
            // Requests a media scan of the missing path with no completion callback, so this bind
            // still shows the broken state.
            MediaScannerConnection.scanFile(videoViewHolder.itemView.getContext(),
                    new String[]{videoPath}, null, null);
            videoViewHolder.coverMask.setVisibility(View.VISIBLE);
            // Clearing the text matters because holders are recycled and may still show a previous
            // row's duration.
            videoViewHolder.durationText.setText("");
            videoViewHolder.errorText.setVisibility(View.VISIBLE);
            Glide.with(videoViewHolder.coverImage.getContext())
                    .load(thumbnailUri)
                    .centerInside()
                    .into(videoViewHolder.coverImage);

            // Listeners are reset on every bind, which replaces whatever a recycled holder carried
            // from its last row.
            videoViewHolder.itemContainer.setOnClickListener(view -> {
                onBrokenItemClick(videoViewHolder,view);
            });
        }else {
            // The mask is hidden only when min <= duration < max, whether or not the limit flag is
            // on. For example, with min 3000 and max 60000, a duration of 45000 ms hides the mask
            // and 60000 ms shows it.
            videoViewHolder.coverMask.setVisibility(duration < SelectionSpec.getInstance().maxVideoDuration
                    && duration >= SelectionSpec.getInstance().minVideoDuration ?
                    View.GONE : View.VISIBLE);
            // Milliseconds are cut to whole seconds first, so 45999 ms shows as 00:45.
            videoViewHolder.durationText.setText(formatDuration((long)(duration / 1000)));
            videoViewHolder.errorText.setVisibility(View.GONE);
            Glide.with(videoViewHolder.coverImage.getContext())
                    .load(thumbnailUri)
                    .centerInside()
                    .into(videoViewHolder.coverImage);

            videoViewHolder.itemContainer.setOnClickListener(view -> {
                // The row values are captured as finals, so the click sees this row even after the
                // cursor has moved on.
                onPlayableItemClick(duration,videoViewHolder,itemId,itemTitle,videoPath,thumbnailUri,view);
            });
        }

    }

    private static void onBrokenItemClick(VideoViewHolder videoViewHolder,
                                          View view) {
        Toast.makeText(videoViewHolder.itemView.getContext(),"文件已损坏，无法选择",Toast.LENGTH_SHORT).show();
    }


    /**
     * Blocks the selection with a toast naming the limit in whole seconds when the duration is at
     * or above the maximum or below the minimum. Both checks apply only when
     * videoDurationLimitEnabled is set.
     */
    private  void onPlayableItemClick(int duration, VideoViewHolder videoViewHolder, String itemId,
                                      String itemTitle, String videoPath, Uri thumbnailUri, View view) {
        if (duration >= SelectionSpec.getInstance().maxVideoDuration
                && SelectionSpec.getInstance().videoDurationLimitEnabled) {
            Toast.makeText(videoViewHolder.itemView.getContext(),"只能编辑"
                    +SelectionSpec.getInstance().maxVideoDuration / 1000+"秒以内的视频哦",Toast.LENGTH_SHORT).show();
            return;
        }
        if (duration < SelectionSpec.getInstance().minVideoDuration
                && SelectionSpec.getInstance().videoDurationLimitEnabled) {
            Toast.makeText(videoViewHolder.itemView.getContext(),
                    "只能编辑"+SelectionSpec.getInstance().minVideoDuration / 1000+"秒以上的视频哦",Toast.LENGTH_SHORT).show();
            return;
        }
        if (listener != null) {
            listener.onVideoItemClick(view, itemId, itemTitle, duration,videoPath,thumbnailUri);
        }
    }


    public void setOnVideoItemClickListener(
            OnVideoItemClickListener listener) {
        this.listener = listener;
    }


    public interface OnVideoItemClickListener {
        void onVideoItemClick(View view, String id, String title, int duration,
                              String url, Uri thumbnailUri);
    }


    /**
     * Appends the row id as the last path segment of the external video content URI, which Glide
     * then loads the thumbnail from.
     */
    public static Uri buildVideoUri(String id){
        return Uri.withAppendedPath(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);
    }

    /**格式化时长*/
    public static String formatDuration(long duration) {

        // Takes whole seconds; zero or a negative value gives 00:00.
        if (duration <= 0) {
            return "00:00";
        }
        // h and m are both counted from the total, so m stays unwrapped until the hour branch. For
        // example, 3725 s gives h 1, m 62, s 5.
        long h = (int) duration /  3600;
        long m = (int) duration / 60;
        long s = (int) (duration % 60);


        String strMinute, strSecond;
        // Under an hour: 125 s gives 02:05.
        if (m < 60) {
            // "mm:ss"
            strMinute = twoDigits(m);
            strSecond = twoDigits(s);
            return strMinute + ":" + strSecond;
        } else {
            // "hh:mm:ss"
            if (h > 99) {
                // Hours beyond two digits are capped; 360000 s gives h 100 and returns this fixed
                // string.
                return  "99:59:59";
            }
            // Only here are minutes wrapped within the hour, so 3725 s becomes 01:02:05.
            m = m % 60;
            strMinute = twoDigits(m);
            strSecond = twoDigits(s);
            return  twoDigits(h) + ":" + strMinute + ":" + strSecond;
        }
    }

    /**
     * Pads 0 to 9 with a leading zero, so 7 gives 07; other values, including negatives and 100,
     * print as they are.
     */
    private static String twoDigits(long value) {
        if (value >= 0 && value < 10) {
            StringBuilder sb = new StringBuilder();
            sb.append("0").append(Long.toString(value));
            return sb.toString();
        } else {
            return "" + value;
        }
    }

}
