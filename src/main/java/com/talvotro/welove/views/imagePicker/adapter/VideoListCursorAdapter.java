/*
 * Binds each row of a video cursor to a grid tile showing a thumbnail and a duration. A tile gets
 * a mask when its file is missing or its duration falls outside the range from minDuration
 * (inclusive) to maxDuration (exclusive). Durations are read in milliseconds and truncated to
 * whole seconds. Taps on valid videos go to the registered OnVideoClickListener, while other taps
 * show a message instead.
 */
package com.talvotro.welove.views.imagePicker.adapter;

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

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talvotro.lib.imageloader.ImageLoader;
import com.talvotro.welove.R;
import com.talvotro.welove.model.video.VideoItem;
import com.talvotro.welove.tools.DateUtil;
import com.talvotro.welove.tools.ResourceUtil;
import com.talvotro.welove.views.imagePicker.helper.VideoUris;

import java.io.File;

/**
 * 视频列表的游标适配器，时长不在范围内的视频不可选择
 */

public class VideoListCursorAdapter extends CursorRecyclerAdapter<VideoListCursorAdapter.ViewHolder> {
    private OnVideoClickListener listener;
    /**
     * Bounds are in seconds. maxDuration is exclusive and minDuration is inclusive.
     */
    private int maxDuration;
    private int minDuration;

    public VideoListCursorAdapter(Context context, Cursor cursor, int maxDuration, int minDuration) {
        super(context, cursor);
        this.maxDuration = maxDuration;
        this.minDuration = minDuration;
    }

    @Override
    public VideoListCursorAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_select_gridview_item, null);
        return new VideoListCursorAdapter.ViewHolder(view);
    }

    @Override
    public void bindView(ViewHolder holder, Cursor cursor) {
        final String videoId = cursor
                .getString(cursor.getColumnIndex(MediaStore.Video.Media._ID));
        final String videoName = cursor
                .getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
        final String videoPath = cursor
                .getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
        final String duration = cursor.getString(cursor
                .getColumnIndex(MediaStore.Video.VideoColumns.DURATION));
        int durationInt = -1;
        try {
            // Integer division truncates, so "65432" becomes 65. A null or non-numeric value
            // leaves -1, which falls below any non-negative minDuration.
            durationInt = Integer.parseInt(duration) / 1000;
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        final int seconds = durationInt;
        boolean isBrokenFile = false;
        final Uri uri = VideoUris.getVideoUri(videoId);
        // For a missing file, the media scanner is asked to rescan the path, and the tile is
        // masked with an error label and no duration. A tap then only shows the broken-file tip.
        if (!new File(videoPath).exists()) {
            MediaScannerConnection.scanFile(holder.itemView.getContext(), new String[]{videoPath}, null, null);
            holder.ivCoverImageMask.setVisibility(View.VISIBLE);
            holder.videoDuration.setText("");
            holder.tvFileError.setVisibility(View.VISIBLE);
            isBrokenFile = true;
        } else {
            // Example with max 60 and min 3: a 59-second video is unmasked, while 60 seconds or 2
            // seconds is masked.
            holder.ivCoverImageMask.setVisibility(seconds < maxDuration && seconds >= minDuration ? View.GONE : View.VISIBLE);
            holder.videoDuration.setText(DateUtil.convertSecondsToTime(seconds));
            holder.tvFileError.setVisibility(View.GONE);
        }
        ImageLoader.getInstance().load(uri).type(1).into(holder.coverImage);
        final boolean finalIsBrokenFile = isBrokenFile;
        // The item keeps the raw millisecond duration string, not the truncated seconds.
        final VideoItem item = new VideoItem(videoId, videoName, duration, videoPath);
        // seconds and finalIsBrokenFile are captured per bind, so a reused holder's listener
        // reflects the current row.
        holder.videoItemView.setOnClickListener(v -> {
            if (finalIsBrokenFile) showBrokenFileTip(v);
            else handleItemClick(seconds, item, v);
        });
    }

    private static void showBrokenFileTip(View v) {
        ResourceUtil.showMsg("文件已损坏，无法选择");
    }

    private void handleItemClick(int seconds, VideoItem item, View v) {
        // These checks mirror the mask condition in bindView, so a masked tile explains why it
        // cannot be chosen.
        if (seconds >= maxDuration) {
            ResourceUtil.showMsg("只能编辑" + maxDuration + "秒以内的视频哦");
            return;
        }
        if (seconds < minDuration) {
            ResourceUtil.showMsg("只能编辑" + minDuration + "秒以上的视频哦");
            return;
        }
        // Without a listener, a valid tap does nothing.
        if (listener != null) {
            listener.onVideoClick(v, item);
        }
    }

    public void setOnVideoClickListener(OnVideoClickListener listener) {
        this.listener = listener;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cover_image)
        ImageView coverImage;
        @BindView(R.id.iv_cover_image_mask)
        ImageView ivCoverImageMask;
        @BindView(R.id.tv_file_error)
        TextView tvFileError;
        @BindView(R.id.video_duration)
        TextView videoDuration;
        @BindView(R.id.video_item_view)
        FrameLayout videoItemView;

        ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnVideoClickListener {
        void onVideoClick(View v, VideoItem item);
    }
}
